/*
 * Collects trip form state in LiveData and drives trip creation through DriverTripRepository.
 * createTrip resets createTripCheck, builds a CreateTripListener around a shared index, and sends
 * the first date with validateOnly true. createTrips later sends every date with validateOnly
 * false through one CreateTripsListener. The same CreateTripRequest object is mutated for each
 * date rather than copied. driverTripRepository is assigned only in createTrip, so validateTrips
 * and createTrips must run after it or throw UninitializedPropertyAccessException. Vehicles, the
 * profile and a rider request are fetched through their own repositories.
 */
package za.co.zenlarel.zenlarel.viewmodels

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.android.libraries.places.api.model.Place

import java.util.UUID

import kotlin.jvm.internal.Ref

import za.co.zenlarel.zenlarel.models.Event
import za.co.zenlarel.zenlarel.models.Organisation
import za.co.zenlarel.zenlarel.models.RiderRequest
import za.co.zenlarel.zenlarel.models.Trip
import za.co.zenlarel.zenlarel.models.User
import za.co.zenlarel.zenlarel.models.Vehicle
import za.co.zenlarel.zenlarel.repositories.DriverTripRepository
import za.co.zenlarel.zenlarel.repositories.RiderRequestRepository
import za.co.zenlarel.zenlarel.repositories.UserRepository
import za.co.zenlarel.zenlarel.repositories.VehicleRepository
import za.co.zenlarel.zenlarel.requestObjects.CreateTripRequest
import za.co.zenlarel.zenlarel.services.NetworkResponseListener

/**
 * Creates trips in two passes: it validates each date in turn, then creates one trip per date.
 */
class CreateTripViewModel : ViewModel() {
    /**
     * Assigned only in createTrip; read by validateTrips and createTrips.
     */
    private lateinit var driverTripRepository: DriverTripRepository
    var event: MutableLiveData<Event> = MutableLiveData()
    var description: MutableLiveData<String> = MutableLiveData()
    var vehicleId: MutableLiveData<UUID> = MutableLiveData()
    var eventId: MutableLiveData<UUID> = MutableLiveData()
    var numSeats: MutableLiveData<Int> = MutableLiveData()
    var organisation: MutableLiveData<Organisation> = MutableLiveData()
    var direction: MutableLiveData<String> = MutableLiveData()
    var place: MutableLiveData<Place> = MutableLiveData()
    var date: MutableLiveData<List<Long>> = MutableLiveData()
    var currentStep: MutableLiveData<Int> = MutableLiveData()
    var trip: MutableLiveData<Trip> = MutableLiveData()
    var user: MutableLiveData<User> = MutableLiveData()
    var initOrgId: MutableLiveData<UUID> = MutableLiveData()
    /**
     * A plain list, not LiveData; each createTrip call replaces it with an empty list.
     */
    var createTripCheck: ArrayList<Boolean> = ArrayList()
    var riderRequest: MutableLiveData<RiderRequest> = MutableLiveData()

    init {
        currentStep.value = 0
    }

    fun getVehicle(
        context: Context,
        driverId: UUID?,
        networkResponseListener: NetworkResponseListener<List<Vehicle>>
    ) {
        // The caller's listener is passed straight through, and driverId may be null.
        VehicleRepository(context).getVehicle(
            driverId, networkResponseListener
        )
    }

    fun createTrip(
        context: Context,
        dates: List<String>?,
        createTripRequest: CreateTripRequest,
        networkResponseListener: NetworkResponseListener<Boolean>
    ) {
        // Null dates return silently: isLoading is not called and the listener hears nothing.
        if (dates == null) return
        this.createTripCheck = ArrayList()
        // IntRef starts at 0 and is shared by reference with CreateTripListener, so both see one
        // counter into dates.
        val datesIndex: Ref.IntRef = Ref.IntRef()
        // Loading is signalled before the repository exists or any request is sent.
        networkResponseListener.isLoading(true)
        this.driverTripRepository = DriverTripRepository(context)
        val createTripListener = CreateTripListener(datesIndex, dates, createTripRequest, this, networkResponseListener)
        createTripRequest.validateOnly = true
        // The first date is validated here, the others in turn by CreateTripListener; an empty list
        // throws IndexOutOfBoundsException.
        createTripRequest.startDate = dates[datesIndex.element]
        validateTrips(createTripRequest, createTripListener)
    }

    /**
     * Sends the request unchanged; the caller must set startDate and validateOnly first.
     */
    internal fun validateTrips(createTripRequest: CreateTripRequest, networkResponseListener: NetworkResponseListener<Any>) {
        return driverTripRepository.createTrip(createTripRequest, networkResponseListener)
    }

    /**
     * Fires one create call per date back to back without waiting for replies; for three dates
     * that is three createTrip calls, all reporting to the same listener and index.
     */
    internal fun createTrips(dates: List<String>, createTripRequest: CreateTripRequest, networkResponseListener: NetworkResponseListener<Boolean>) {
        val datesIndex: Ref.IntRef = Ref.IntRef()
        val createTripsListener = CreateTripsListener(datesIndex, this, networkResponseListener, dates)
        // The flag is set once before the loop, so every date in this pass is a real create.
        createTripRequest.validateOnly = false
        for (startDate in dates) {
            createTripRequest.startDate = startDate
            driverTripRepository.createTrip(createTripRequest, createTripsListener)
        }
    }

    fun getUser(
            context: Context,
            listener: NetworkResponseListener<User>
    ) {
        UserRepository(
            context
        ).getProfile(
            CreateTripUserListener(listener, this, context)
        )
    }

    /**
     * The rider request result goes to CreateTripRiderRequestListener with this view model; the
     * caller's listener is typed Boolean, not RiderRequest.
     */
    fun getRiderRequest(context: Context, id: UUID, listener: NetworkResponseListener<Boolean>) {
        RiderRequestRepository(context).getRiderRequest(id, CreateTripRiderRequestListener(listener, this))
    }

}
