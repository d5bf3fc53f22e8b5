package za.co.zenlarel.zenlarel.activities

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Toast
import java.util.UUID
import za.co.zenlarel.zenlarel.R
import za.co.zenlarel.zenlarel.databinding.ZpActivityBookTripBinding
import za.co.zenlarel.zenlarel.repositories.RiderTripRepository
import za.co.zenlarel.zenlarel.requestObjects.BookTripRequest
import za.co.zenlarel.zenlarel.requestObjects.TripCostEstRequest
import za.co.zenlarel.zenlarel.utils.Globals

/**
 * Books seats on the TRIP_ID trip, showing what the chosen seats cost.
 */
class BookTripActivity : BaseActivity() {
    private lateinit var binding: ZpActivityBookTripBinding
    private lateinit var repository: RiderTripRepository
    private var numSeats = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ZpActivityBookTripBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        repository = RiderTripRepository(this)
        val tripId = UUID.fromString(intent.getStringExtra("TRIP_ID"))
        binding.buttonBook.isEnabled = false

        repository.searchTrips(tripId, null, null, null, null, null, null, listener { trips ->
            val trip = trips.firstOrNull()
            if (trip == null) {
                binding.textTrip.setText(R.string.zp_trip_not_found)
                return@listener
            }
            binding.textTrip.text = describe(trip)
            binding.spinnerNumSeats.adapter = ArrayAdapter(this, R.layout.zp_simple_spinner_layout_dark,
                (1..trip.numAvailableSeats).map { it.toString() })
            binding.buttonBook.isEnabled = trip.numAvailableSeats > 0
        })

        binding.spinnerNumSeats.onItemSelectedListener = selected { position ->
            numSeats = position + 1
            repository.estimateTripCost(tripId, TripCostEstRequest(numSeats), listener {
                binding.textCost.text = getString(R.string.zp_trip_cost, it)
            })
        }

        binding.buttonBook.setOnClickListener {
            repository.bookTrip(tripId, BookTripRequest(numSeats), listener {
                Toast.makeText(this, R.string.zp_trip_booked, Toast.LENGTH_LONG).show()
                setResult(Globals.RESULT_REFRESH)
                finish()
            })
        }
    }
}
