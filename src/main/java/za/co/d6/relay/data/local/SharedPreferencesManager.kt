package za.co.d6.relay.data.local

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings and session, kept in one private preferences file.
 */
class SharedPreferencesManager(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun getValueString(key: String): String = getValueString(key, "")

    fun getValueString(key: String, defaultValue: String): String =
        preferences.getString(key, defaultValue) ?: defaultValue

    fun getValueBoolean(key: String, defaultValue: Boolean): Boolean =
        preferences.getBoolean(key, defaultValue)

    fun getValueInt(key: String): Int = preferences.getInt(key, 0)

    fun getValueStringSet(key: String): HashSet<String> = HashSet(preferences.getStringSet(key, null).orEmpty())

    fun save(key: String, value: String) = preferences.edit().putString(key, value).apply()

    fun save(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

    fun save(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    fun save(key: String, value: HashSet<String>) = preferences.edit().putStringSet(key, value).apply()

    companion object {
        const val PREFERENCES_NAME = "relay"

        const val BASE_URL = "BASE_URL"
        const val FALLBACK_BASE_URLS = "FALLBACK_BASE_URLS"
        const val DEBUG_FALLBACK_URLS = "DEBUG_FALLBACK_URLS"
        const val DEBUG_PUSH_NOTIFICATIONS = "DEBUG_PUSH_NOTIFICATIONS"
        const val USER = "USER"
        const val DELIVERD_NOTICES = "DELIVERD_NOTICES"
        const val APP_ID = "APP_ID"
        const val ACCESS_TOKEN = "ACCESS_TOKEN"
        const val REFRESH_TOKEN = "REFRESH_TOKEN"
        const val EXPIRES_AT = "EXPIRES_AT"
        const val INSTALLATION_ID = "INSTALLATION_ID"
        const val D6_COMMS_INSTALLATION_ID = "D6_COMMS_INSTALLATION_ID"
        const val USER_DETAILS_REQUIRED = "USER_DETAILS_REQUIRED"
        const val SHOW_MIGRATION_VIDEO = "SHOW_MIGRATION_VIDEO"
        const val FCM_TOKEN = "FCM_TOKEN"
        const val HUAWEI_TOKEN = "HUAWEI_TOKEN"
        const val SPLASH_AD = "SPLASH_AD"
        const val APP_LANGUAGE = "APP_LANGUAGE"
        const val MODE = "MODE"
        const val ENV = "ENV"
        const val HIDE_MANAGE_COMMUNITIES = "HIDE_MANAGE_COMMUNITIES"
        const val CALENDAR_OPTION = "CALENDAR_OPTION"
    }
}
