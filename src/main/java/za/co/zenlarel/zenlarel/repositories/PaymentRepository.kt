package za.co.zenlarel.zenlarel.repositories

import android.content.Context
import com.google.gson.JsonObject
import javax.inject.Inject
import org.json.JSONObject
import za.co.zenlarel.zenlarel.services.ApiClient
import za.co.zenlarel.zenlarel.services.NetworkResponseListener
import za.co.zenlarel.zenlarel.services.Webservice
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager

/**
 * Card checkouts: the API opens one with the payment service and later tells its status and the
 * card's token.
 */
class PaymentRepository @Inject constructor(val context: Context) {
    private val webservice: Webservice = ApiClient.create(context, ApiClient.URL_OPTION_ZENLAREL)
    private val spm = SharedPreferencesManager(context)
    private val token get() = "Bearer " + spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN)

    fun createCheckout(networkResponseListener: NetworkResponseListener<String>) {
        networkResponseListener.isLoading(true)
        webservice.createCheckout(token)
            .enqueue(ApiCallback<JsonObject, String>(networkResponseListener) { it!!.get("id").asString })
    }

    fun getCheckout(checkoutId: String, networkResponseListener: NetworkResponseListener<JSONObject>) {
        networkResponseListener.isLoading(true)
        webservice.getCheckout(token, checkoutId)
            .enqueue(ApiCallback<JsonObject, JSONObject>(networkResponseListener) { JSONObject(it!!.toString()) })
    }
}
