package za.co.zenlarel.zenlarel.activities

import android.os.Bundle
import android.view.View
import za.co.zenlarel.zenlarel.R
import za.co.zenlarel.zenlarel.databinding.ZpActivityUpdateRiderRequestBinding
import za.co.zenlarel.zenlarel.fragments.updateRiderRequest.URRDoneFragment
import za.co.zenlarel.zenlarel.models.RiderRequest
import za.co.zenlarel.zenlarel.repositories.RiderRequestRepository
import za.co.zenlarel.zenlarel.utils.Globals
import za.co.zenlarel.zenlarel.utils.ShareHelper

/**
 * Edits the RIDER_REQUEST's description, then shows URRDoneFragment.
 */
class UpdateRiderRequestActivity : BaseActivity(), URRDoneFragment.OnDoneClickListener {
    private lateinit var binding: ZpActivityUpdateRiderRequestBinding
    private lateinit var riderRequest: RiderRequest

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ZpActivityUpdateRiderRequestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        riderRequest = intent.getSerializableExtra("RIDER_REQUEST") as RiderRequest
        binding.editDescription.setText(riderRequest.description)

        binding.buttonSave.setOnClickListener {
            if (binding.editDescription.text.isBlank()) return@setOnClickListener
            riderRequest.description = binding.editDescription.text.toString()
            RiderRequestRepository(this).updateRiderRequest(riderRequest, listener {
                setResult(Globals.RESULT_REFRESH)
                binding.containerForm.visibility = View.GONE
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container_fragment, URRDoneFragment())
                    .commit()
            })
        }
    }

    override fun onDoneClick() {
        finish()
    }

    override fun onShareClick() {
        ShareHelper.shareRiderRequest(this, riderRequest)
    }
}
