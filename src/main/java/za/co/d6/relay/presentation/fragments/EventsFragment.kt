package za.co.d6.relay.presentation.fragments

import android.os.Bundle
import java.util.UUID
import za.co.d6.relay.databinding.FragmentEventsBinding
import za.co.zenlarel.zenlarel.sdk.Zenlarel

/**
 * The events tab. A lift-club deep link (AppActivity) opens it with zpTripId (and zpOrgId) or
 * zpRequestId, which it hands on to the lift-club module once: the trip to book, or the rider
 * request to drive for.
 */
class EventsFragment : BindingFragment(FragmentEventsBinding::inflate) {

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
}
