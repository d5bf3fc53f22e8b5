package za.co.d6.relay.utils

import android.content.Context
import java.io.IOException
import za.co.d6.relay.R
import za.co.d6.relay.data.utils.NetworkCallException

/**
 * The message to show for an exception; null lets the caller show its unexpected-error text.
 */
object ExceptionHelper {
    fun handle(context: Context, exception: Throwable): String? = when (exception) {
        is NetworkCallException -> exception.message
        is IOException -> context.getString(R.string.connetion_failure_message)
        else -> null
    }
}
