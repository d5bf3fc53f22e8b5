package za.co.zenlarel.zenlarel.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import java.util.UUID
import za.co.zenlarel.zenlarel.R
import za.co.zenlarel.zenlarel.databinding.ZpActivityRiderRequestsBinding
import za.co.zenlarel.zenlarel.models.RiderRequest
import za.co.zenlarel.zenlarel.repositories.RiderRequestRepository

/**
 * The organisation's open rider requests. Another rider's request is picked to drive for it (the
 * result carries RIDER_REQUEST); the user's own is edited or archived.
 */
class RiderRequestsActivity : BaseActivity() {
    private lateinit var binding: ZpActivityRiderRequestsBinding
    private lateinit var repository: RiderRequestRepository
    private var organisationId: UUID? = null
    private var requests: List<RiderRequest> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ZpActivityRiderRequestsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        repository = RiderRequestRepository(this)
        // CreateTripFragment sends "null" when no organisation is chosen
        organisationId = intent.getStringExtra("ORGANISATION_ID")?.takeIf { it != "null" }?.let { UUID.fromString(it) }

        binding.listRequests.emptyView = binding.textEmpty
        binding.listRequests.setOnItemClickListener { _, _, position, _ ->
            val request = requests[position]
            if (storedUser().organisations.any { it.riderId != null && it.riderId == request.riderId }) {
                AlertDialog.Builder(this)
                    .setTitle(request.description)
                    .setPositiveButton(R.string.zp_edit) { _, _ ->
                        startActivityForResult(Intent(this, UpdateRiderRequestActivity::class.java).putExtra("RIDER_REQUEST", request), 0)
                    }
                    .setNegativeButton(R.string.zp_archive) { _, _ ->
                        repository.archiveRiderRequest(request.id, listener { loadRequests() })
                    }
                    .show()
            } else {
                setResult(Activity.RESULT_OK, Intent().putExtra("RIDER_REQUEST", request))
                finish()
            }
        }
        loadRequests()
    }

    private fun loadRequests() {
        repository.listRiderRequests(organisationId, listener { list ->
            requests = list
            binding.listRequests.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, list.map {
                getString(R.string.zp_request_row, it.riderFirstName, it.riderLastName, it.description)
            })
        })
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        loadRequests()
    }
}
