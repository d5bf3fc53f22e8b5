package za.co.d6.relay.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import java.text.DateFormat
import java.util.UUID
import org.koin.androidx.viewmodel.ext.android.viewModel
import za.co.d6.relay.R
import za.co.d6.relay.databinding.ViewZenlarelEventBinding
import za.co.d6.relay.domain.models.Event
import za.co.d6.relay.domain.models.output.ZenlarelEventDetails
import za.co.d6.relay.presentation.activities.AppActivity
import za.co.d6.relay.utils.CommunityHelper
import za.co.d6.relay.viewModels.EventViewModel
import za.co.zenlarel.zenlarel.sdk.Zenlarel

/**
 * An event: its title, day and place and, when its community has rides enabled, the lift-club block
 * (view_zenlarel_event) for the event's lift-club event, which the Relay API maps it to. Opened with
 * the event, or with its id alone (search), when it loads the event.
 */
class ViewEventFragment : BaseFragment() {

    private val eventViewModel: EventViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        eventViewModel.event.observe(viewLifecycleOwner) { event -> event?.let { showEvent(view as LinearLayout, it) } }
        eventViewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            message?.let { (activity as AppActivity?)?.showGeneralMessage(it) }
        }
        if (eventViewModel.event.value == null) {
            val event = arguments?.getSerializable("event") as Event?
            val eventId = arguments?.getSerializable("eventId") as UUID?
            if (event != null) eventViewModel.event.value = event else if (eventId != null) eventViewModel.getEvent(eventId)
        }
    }

    private fun showEvent(content: LinearLayout, event: Event) {
        val inflater = LayoutInflater.from(requireContext())
        content.addView(TextView(requireContext()).apply { id = R.id.text_title; text = event.title })
        content.addView(TextView(requireContext()).apply {
            id = R.id.text_date
            text = event.date?.let { DateFormat.getDateInstance(DateFormat.FULL).format(it) }
        })
        content.addView(TextView(requireContext()).apply { id = R.id.text_description; text = event.location })
        val communityId = event.communityId
        if (communityId != null && CommunityHelper.isRidesEnabled(communityId)) {
            val binding = ViewZenlarelEventBinding.inflate(inflater, content, true)
            binding.root.visibility = View.GONE
            eventViewModel.zenlarelEventDetails.observe(viewLifecycleOwner) { showRides(binding, event, it) }
            eventViewModel.getZenlarelEventDetails(event.id, communityId)
        }
    }

    /** The trip and rider-request counts of the lift-club event, and the module's entry points. */
    private fun showRides(binding: ViewZenlarelEventBinding, event: Event, details: ZenlarelEventDetails) {
        val context = requireContext()
        val orgId = details.zpOrgId
        val eventId = details.zpEventId
        binding.root.visibility = View.VISIBLE
        Zenlarel.getNumTrips(context, orgId, eventId, null, null, null, null, countInto(binding.textNumTrips))
        Zenlarel.getNumRiderRequests(context, orgId, eventId, countInto(binding.textNumRequests))
        binding.buttonBookTrip.setOnClickListener { Zenlarel.bookTrip(context, orgId, eventId, event.title, null) }
        binding.buttonRequestTrip.setOnClickListener { Zenlarel.requestTrip(context, orgId, eventId) }
        binding.buttonHelpOut.setOnClickListener { Zenlarel.createTrip(context, orgId, eventId, event.title, null) }
        binding.buttonMyTrips.setOnClickListener { Zenlarel.bookedTrips(context, orgId) }
        binding.buttonSettings.setOnClickListener { Zenlarel.settings(context) }
    }

    /** A count shows in its view; a failed count (e.g. no lift-club login yet) leaves it blank. */
    private fun countInto(view: TextView) = object : Zenlarel.GetCountListener {
        override fun onSuccess(count: Int) {
            view.text = count.toString()
        }

        override fun onFail(errorMessage: String) {}
    }
}
