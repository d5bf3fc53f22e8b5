package za.co.zenlarel.zenlarel.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import java.util.concurrent.atomic.AtomicInteger
import za.co.zenlarel.zenlarel.R
import za.co.zenlarel.zenlarel.activities.BookTripActivity
import za.co.zenlarel.zenlarel.activities.CreateTripActivity
import za.co.zenlarel.zenlarel.activities.LoginCheckActivity

object NotificationHandler {
    private const val CHANNEL_ID = "zenlarel"
    private val ids = AtomicInteger(System.currentTimeMillis().toInt())

    /**
     * Posts the message's "title" and "body" as a notification. Its tap opens what the data names
     * with the host's deep-link keys ("type" book_trip with "trip_id", or trip_request with
     * "request_id"), through the login check, else defaultIntent.
     */
    fun handleFcmMessage(context: Context, bundle: Bundle, defaultIntent: Intent) {
        val manager = context.getSystemService(NotificationManager::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.zp_notification_channel)
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT))
        }
        val id = ids.incrementAndGet()
        val intent = PendingIntent.getActivity(context, id, targetIntent(context, bundle) ?: defaultIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(bundle.getString("title"))
            .setContentText(bundle.getString("body"))
            .setAutoCancel(true)
            .setContentIntent(intent)
            .build()
        manager.notify(id, notification)
    }

    private fun targetIntent(context: Context, bundle: Bundle): Intent? {
        val next = when (bundle.getString("type")) {
            "book_trip" -> bundle.getString("trip_id")?.let {
                Intent(context, BookTripActivity::class.java).putExtra("TRIP_ID", it)
            }
            "trip_request" -> bundle.getString("request_id")?.let {
                Intent(context, CreateTripActivity::class.java).putExtra("RIDER_REQUEST_ID", it)
            }
            else -> null
        } ?: return null
        next.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return Intent(context, LoginCheckActivity::class.java).putExtra("NEXT_INTENT", next)
    }
}
