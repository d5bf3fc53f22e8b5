package za.co.zenlarel.zenlarel.repositories

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.UUID
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import za.co.zenlarel.zenlarel.models.BookedTrip
import za.co.zenlarel.zenlarel.models.BookedTripAction
import za.co.zenlarel.zenlarel.models.RiderRequest
import za.co.zenlarel.zenlarel.models.Trip
import za.co.zenlarel.zenlarel.responseObjects.BookedTripsResponse
import za.co.zenlarel.zenlarel.services.NetworkResponseListener

/**
 * Hands an API answer to the listener: isLoading(false), then success with the body as map turns
 * it, failure with the code and the server's "message", or notReached when no answer came.
 */
open class ApiCallback<B, T>(
    private val listener: NetworkResponseListener<T>,
    private val map: (B?) -> T
) : Callback<B> {
    override fun onResponse(call: Call<B>, response: Response<B>) {
        listener.isLoading(false)
        if (response.isSuccessful) {
            listener.success(response.code(), map(response.body()))
        } else {
            val message = try {
                JSONObject(response.errorBody()!!.string()).getString("message")
            } catch (e: Exception) {
                response.message()
            }
            listener.failure(response.code(), message)
        }
    }

    override fun onFailure(call: Call<B>, t: Throwable) {
        listener.isLoading(false)
        listener.notReached()
    }

    companion object {
        fun logEvent(context: Context, event: String, tripId: UUID? = null) {
            val bundle = if (tripId == null) null else Bundle().apply { putString("trip_id", tripId.toString()) }
            FirebaseAnalytics.getInstance(context).logEvent(event, bundle)
        }
    }
}

/**
 * Hands the body on as it is.
 */
open class BodyCallback<T>(listener: NetworkResponseListener<T>) : ApiCallback<T, T>(listener, { it!! })

class ListRiderRequestsCallback(listener: NetworkResponseListener<List<RiderRequest>>) : BodyCallback<List<RiderRequest>>(listener)

class GetRiderRequestCallback(listener: NetworkResponseListener<RiderRequest>) : BodyCallback<RiderRequest>(listener)

class CreateRiderRequestCallback(listener: NetworkResponseListener<RiderRequest>, repository: RiderRequestRepository) :
    ApiCallback<RiderRequest, RiderRequest>(listener, { logEvent(repository.context, "zp_rider_request_created"); it!! })

class UpdateRiderRequestCallback(listener: NetworkResponseListener<Boolean>, repository: RiderRequestRepository) :
    ApiCallback<RiderRequest, Boolean>(listener, { logEvent(repository.context, "zp_rider_request_updated"); true })

class ArchiveRiderRequestCallback(listener: NetworkResponseListener<Boolean>, repository: RiderRequestRepository) :
    ApiCallback<Void, Boolean>(listener, { logEvent(repository.context, "zp_rider_request_archived"); true })

class CountRiderRequestsCallback(listener: NetworkResponseListener<Int>) : BodyCallback<Int>(listener)

class SearchTripsCallback(listener: NetworkResponseListener<List<Trip>>) : BodyCallback<List<Trip>>(listener)

class EstimateTripCostCallback(listener: NetworkResponseListener<String>) : BodyCallback<String>(listener)

class BookTripCallback(listener: NetworkResponseListener<Boolean>, tripId: UUID, repository: RiderTripRepository) :
    ApiCallback<BookedTrip, Boolean>(listener, { logEvent(repository.context, "zp_trip_booked", tripId); true })

class GetBookedTripsCallback(listener: NetworkResponseListener<BookedTripsResponse>) : BodyCallback<BookedTripsResponse>(listener)

class GetBookedTripCallback(listener: NetworkResponseListener<BookedTrip>) : BodyCallback<BookedTrip>(listener)

class GetBookedTripActionsCallback(listener: NetworkResponseListener<List<BookedTripAction>>) : BodyCallback<List<BookedTripAction>>(listener)

class CountTripsCallback(listener: NetworkResponseListener<Int>) : BodyCallback<Int>(listener)
