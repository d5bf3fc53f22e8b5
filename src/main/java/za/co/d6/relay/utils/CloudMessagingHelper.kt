package za.co.d6.relay.utils

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import za.co.d6.relay.data.local.SharedPreferencesManager

/**
 * The device's push token and its provider. A token already received (FCM_TOKEN, HUAWEI_TOKEN) is
 * used; else Firebase Messaging is asked, when the app has a Firebase project.
 */
object CloudMessagingHelper {
    const val PROVIDER_FCM = "fcm"
    const val PROVIDER_HUAWEI = "huawei"

    fun getPushToken(context: Context, callback: (token: String, provider: String) -> Unit) {
        val spm = SharedPreferencesManager(context)
        val fcmToken = spm.getValueString(SharedPreferencesManager.FCM_TOKEN)
        val huaweiToken = spm.getValueString(SharedPreferencesManager.HUAWEI_TOKEN)
        when {
            fcmToken.isNotEmpty() -> callback(fcmToken, PROVIDER_FCM)
            huaweiToken.isNotEmpty() -> callback(huaweiToken, PROVIDER_HUAWEI)
            FirebaseApp.getApps(context).isNotEmpty() ->
                FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
                    spm.save(SharedPreferencesManager.FCM_TOKEN, token)
                    callback(token, PROVIDER_FCM)
                }
        }
    }
}
