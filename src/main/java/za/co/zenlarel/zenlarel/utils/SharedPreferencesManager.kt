package za.co.zenlarel.zenlarel.utils

import android.content.Context

/**
 * The lift-club module's settings and session, in its own preferences file. A missing string
 * reads as "".
 */
class SharedPreferencesManager(context: Context) {
    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun save(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun save(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun getValueString(key: String): String {
        return preferences.getString(key, "")!!
    }

    fun getValueBoolean(key: String, defaultValue: Boolean): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    companion object {
        private const val PREFERENCES_NAME = "za.co.zenlarel.zenlarel"

        // The lift-club API's base URL; when empty, R.string.zp_api_url
        const val API_URL = "API_URL"
        const val ACCESS_TOKEN = "ACCESS_TOKEN"
        const val REFRESH_TOKEN = "REFRESH_TOKEN"
        const val CLIENT_ID = "CLIENT_ID"
        const val CLIENT_SECRET = "CLIENT_SECRET"
        const val DEEP_LINK_URL = "DEEP_LINK_URL"
        const val DRIVER_CHECKLIST_SHOWN = "DRIVER_CHECKLIST_SHOWN"
        const val EMAIL = "EMAIL"
        const val FCM_TOKEN = "FCM_TOKEN"
        const val GOOGLE_MAPS_API_KEY = "GOOGLE_MAPS_API_KEY"
        const val INSTALLATION_ID = "INSTALLATION_ID"
        const val IS_STAGING = "IS_STAGING"
        const val PHONE_NUMBER = "PHONE_NUMBER"
        const val THIRD_PARTY_INSTALLATION_ID = "THIRD_PARTY_INSTALLATION_ID"
        const val THIRD_PARTY_USER_ID = "THIRD_PARTY_USER_ID"
        const val USER = "USER"
        const val USER_INFO_COMPLETED = "USER_INFO_COMPLETED"
    }
}
