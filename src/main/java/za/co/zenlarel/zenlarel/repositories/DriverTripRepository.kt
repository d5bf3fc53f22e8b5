package za.co.zenlarel.zenlarel.repositories

import android.content.Context
import java.util.UUID
import javax.inject.Inject
import za.co.zenlarel.zenlarel.models.DrivingTrip
import za.co.zenlarel.zenlarel.requestObjects.CreateTripRequest
import za.co.zenlarel.zenlarel.responseObjects.DrivingTripsResponse
import za.co.zenlarel.zenlarel.services.ApiClient
import za.co.zenlarel.zenlarel.services.NetworkResponseListener
import za.co.zenlarel.zenlarel.services.Webservice
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager

/**
 * The trips the user drives.
 */
class DriverTripRepository @Inject constructor(val context: Context) {
    private val webservice: Webservice = ApiClient.create(context, ApiClient.URL_OPTION_ZENLAREL)
    private val spm = SharedPreferencesManager(context)
    private val token get() = "Bearer " + spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN)

    /**
     * Creates the trip, or with validateOnly only checks it; success hands on the DrivingTrip.
     */
    fun createTrip(createTripRequest: CreateTripRequest, networkResponseListener: NetworkResponseListener<Any>) {
        networkResponseListener.isLoading(true)
        webservice.createTrip(token, createTripRequest)
            .enqueue(ApiCallback<DrivingTrip, Any>(networkResponseListener) { it!! })
    }

    fun getDrivingTrips(organisationId: UUID?, eventId: UUID?, startDate: String?, endDate: String?, networkResponseListener: NetworkResponseListener<DrivingTripsResponse>) {
        networkResponseListener.isLoading(true)
        val params: MutableMap<String, String> = HashMap()
        if (organisationId != null) {
            params["organisation_id"] = organisationId.toString()
        }
        if (eventId != null) {
            params["event_id"] = eventId.toString()
        }
        if (startDate != null) {
            params["start_date"] = startDate
        }
        if (endDate != null) {
            params["end_date"] = endDate
        }
        webservice.getDrivingTrips(token, params).enqueue(BodyCallback(networkResponseListener))
    }

    fun getDrivingTrip(id: UUID?, networkResponseListener: NetworkResponseListener<DrivingTrip?>) {
        networkResponseListener.isLoading(true)
        webservice.getDrivingTrip(token, id).enqueue(ApiCallback<DrivingTrip, DrivingTrip?>(networkResponseListener) { it })
    }

    fun startTrip(id: UUID?, networkResponseListener: NetworkResponseListener<Boolean>) {
        networkResponseListener.isLoading(true)
        webservice.startTrip(token, id).enqueue(ApiCallback<Void, Boolean>(networkResponseListener) { true })
    }

    fun endTrip(id: UUID?, networkResponseListener: NetworkResponseListener<Boolean>) {
        networkResponseListener.isLoading(true)
        webservice.endTrip(token, id).enqueue(ApiCallback<Void, Boolean>(networkResponseListener) { true })
    }

    fun cancelDrivingTrip(id: UUID?, reason: String, networkResponseListener: NetworkResponseListener<Boolean>) {
        networkResponseListener.isLoading(true)
        webservice.cancelDrivingTrip(token, id, mapOf("reason" to reason))
            .enqueue(ApiCallback<Void, Boolean>(networkResponseListener) { true })
    }
}
