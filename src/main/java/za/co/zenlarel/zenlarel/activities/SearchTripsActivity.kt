package za.co.zenlarel.zenlarel.activities

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.lifecycle.ViewModelProvider
import java.util.Calendar
import java.util.Date
import java.util.UUID
import za.co.zenlarel.zenlarel.R
import za.co.zenlarel.zenlarel.databinding.ZpActivitySearchTripsBinding
import za.co.zenlarel.zenlarel.models.Trip
import za.co.zenlarel.zenlarel.models.Zenlarel
import za.co.zenlarel.zenlarel.utils.DateTypeAdapter
import za.co.zenlarel.zenlarel.utils.Globals
import za.co.zenlarel.zenlarel.viewmodels.SearchTripViewModel

/**
 * The trips a rider can book: of a lift club, to or from the event, on the event's day (from now
 * on without one). A trip opens its booking screen.
 */
class SearchTripsActivity : BaseActivity() {
    private lateinit var binding: ZpActivitySearchTripsBinding
    private lateinit var model: SearchTripViewModel
    private var zipalongs: List<Zenlarel> = listOf()
    private var trips: List<Trip> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ZpActivitySearchTripsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        model = ViewModelProvider(this).get(SearchTripViewModel::class.java)

        intent.getStringExtra("ORGANISATION_ID")?.let { model.organisation.value = UUID.fromString(it) }
        intent.getStringExtra("EVENT_ID")?.let { model.eventId.value = UUID.fromString(it) }
        model.eventName.value = intent.getStringExtra("EVENT_NAME")
        title = model.eventName.value ?: getString(R.string.zp_find_a_lift)
        val date = intent.getLongExtra("DATE", 0)
        if (date != 0L) {
            val day = Calendar.getInstance()
            day.timeInMillis = date
            day.set(Calendar.HOUR_OF_DAY, 0)
            day.set(Calendar.MINUTE, 0)
            day.set(Calendar.SECOND, 0)
            day.set(Calendar.MILLISECOND, 0)
            model.startDate.value = DateTypeAdapter.toString(day.time)
            day.add(Calendar.DAY_OF_MONTH, 1)
            model.endDate.value = DateTypeAdapter.toString(day.time)
        } else {
            model.startDate.value = DateTypeAdapter.toString(Date())
        }

        val directions = arrayOf(getString(R.string.zp_to), getString(R.string.zp_from))
        binding.spinnerDirection.adapter = ArrayAdapter(this, R.layout.zp_simple_spinner_layout_dark, directions)
        binding.spinnerDirection.onItemSelectedListener = selected {
            model.direction.value = if (it == 0) Globals.TO else Globals.FROM
            searchTrips()
        }
        binding.spinnerZipalongs.onItemSelectedListener = selected {
            model.organisation.value = zipalongs[it].id
            searchTrips()
        }
        binding.listTrips.emptyView = binding.textEmpty
        binding.listTrips.setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(this, BookTripActivity::class.java).putExtra("TRIP_ID", trips[position].id.toString()))
        }

        model.getUser(this, listener {
            model.getZipalongs(this, listener { list ->
                zipalongs = list
                binding.spinnerZipalongs.adapter = ArrayAdapter(this, R.layout.zp_simple_spinner_layout_dark, list.map { it.name })
                binding.spinnerZipalongs.setSelection(maxOf(0, list.indexOfFirst { it.id == model.organisation.value }))
            })
        })
    }

    private fun searchTrips() {
        model.searchTrips(this, listener {
            trips = it
            binding.listTrips.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, it.map(::describe))
        })
    }
}
