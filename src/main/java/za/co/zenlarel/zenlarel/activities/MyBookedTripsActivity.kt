package za.co.zenlarel.zenlarel.activities

import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID
import za.co.zenlarel.zenlarel.databinding.ZpActivityMyBookedTripsBinding
import za.co.zenlarel.zenlarel.models.BookedTrip
import za.co.zenlarel.zenlarel.repositories.RiderTripRepository
import za.co.zenlarel.zenlarel.utils.DateTypeAdapter
import za.co.zenlarel.zenlarel.utils.TimeHelper

/**
 * The user's bookings (of one organisation when ORGANISATION_ID is given). A booking shows its
 * status and its history.
 */
class MyBookedTripsActivity : BaseActivity() {
    private lateinit var binding: ZpActivityMyBookedTripsBinding
    private lateinit var repository: RiderTripRepository
    private var bookings: List<BookedTrip> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ZpActivityMyBookedTripsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        repository = RiderTripRepository(this)
        val organisationId = intent.getStringExtra("ORGANISATION_ID")?.let { UUID.fromString(it) }

        binding.listTrips.emptyView = binding.textEmpty
        binding.listTrips.setOnItemClickListener { _, _, position, _ -> showBooking(bookings[position].id) }
        repository.getBookedTrips(organisationId, null, null, null, listener { response ->
            bookings = response.bookedTrips
            binding.listTrips.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
                bookings.map { describe(it.trip!!) + " · " + status(it) })
        })
    }

    private fun showBooking(id: UUID?) {
        repository.getBookedTrip(id, listener { booking ->
            repository.getBookedTripActions(id, listener { actions ->
                val format = SimpleDateFormat("EE dd MMM | kk:mm", Locale.ENGLISH)
                val history = actions.joinToString("\n") {
                    TimeHelper.toUTC2String(DateTypeAdapter.toDate(it.createdAt!!).time, format) + " " + it.action
                }
                AlertDialog.Builder(this)
                    .setTitle(describe(booking.trip!!))
                    .setMessage(status(booking) + "\n\n" + history)
                    .show()
            })
        })
    }

    // A booking on a cancelled trip is cancelled, whatever the driver had answered
    private fun status(booking: BookedTrip) = if (booking.trip?.status == "cancelled") "cancelled" else booking.status
}
