/*
 * Sends trip search, cost estimate, booking and booked-trip calls to the backend. Every method
 * follows the same order: flag the listener as loading, gather the non-null filters into a query
 * map or take a prebuilt request body, prefix the stored access token with "Bearer ", then enqueue
 * the call with a callback that reports to the listener. Date, direction and place filters are
 * passed through as the given strings without any checks here. Booking also hands the trip id and
 * this repository to its callback.
 */
package za.co.zenlarel.zenlarel.repositories

import android.content.Context

import java.util.UUID

import javax.inject.Inject

import za.co.zenlarel.zenlarel.models.BookedTrip
import za.co.zenlarel.zenlarel.models.BookedTripAction
import za.co.zenlarel.zenlarel.models.Trip
import za.co.zenlarel.zenlarel.requestObjects.BookTripRequest
import za.co.zenlarel.zenlarel.requestObjects.TripCostEstRequest
import za.co.zenlarel.zenlarel.responseObjects.BookedTripsResponse
import za.co.zenlarel.zenlarel.services.ApiClient
import za.co.zenlarel.zenlarel.services.NetworkResponseListener
import za.co.zenlarel.zenlarel.services.Webservice
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager

class RiderTripRepository @Inject constructor(val context: Context) {
    private val webservice: Webservice = ApiClient.create(context, ApiClient.URL_OPTION_ZENLAREL)
    private val spm = SharedPreferencesManager(context)

    /**
     * Each of the seven filters is optional and left out when null; for example, only eventId and
     * direction set gives params {event_id=<id>, direction=<value>}, and all null sends no query
     * filters at all.
     */
    fun searchTrips(tripId: UUID?, organisation: UUID?, eventId: UUID?, direction: String?, googlePlaceId: String?, startDate: String?, endDate: String?, networkResponseListener: NetworkResponseListener<List<Trip>>){
        networkResponseListener.isLoading(true)
        val params: MutableMap<String, String> = HashMap()
        if (organisation != null){
            params["organisation_id"] = organisation.toString()
        }
        if (eventId != null){
            params["event_id"] = eventId.toString()
        }
        if (tripId != null){
            params["trip_id"] = tripId.toString()
        }
        if (direction != null){
            params["direction"] = direction
        }
        if (googlePlaceId != null){
            params["google_place_id"] = googlePlaceId
        }
        if (startDate != null){
            params["start_date"] = startDate
        }
        if (endDate != null){
            params["end_date"] = endDate
        }
        // The token is read from preferences on every call, so a newly stored token takes effect
        // without rebuilding the repository.
        val call = webservice.getTrips("Bearer " + spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN), params)
        call.enqueue(SearchTripsCallback(networkResponseListener))
    }

    /**
     * The trip id goes in the path and body is sent as the request body. The estimate comes back
     * as a String, not a number.
     */
    fun estimateTripCost(tripId: UUID?, body: TripCostEstRequest, networkResponseListener: NetworkResponseListener<String>){
        networkResponseListener.isLoading(true)
        val call = webservice.getTripCostEst("Bearer " + spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN), tripId, body)
        call.enqueue(EstimateTripCostCallback(networkResponseListener))
    }

    /**
     * tripId is non-nullable here, unlike the other id parameters, and is used both as the call's
     * trip argument and as a value handed to BookTripCallback along with this repository.
     */
    fun bookTrip(tripId: UUID, body: BookTripRequest, networkResponseListener: NetworkResponseListener<Boolean>){
        networkResponseListener.isLoading(true)
        val call = webservice.bookTrip("Bearer " + spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN), tripId, body)
        call.enqueue(BookTripCallback(networkResponseListener, tripId, this))
    }

    /**
     * Uses the same null-skipping filter handling as searchTrips, but with no trip, direction or
     * place filters, and the result is one BookedTripsResponse rather than a list.
     */
    fun getBookedTrips(organisation: UUID?, event: UUID?, startDate: String?, endDate: String?, networkResponseListener: NetworkResponseListener<BookedTripsResponse>) {
        networkResponseListener.isLoading(true)
        val params: MutableMap<String, String> = HashMap()
        if (organisation != null){
            params["organisation_id"] = organisation.toString()
        }
        if (event != null){
            params["event_id"] = event.toString()
        }
        if (startDate != null){
            params["start_date"] = startDate
        }
        if (endDate != null){
            params["end_date"] = endDate
        }
        val token = "Bearer " + spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN)
        val call = webservice.getBookedTrips(token, params)
        call.enqueue(GetBookedTripsCallback(networkResponseListener))
    }

    /**
     * A booked trip and its list of BookedTripAction are fetched by separate calls with the same
     * id; a null id is passed to the webservice unchanged.
     */
    fun getBookedTrip(id: UUID?, networkResponseListener: NetworkResponseListener<BookedTrip>) {
        networkResponseListener.isLoading(true)
        val token = "Bearer " + spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN)
        val call = webservice.getBookedTrip(token, id)
        call.enqueue(GetBookedTripCallback(networkResponseListener))
    }

    fun getBookedTripActions(id: UUID?, networkResponseListener: NetworkResponseListener<List<BookedTripAction>>) {
        networkResponseListener.isLoading(true)
        val token = "Bearer " + spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN)
        val call = webservice.getBookedTripActions(token, id)
        call.enqueue(GetBookedTripActionsCallback(networkResponseListener))
    }

    /**
     * The listener comes first here, unlike searchTrips, and the filters are the same except
     * tripId, so a count never carries the trip_id filter that a search can send.
     */
    fun countTrips(networkResponseListener: NetworkResponseListener<Int>, organisationId: UUID?, eventId: UUID?, direction: String?, googlePlaceId: String?, startDate: String?, endDate: String?){
        networkResponseListener.isLoading(true)
        val params: MutableMap<String, String> = HashMap()
        if (organisationId != null){
            params["organisation_id"] = organisationId.toString()
        }
        if (direction != null){
            params["direction"] = direction
        }
        if (googlePlaceId != null){
            params["google_place_id"] = googlePlaceId
        }
        if (startDate != null){
            params["start_date"] = startDate
        }
        if (endDate != null){
            params["end_date"] = endDate
        }
        // The order in which filters are added does not matter, because they go into an unordered
        // HashMap.
        if (eventId != null){
            params["event_id"] = eventId.toString()
        }
        val call  = webservice.countTrips("Bearer " + spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN),params)
        call.enqueue(CountTripsCallback(networkResponseListener))
    }
}
