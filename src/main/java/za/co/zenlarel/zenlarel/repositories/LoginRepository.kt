package za.co.zenlarel.zenlarel.repositories

import android.content.Context
import com.google.gson.JsonObject
import javax.inject.Inject
import za.co.zenlarel.zenlarel.services.ApiClient
import za.co.zenlarel.zenlarel.services.NetworkResponseListener
import za.co.zenlarel.zenlarel.services.Webservice
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager

/**
 * The session: the login (the phone number, with the app's client id and secret) and the installation (this device's FCM token, with the host app's installation and
 * user ids) registered against the logged-in user.
 */
class LoginRepository @Inject constructor(val context: Context) {
    private val webservice: Webservice = ApiClient.create(context, ApiClient.URL_OPTION_ZENLAREL)
    private val spm = SharedPreferencesManager(context)
    private val token get() = "Bearer " + spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN)

    private fun installation(): JsonObject {
        val body = JsonObject()
        body.addProperty("fcm_token", spm.getValueString(SharedPreferencesManager.FCM_TOKEN))
        body.addProperty("third_party_installation_id", spm.getValueString(SharedPreferencesManager.THIRD_PARTY_INSTALLATION_ID))
        body.addProperty("third_party_user_id", spm.getValueString(SharedPreferencesManager.THIRD_PARTY_USER_ID))
        body.addProperty("platform", "android")
        return body
    }

    // Stores the id of the installation the server answers with
    private fun callback(networkResponseListener: NetworkResponseListener<String>) =
        ApiCallback<JsonObject, String>(networkResponseListener) {
            val id = it!!.get("id").asString
            spm.save(SharedPreferencesManager.INSTALLATION_ID, id)
            id
        }

    /**
     * Logs in with the phone number and stores the tokens the server answers with.
     */
    fun login(phoneNumber: String, networkResponseListener: NetworkResponseListener<Boolean>) {
        networkResponseListener.isLoading(true)
        val body = JsonObject()
        body.addProperty("phone_number", phoneNumber)
        body.addProperty("client_id", spm.getValueString(SharedPreferencesManager.CLIENT_ID))
        body.addProperty("client_secret", spm.getValueString(SharedPreferencesManager.CLIENT_SECRET))
        webservice.login(body).enqueue(ApiCallback<JsonObject, Boolean>(networkResponseListener) {
            spm.save(SharedPreferencesManager.ACCESS_TOKEN, it!!.get("access_token").asString)
            spm.save(SharedPreferencesManager.REFRESH_TOKEN, it.get("refresh_token").asString)
            spm.save(SharedPreferencesManager.PHONE_NUMBER, phoneNumber)
            spm.save(SharedPreferencesManager.USER_INFO_COMPLETED, true)
            true
        })
    }

    fun createInstallation(networkResponseListener: NetworkResponseListener<String>) {
        networkResponseListener.isLoading(true)
        webservice.createInstallation(token, installation()).enqueue(callback(networkResponseListener))
    }

    fun updateInstallation(networkResponseListener: NetworkResponseListener<String>) {
        networkResponseListener.isLoading(true)
        val id = spm.getValueString(SharedPreferencesManager.INSTALLATION_ID)
        webservice.updateInstallation(token, id, installation()).enqueue(callback(networkResponseListener))
    }
}
