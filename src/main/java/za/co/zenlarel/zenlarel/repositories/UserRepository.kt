package za.co.zenlarel.zenlarel.repositories

import android.content.Context
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import za.co.zenlarel.zenlarel.models.User
import za.co.zenlarel.zenlarel.services.ApiClient
import za.co.zenlarel.zenlarel.services.NetworkResponseListener
import za.co.zenlarel.zenlarel.services.Webservice
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager

class UserRepository @Inject constructor(val context: Context) {
    private val webservice: Webservice = ApiClient.create(context, ApiClient.URL_OPTION_ZENLAREL)
    private val spm = SharedPreferencesManager(context)
    private val token get() = "Bearer " + spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN)

    fun getProfile(networkResponseListener: NetworkResponseListener<User>) {
        networkResponseListener.isLoading(true)
        webservice.getProfile(token).enqueue(BodyCallback(networkResponseListener))
    }

    /**
     * Saves the user's details, then, when image bytes are given, the new picture (JPEG).
     */
    fun updateProfile(user: User, image: ByteArray?, networkResponseListener: NetworkResponseListener<User>) {
        networkResponseListener.isLoading(true)
        val call = webservice.updateProfile(token, user)
        if (image == null) {
            call.enqueue(BodyCallback(networkResponseListener))
            return
        }
        call.enqueue(BodyCallback(object : NetworkResponseListener<User> {
            override fun notReached() {
                networkResponseListener.isLoading(false)
                networkResponseListener.notReached()
            }
            override fun isLoading(isLoading: Boolean) {}
            override fun success(code: Int, data: User) {
                webservice.updateProfileImage(token, image.toRequestBody("image/jpeg".toMediaType()))
                    .enqueue(BodyCallback(networkResponseListener))
            }
            override fun failure(code: Int, errorMessage: String) {
                networkResponseListener.isLoading(false)
                networkResponseListener.failure(code, errorMessage)
            }
        }))
    }
}
