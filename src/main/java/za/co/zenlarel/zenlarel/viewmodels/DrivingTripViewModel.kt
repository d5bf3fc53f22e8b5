/*
 * Serves a driver's trip screens: each action builds a fresh repository from the given context and
 * passes the caller's listener straight through, so results arrive only via that listener. trip
 * holds the selected trip; endTrip reads its id, while the other actions take an id argument.
 * Allocation accept and reject go through DriverAllocationRepository, the rest through
 * DriverTripRepository. getUser is the only call that wraps the listener, giving
 * DrivingTripUserListener this view model and the context.
 */
package za.co.zenlarel.zenlarel.viewmodels

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import java.util.UUID

import za.co.zenlarel.zenlarel.models.DrivingTrip
import za.co.zenlarel.zenlarel.models.User
import za.co.zenlarel.zenlarel.repositories.DriverAllocationRepository
import za.co.zenlarel.zenlarel.repositories.DriverTripRepository
import za.co.zenlarel.zenlarel.repositories.UserRepository
import za.co.zenlarel.zenlarel.responseObjects.DrivingTripsResponse
import za.co.zenlarel.zenlarel.services.NetworkResponseListener

class DrivingTripViewModel : ViewModel() {
    var trip: MutableLiveData<DrivingTrip> = MutableLiveData()
    var user: MutableLiveData<User> = MutableLiveData()
    var initOrgId: MutableLiveData<UUID> = MutableLiveData()

    fun endTrip(context: Context, networkResponseListener: NetworkResponseListener<Boolean>) {
        // When trip is unset, null is sent as the id; nothing here checks for that.
        DriverTripRepository(context).endTrip(trip.value?.id, networkResponseListener)
    }

    fun getDrivingTrips(
        context: Context,
        organisationId: UUID?,
        eventId: UUID?,
        startDate: String?,
        endDate: String?,
        networkResponseListener: NetworkResponseListener<DrivingTripsResponse>
    ) {
        // Each filter may be null and is forwarded unchanged.
        DriverTripRepository(context).getDrivingTrips(
            organisationId,
            eventId,
            startDate,
            endDate,
            networkResponseListener
        )
    }

    fun getDrivingTrip(
        context: Context,
        id: UUID?,
        networkResponseListener: NetworkResponseListener<DrivingTrip?>
    ) {
        DriverTripRepository(context).getDrivingTrip(id, networkResponseListener)
    }

    fun acceptAllocation(context: Context, id: UUID?,
                         networkResponseListener: NetworkResponseListener<Boolean>) {
        DriverAllocationRepository(context).acceptAllocation(id, networkResponseListener)
    }

    /**
     * The reason text is forwarded unchanged with the allocation id.
     */
    fun rejectAllocation(context: Context, id: UUID?, reason: String, networkResponseListener: NetworkResponseListener<Boolean>) {
        DriverAllocationRepository(context).rejectAllocation(id, reason, networkResponseListener)
    }

    fun cancelTrip(context: Context, id: UUID?, reason: String, networkResponseListener: NetworkResponseListener<Boolean>) {
        // Cancel also forwards a reason, as rejectAllocation does.
        DriverTripRepository(context).cancelDrivingTrip(id, reason, networkResponseListener)
    }

    fun startTrip(context: Context, id: UUID?, networkResponseListener: NetworkResponseListener<Boolean>) {
        // Uses the id argument, not trip.value, unlike endTrip.
        DriverTripRepository(context).startTrip(id, networkResponseListener)
    }

    fun getUser(
            context: Context,
            listener: NetworkResponseListener<User>
    ) {
        UserRepository(
                context
        ).getProfile(
                DrivingTripUserListener(listener, this, context)
        )
    }
}
