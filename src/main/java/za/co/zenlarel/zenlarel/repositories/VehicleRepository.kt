package za.co.zenlarel.zenlarel.repositories

import android.content.Context
import com.google.gson.JsonObject
import java.util.UUID
import javax.inject.Inject
import za.co.zenlarel.zenlarel.models.Vehicle
import za.co.zenlarel.zenlarel.services.ApiClient
import za.co.zenlarel.zenlarel.services.NetworkResponseListener
import za.co.zenlarel.zenlarel.services.Webservice
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager

class VehicleRepository @Inject constructor(val context: Context) {
    private val webservice: Webservice = ApiClient.create(context, ApiClient.URL_OPTION_ZENLAREL)
    private val spm = SharedPreferencesManager(context)

    /**
     * The vehicles of the given driver; with a null driverId, those of every driver the user is.
     */
    fun getVehicle(driverId: UUID?, networkResponseListener: NetworkResponseListener<List<Vehicle>>) {
        networkResponseListener.isLoading(true)
        val params: MutableMap<String, String> = HashMap()
        if (driverId != null) {
            params["driver_id"] = driverId.toString()
        }
        val call = webservice.getVehicles("Bearer " + spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN), params)
        call.enqueue(BodyCallback(networkResponseListener))
    }

    /**
     * Adds a vehicle of the given driver; the API answers with the stored vehicle, or refuses a
     * missing field.
     */
    fun addVehicle(driverId: UUID?, make: String, model: String, registration: String, numPassengerSeats: Int?,
                   networkResponseListener: NetworkResponseListener<Vehicle>) {
        networkResponseListener.isLoading(true)
        val body = JsonObject()
        body.addProperty("driver_id", driverId?.toString())
        body.addProperty("make", make)
        body.addProperty("model", model)
        body.addProperty("registration", registration)
        body.addProperty("num_passenger_seats", numPassengerSeats)
        val call = webservice.addVehicle("Bearer " + spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN), body)
        call.enqueue(BodyCallback(networkResponseListener))
    }
}
