package za.co.d6.relay.utils

import android.content.Context
import za.co.d6.relay.R

/**
 * The app's identity on the Relay API.
 */
class EnvModeHelper(private val context: Context) {
    val appID: String
        get() = context.getString(R.string.app_id)
}
