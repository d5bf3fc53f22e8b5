/*
 * Holds trip search filters as LiveData and sends them to RiderTripRepository when searchTrips is
 * called, reading each value at call time. direction starts as Globals.TO, so a search sent before
 * the user picks a direction still carries one. The profile result goes through
 * SearchTripUserListener with this view model; getZipalongs loads a list of Zenlarel items with
 * the listener passed straight through.
 */
package za.co.zenlarel.zenlarel.viewmodels

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.android.libraries.places.api.model.Place

import java.util.UUID

import za.co.zenlarel.zenlarel.models.Trip
import za.co.zenlarel.zenlarel.models.User
import za.co.zenlarel.zenlarel.models.Zenlarel
import za.co.zenlarel.zenlarel.repositories.RiderTripRepository
import za.co.zenlarel.zenlarel.repositories.UserRepository
import za.co.zenlarel.zenlarel.repositories.ZenlarelRepository
import za.co.zenlarel.zenlarel.services.NetworkResponseListener
import za.co.zenlarel.zenlarel.utils.Globals

class SearchTripViewModel : ViewModel() {
    var organisation = MutableLiveData<UUID>()
    var eventId = MutableLiveData<UUID>()
    var place = MutableLiveData<Place>()
    var direction = MutableLiveData<String>()
    var eventName = MutableLiveData<String>()
    var startDate = MutableLiveData<String>()
    var endDate = MutableLiveData<String>()
    var user: MutableLiveData<User> = MutableLiveData()

    init {
        // Default set once at construction; a later null assignment would be sent as null.
        direction.value = Globals.TO
    }

    fun searchTrips(
        context: Context,
        networkResponseListener: NetworkResponseListener<List<Trip>>
    ) {
        // The trip id filter is always null here. Fields the user has not set are sent as null,
        // including the place id when no place is picked.
        RiderTripRepository(context).searchTrips(
            null,
            organisation.value,
            eventId.value,
            direction.value,
            place.value?.id,
            startDate.value,
            endDate.value,
            networkResponseListener
        )
    }

    fun getUser(
            context: Context,
            listener: NetworkResponseListener<User>
    ) {
        // SearchTripUserListener receives the caller's listener, this view model and the context.
        UserRepository(
                context
        ).getProfile(
            SearchTripUserListener(listener, this, context)
        )
    }

    fun getZipalongs(
            context: Context,
            networkResponseListener: NetworkResponseListener<List<Zenlarel>>
    ) {
        // Takes no filters, so it does not depend on any field of this view model.
        ZenlarelRepository(context).getZipalongs(networkResponseListener)
    }

}
