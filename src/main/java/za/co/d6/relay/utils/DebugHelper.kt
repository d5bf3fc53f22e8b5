package za.co.d6.relay.utils

import android.content.Context
import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import za.co.d6.relay.R
import za.co.d6.relay.data.local.SharedPreferencesManager

/**
 * The debug menu: a test of the block screen, and a switch that asks the API for every push
 * notification (kept in DEBUG_PUSH_NOTIFICATIONS).
 */
class DebugHelper {

    interface OnDebugOptionSelectListener {
        fun onBlockScreenTest()
        fun onDebugPushNotifications(debug: Boolean)
    }

    fun getOnClickListener(context: Context, listener: OnDebugOptionSelectListener): View.OnClickListener =
        View.OnClickListener {
            val spm = SharedPreferencesManager(context)
            val debugPush = spm.getValueBoolean(SharedPreferencesManager.DEBUG_PUSH_NOTIFICATIONS, false)
            val options = arrayOf(
                context.getString(R.string.debug_block_screen_test),
                context.getString(if (debugPush) R.string.debug_push_notifications_off else R.string.debug_push_notifications_on)
            )
            MaterialAlertDialogBuilder(context)
                .setItems(options) { _, which ->
                    if (which == 0) {
                        listener.onBlockScreenTest()
                    } else {
                        spm.save(SharedPreferencesManager.DEBUG_PUSH_NOTIFICATIONS, !debugPush)
                        listener.onDebugPushNotifications(!debugPush)
                    }
                }
                .show()
        }
}
