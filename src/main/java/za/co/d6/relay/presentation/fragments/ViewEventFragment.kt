package za.co.d6.relay.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import za.co.d6.relay.data.utils.NetworkCallException
import za.co.d6.relay.databinding.ViewZenlarelEventBinding
import za.co.d6.relay.domain.models.Event
import za.co.d6.relay.domain.models.output.ZenlarelEventDetails
import za.co.d6.relay.domain.repositories.MainRepository
import za.co.d6.relay.presentation.activities.AppActivity
import za.co.d6.relay.utils.CommunityHelper
import za.co.zenlarel.zenlarel.sdk.Zenlarel

/**
 * An event: its title and, when its community has rides enabled, the lift-club block
 * (view_zenlarel_event) for the event's lift-club event, which the Relay API maps it to.
 */
class ViewEventFragment : BaseFragment() {

    private val mainRepository: MainRepository by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val content = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        val event = arguments?.getSerializable("event") as Event? ?: return content
        content.addView(TextView(requireContext()).apply { text = event.title })
        val communityId = event.communityId
        if (communityId != null && CommunityHelper.isRidesEnabled(communityId)) {
            val binding = ViewZenlarelEventBinding.inflate(inflater, content, true)
            binding.root.visibility = View.GONE
            lifecycleScope.launch {
                try {
                    showRides(binding, event, mainRepository.getZenlarelEventDetails(event.id, communityId).getOrThrow())
                } catch (exception: NetworkCallException) {
                    (activity as AppActivity?)?.showGeneralMessage(exception.message)
                }
            }
        }
        return content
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
