package za.co.zenlarel.zenlarel.activities

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import java.util.UUID
import za.co.zenlarel.zenlarel.R
import za.co.zenlarel.zenlarel.databinding.ZpActivityCreateRiderRequestBinding
import za.co.zenlarel.zenlarel.utils.Globals
import za.co.zenlarel.zenlarel.viewmodels.CreateRiderRequestViewModel

/**
 * Asks the organisation's drivers for a lift (to the EVENT_ID event when given), as the user's
 * rider there.
 */
class CreateRiderRequestActivity : BaseActivity() {
    private lateinit var binding: ZpActivityCreateRiderRequestBinding
    private lateinit var model: CreateRiderRequestViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ZpActivityCreateRiderRequestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        model = ViewModelProvider(this).get(CreateRiderRequestViewModel::class.java)
        intent.getStringExtra("ORGANISATION_ID")?.let { model.initOrgId.value = UUID.fromString(it) }
        intent.getStringExtra("EVENT_ID")?.let { model.eventId.value = UUID.fromString(it) }

        binding.buttonCreate.isEnabled = false
        model.getUser(this, listener {
            val isRider = model.riderId.value != null
            binding.buttonCreate.isEnabled = isRider
            binding.textError.visibility = if (isRider) View.GONE else View.VISIBLE
        })

        binding.buttonCreate.setOnClickListener {
            if (binding.editDescription.text.isBlank()) return@setOnClickListener
            model.description.value = binding.editDescription.text.toString()
            model.createRequest(this, listener {
                Toast.makeText(this, R.string.zp_request_sent, Toast.LENGTH_LONG).show()
                setResult(Globals.RESULT_REFRESH)
                finish()
            })
        }
    }
}
