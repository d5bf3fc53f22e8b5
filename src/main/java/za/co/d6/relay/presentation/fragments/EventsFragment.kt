package za.co.d6.relay.presentation.fragments

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.navigation.Navigation
import com.github.sundeepk.compactcalendarview.CompactCalendarView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import za.co.d6.relay.R
import za.co.d6.relay.RelayApplication
import za.co.d6.relay.databinding.FragmentEventsBinding
import za.co.d6.relay.presentation.adapters.EventAdapter
import za.co.d6.relay.viewModels.EventViewModel
import za.co.d6.relay.viewModels.MainViewModel
import za.co.zenlarel.zenlarel.sdk.Zenlarel

/**
 * The events tab. A lift-club deep link (AppActivity) opens it with zpTripId (and zpOrgId),
 * zpRequestId or zpOrgId alone, which it hands on to the lift-club module once: the trip to book,
 * the rider request to drive for, or the organisation's trips to book (a shared multi-date trip).
 */
class EventsFragment : BindingFragment(FragmentEventsBinding::inflate) {

    private val mainViewModel: MainViewModel by lazy {
        requireParentFragment().getSharedViewModel<MainViewModel>()
    }
    private val eventViewModel: EventViewModel by lazy {
        requireParentFragment().getSharedViewModel<EventViewModel>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val tripId = arguments?.getSerializable("zpTripId") as UUID?
        val requestId = arguments?.getSerializable("zpRequestId") as UUID?
        val orgId = arguments?.getSerializable("zpOrgId") as UUID?
        when {
            tripId != null -> Zenlarel.bookTrip(requireContext(), tripId)
            requestId != null -> Zenlarel.driveForRequest(requireContext(), requestId)
            orgId != null -> Zenlarel.bookTripForOrganisation(requireContext(), orgId)
        }
    }

    /**
     * The events of the current filter (every community's without one) in the month shown, on the
     * calendar and in the list; a tap opens the event.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentEventsBinding.bind(view)
        val adapter = EventAdapter(requireContext()) { event ->
            Navigation.findNavController(requireActivity(), com.d6.ridgewaymuslimschool.R.id.nav_host_drawer_fragment)
                .navigate(MainFragmentDirections.actionMainFragmentToViewEventFragment(event.id, event), RelayApplication.navOptions)
        }
        binding.listEvents.adapter = adapter
        binding.buttonPrevious.setOnClickListener { eventViewModel.moveMonth(-1) }
        binding.buttonNext.setOnClickListener { eventViewModel.moveMonth(1) }
        binding.calendarView.setListener(object : CompactCalendarView.CompactCalendarViewListener {
            override fun onDayClick(dateClicked: Date) {}

            override fun onMonthScroll(firstDayOfNewMonth: Date) {
                eventViewModel.month.value = firstDayOfNewMonth
            }
        })
        binding.refresh.setOnRefreshListener { getEvents() }

        mainViewModel.currentFilter.observe(viewLifecycleOwner) { getEvents() }
        eventViewModel.month.observe(viewLifecycleOwner) { month ->
            binding.calendarView.setCurrentDate(month)
            binding.textCurrentMonth.text = SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month)
            getEvents()
        }
        eventViewModel.events.observe(viewLifecycleOwner) { events ->
            adapter.setItems(events)
            val color = ContextCompat.getColor(requireContext(), R.color.colorPrimary)
            binding.calendarView.removeAllEvents()
            events.mapNotNull { event -> event.date?.let { com.github.sundeepk.compactcalendarview.domain.Event(color, it.time, event) } }
                .forEach { binding.calendarView.addEvent(it) }
            binding.emptyData.visibility = if (events.isEmpty()) View.VISIBLE else View.GONE
            binding.refresh.isRefreshing = false
        }
        eventViewModel.errorMessage.observe(viewLifecycleOwner) { binding.refresh.isRefreshing = false }
    }

    private fun getEvents() = eventViewModel.getEvents(mainViewModel.currentFilter.value?.id)
}
