/*
 * Sends rider request calls to the backend: list, fetch one, create, update, archive and count.
 * Each method marks the listener as loading, builds query parameters or a body, adds a bearer
 * token read from SharedPreferences, and enqueues an asynchronous call whose callback reports to
 * the same listener. Optional UUID filters are added only when non-null, so an omitted filter is
 * absent from the query rather than sent empty. The create, update and archive callbacks also
 * receive this repository.
 */
package za.co.zenlarel.zenlarel.repositories

import android.content.Context

import com.google.gson.JsonParser

import java.util.UUID

import javax.inject.Inject

import org.json.JSONObject

import za.co.zenlarel.zenlarel.models.RiderRequest
import za.co.zenlarel.zenlarel.requestObjects.UpdateRiderRequestRequest
import za.co.zenlarel.zenlarel.services.ApiClient
import za.co.zenlarel.zenlarel.services.NetworkResponseListener
import za.co.zenlarel.zenlarel.services.Webservice
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager

class RiderRequestRepository @Inject constructor(val context: Context) {
    /**
     * The webservice is built once per repository instance, while the token is looked up again on
     * every request.
     */
    private val webservice: Webservice = ApiClient.create(context, ApiClient.URL_OPTION_ZENLAREL)
    private val spm = SharedPreferencesManager(context)

    fun listRiderRequests(organisationId: UUID?, networkResponseListener: NetworkResponseListener<List<RiderRequest>>){
        networkResponseListener.isLoading(true)
        val params: MutableMap<String, String> = HashMap()
        if (organisationId != null) {
            params["organisation_id"] = organisationId.toString()
        }
        // Reading the token at call time means a token saved after this repository was built is
        // still used.
        val call  = webservice.getRiderRequests("Bearer " + spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN), params)
        call.enqueue(ListRiderRequestsCallback(networkResponseListener))
    }

    fun getRiderRequest(riderRequestId: UUID?, networkResponseListener: NetworkResponseListener<RiderRequest>) {
        networkResponseListener.isLoading(true)
        val call = webservice.getRiderRequest("Bearer " + spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN), riderRequestId)
        call.enqueue(GetRiderRequestCallback(networkResponseListener))
    }

    /**
     * The body is assembled with org.json, then re-parsed from its text into a Gson JsonObject,
     * which is the type passed to the webservice.
     */
    fun createRiderRequest(description:String, riderId: UUID?, eventId: UUID?, networkResponseListener: NetworkResponseListener<RiderRequest>){
        val json = JSONObject()
        if (eventId != null) {
            json.put("event_id", eventId.toString())
        }
        // rider_id is put without a null check; with org.json a null value removes the key, so a
        // null riderId is left out just as a null eventId is.
        json.put("rider_id", riderId)
        json.put("description", description)
        networkResponseListener.isLoading(true)
        val token = "Bearer " + spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN)
        val call  = webservice.createRiderRequests(token, JsonParser().parse(json.toString()).asJsonObject)
        call.enqueue(CreateRiderRequestCallback(networkResponseListener, this))
    }

    fun updateRiderRequest(riderRequest: RiderRequest, networkResponseListener: NetworkResponseListener<Boolean>){
        networkResponseListener.isLoading(true)
        // Only the description is copied into the request body and the id goes as a separate
        // argument, so other fields changed on riderRequest are not sent.
        val request = UpdateRiderRequestRequest()
        request.description = riderRequest.description
        val call  = webservice.updateRiderRequests("Bearer " + spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN),riderRequest.id, request)
        call.enqueue(UpdateRiderRequestCallback(networkResponseListener, this))
    }

    fun archiveRiderRequest(id: UUID?, networkResponseListener: NetworkResponseListener<Boolean>) {
        networkResponseListener.isLoading(true)
        val call = webservice.archiveRiderRequests("Bearer " + spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN),id)
        call.enqueue(ArchiveRiderRequestCallback(networkResponseListener, this))
    }

    /**
     * The listener comes first here, unlike the other methods. Both filters are independent; for
     * example, only eventId set gives params {event_id=<id>}, and both null sends an empty map.
     */
    fun countRiderRequests(networkResponseListener: NetworkResponseListener<Int>, organisationId: UUID?, eventId: UUID?){
        networkResponseListener.isLoading(true)
        val params: MutableMap<String, String> = HashMap()
        if (organisationId != null){
            params["organisation_id"] = organisationId.toString()
        }
        if (eventId != null){
            params["event_id"] = eventId.toString()
        }
        val call  = webservice.countRiderRequests("Bearer " + spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN),params)
        call.enqueue(CountRiderRequestsCallback(networkResponseListener))
    }
}
