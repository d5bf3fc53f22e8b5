package za.co.zenlarel.zenlarel.activities

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import java.util.UUID
import za.co.zenlarel.zenlarel.R
import za.co.zenlarel.zenlarel.databinding.ZpActivityMyDrivingTripsBinding
import za.co.zenlarel.zenlarel.models.DrivingTrip
import za.co.zenlarel.zenlarel.viewmodels.DrivingTripViewModel

/**
 * The trips the user drives (of one organisation when ORGANISATION_ID is given). A trip is
 * started, ended or cancelled, and the riders allocated to it accepted or rejected.
 */
class MyDrivingTripsActivity : BaseActivity() {
    private lateinit var binding: ZpActivityMyDrivingTripsBinding
    private lateinit var model: DrivingTripViewModel
    private var trips: List<DrivingTrip> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ZpActivityMyDrivingTripsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        model = ViewModelProvider(this).get(DrivingTripViewModel::class.java)
        intent.getStringExtra("ORGANISATION_ID")?.let { model.initOrgId.value = UUID.fromString(it) }

        binding.listTrips.emptyView = binding.textEmpty
        binding.listTrips.setOnItemClickListener { _, _, position, _ -> showTrip(trips[position].id) }
        binding.buttonStart.setOnClickListener {
            model.startTrip(this, model.trip.value?.id, listener { showTrip(model.trip.value?.id) })
        }
        binding.buttonEnd.setOnClickListener {
            model.endTrip(this, listener { showTrip(model.trip.value?.id) })
        }
        binding.buttonCancel.setOnClickListener {
            askReason(R.string.zp_cancel_trip) { reason ->
                model.cancelTrip(this, model.trip.value?.id, reason, listener { showTrip(model.trip.value?.id) })
            }
        }
        binding.listAllocations.setOnItemClickListener { _, _, position, _ ->
            val allocation = model.trip.value!!.allocations[position]
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.zp_allocation, allocation.riderFirstName, allocation.riderLastName, allocation.numSeats))
                .setPositiveButton(R.string.zp_accept) { _, _ ->
                    model.acceptAllocation(this, allocation.id, listener { showTrip(model.trip.value?.id) })
                }
                .setNegativeButton(R.string.zp_reject) { _, _ ->
                    askReason(R.string.zp_reject) { reason ->
                        model.rejectAllocation(this, allocation.id, reason, listener { showTrip(model.trip.value?.id) })
                    }
                }
                .show()
        }

        model.getUser(this, listener { user ->
            if (user.organisations.none { it.driverId != null }) {
                binding.textEmpty.setText(R.string.zp_not_a_driver)
            }
            loadTrips()
        })
    }

    private fun loadTrips() {
        model.getDrivingTrips(this, model.initOrgId.value, null, null, null, listener { response ->
            trips = response.drivingTrips
            binding.listTrips.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
                trips.map { describe(it) + " · " + it.status })
        })
    }

    private fun showTrip(id: UUID?) {
        model.getDrivingTrip(this, id, listener { trip ->
            model.trip.value = trip
            binding.containerTrip.visibility = View.VISIBLE
            binding.textTrip.text = describe(trip!!) + " · " + trip.status
            binding.buttonStart.isEnabled = trip.status == "scheduled"
            binding.buttonEnd.isEnabled = trip.status == "started"
            binding.buttonCancel.isEnabled = trip.status == "scheduled"
            binding.listAllocations.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, trip.allocations.map {
                getString(R.string.zp_allocation, it.riderFirstName, it.riderLastName, it.numSeats) + " · " + it.status
            })
            loadTrips()
        })
    }
}
