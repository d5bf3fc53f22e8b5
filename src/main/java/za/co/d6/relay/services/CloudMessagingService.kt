package za.co.d6.relay.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.os.bundleOf
import androidx.navigation.NavDeepLinkBuilder
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.concurrent.atomic.AtomicInteger
import org.koin.android.ext.android.get
import za.co.d6.relay.R
import za.co.d6.relay.data.local.SharedPreferencesManager
import za.co.d6.relay.data.utils.Globals
import za.co.d6.relay.presentation.activities.AppActivity
import za.co.d6.relay.utils.CloudMessagingHelper
import za.co.d6.relay.viewModels.MainViewModel
import za.co.zenlarel.zenlarel.sdk.Zenlarel

/**
 * Push messages. A new token is kept in FCM_TOKEN, registered with the Relay API while signed in
 * (as AppActivity's installation does) and handed to the lift-club module. A lift-club message goes
 * to the module; a Relay notice or community (un)subscription posts a notification whose tap opens
 * the main screen with the arguments MainFragment reads. The data keys are "type", "title", "body",
 * "notice_id" and "community_id"; a notice whose id is in DELIVERD_NOTICES is not shown again.
 */
class CloudMessagingService : FirebaseMessagingService() {

    private val spm: SharedPreferencesManager = get()

    override fun onNewToken(token: String) {
        spm.save(SharedPreferencesManager.FCM_TOKEN, token)
        // Signed out, the API refuses it; continueAfterSplash registers it after the sign-in.
        if (spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN).isNotBlank()) {
            get<MainViewModel>().installation(
                token = token,
                pushProvider = CloudMessagingHelper.PROVIDER_FCM,
                debugAllNotifications = spm.getValueBoolean(SharedPreferencesManager.DEBUG_PUSH_NOTIFICATIONS, false)
            )
        }
        Zenlarel.setFCMToken(applicationContext, token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (Zenlarel.isZenlarelNotification(remoteMessage)) {
            Zenlarel.handleFcmMessage(applicationContext, remoteMessage, Intent(this, AppActivity::class.java))
            return
        }
        val data = remoteMessage.data
        val arguments = when (data["type"]) {
            Globals.PUSH_TYPE_NOTICE -> {
                val delivered = spm.getValueStringSet(SharedPreferencesManager.DELIVERD_NOTICES)
                val noticeId = data["notice_id"]
                if (noticeId != null && !delivered.add(noticeId)) return
                spm.save(SharedPreferencesManager.DELIVERD_NOTICES, delivered)
                bundleOf("refresh" to true)
            }
            Globals.PUSH_COMMUNITY_SUBSCRIPTION, Globals.PUSH_COMMUNITY_UNSUBSCRIPTION ->
                bundleOf("community_subscription_change" to true, "community_id" to data["community_id"])
            else -> return
        }
        notify(data["title"], data["body"], arguments)
    }

    private fun notify(title: String?, body: String?, arguments: Bundle) {
        val manager = getSystemService(NotificationManager::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val intent = NavDeepLinkBuilder(this)
            .setGraph(R.navigation.nav_graph_drawer)
            .setDestination(R.id.mainFragment)
            .setArguments(arguments)
            .createPendingIntent()
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_logo)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(intent)
            .build()
        manager.notify(ids.incrementAndGet(), notification)
    }

    companion object {
        private const val CHANNEL_ID = "relay"
        private val ids = AtomicInteger(System.currentTimeMillis().toInt())
    }
}
