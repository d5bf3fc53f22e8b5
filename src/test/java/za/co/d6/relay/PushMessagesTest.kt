package za.co.d6.relay

import android.app.Notification
import android.app.NotificationManager
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import za.co.d6.relay.data.local.SharedPreferencesManager
import za.co.d6.relay.presentation.activities.AppActivity
import za.co.d6.relay.services.CloudMessagingService
import za.co.d6.relay.viewModels.MainViewModel
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager as LiftClubSettings

/**
 * Push messages, handed to the app's messaging service as Firebase would: a new token, a notice and
 * a community change to their notifications and the main screen, and a lift-club message.
 */
class PushMessagesTest : RelayTest() {
    private val service by lazy { Robolectric.setupService(CloudMessagingService::class.java) }

    private fun receive(vararg data: Pair<String, String>) = service.onMessageReceived(RemoteMessage(bundleOf(*data)))

    private fun notifications() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications

    /** Taps the notification with this title: the app starts as the system starts it. */
    private fun tap(title: String): AppActivity {
        val notification = notifications().single { it.extras.getString(Notification.EXTRA_TITLE) == title }
        val controller = Robolectric.buildActivity(AppActivity::class.java, shadowOf(notification.contentIntent).savedIntent)
        shadowOf(controller.get()).setCallingPackage(context.packageName)
        return controller.setup().get()
    }

    @Test
    fun aNewTokenIsKeptAndRegisteredWithTheRelayApiAndTheLiftClub() {
        signIn(community("Ridgeway"))

        service.onNewToken("fcm-new")

        waitUntil { spm.getValueString(SharedPreferencesManager.INSTALLATION_ID).isNotEmpty() }
        assertEquals("fcm-new", spm.getValueString(SharedPreferencesManager.FCM_TOKEN))
        val installation = server.installations.single()
        assertEquals("fcm-new" to "fcm", installation.token to installation.pushProvider)
        assertEquals(installation.id.toString(), spm.getValueString(SharedPreferencesManager.INSTALLATION_ID))
        assertEquals("fcm-new", LiftClubSettings(context).getValueString(LiftClubSettings.FCM_TOKEN))
    }

    @Test
    fun aNoticeIsNotifiedOnceAndItsTapOpensTheMainScreenRefreshed() {
        val ridgeway = community("Ridgeway")
        signIn(ridgeway)
        val notice = server.addNotice(ridgeway, "Sports day", "Bring a hat.")
        val data = arrayOf("type" to "NOTICE", "notice_id" to notice.id.toString(), "title" to "Sports day", "body" to "Bring a hat.")

        receive(*data)
        receive(*data)
        assertEquals(1, notifications().size)
        val activity = tap("Sports day")

        waitUntil { drawerController(activity).getBackStackEntry(R.id.mainFragment).arguments?.getBoolean("refresh") == true }
        waitUntil { activity.findViewById<RecyclerView>(R.id.list_notices).findViewHolderForAdapterPosition(0) != null }
        assertEquals(R.id.nav_notices, mainDestination(activity))
    }

    @Test
    fun aCommunityChangeOpensItsDialogOnceOnTheMainScreen() {
        val user = signIn(community("Ridgeway"))
        val hillside = community("Hillside")
        server.subscribe(user, hillside, byOther = true)
        fun shown() = ShadowDialog.getShownDialogs().count { it.findViewById<TextView>(R.id.text_community_name)?.text?.toString() == "Hillside" }

        receive("type" to "COMMUNITY_SUBSCRIPTION", "community_id" to hillside.id.toString(), "title" to "Hillside")
        val activity = tap("Hillside")

        waitUntil { shown() == 1 }
        assertEquals(hillside.id.toString(), drawerController(activity).getBackStackEntry(R.id.mainFragment).arguments!!.getString("community_id"))
        latestDialog()!!.findViewById<View>(android.R.id.button1).performClick()
        waitUntil { server.subscriptionUpdates.isEmpty() }

        // another screen and back: the answered update does not come again
        drawerController(activity).navigate(R.id.manageCommunityFragment)
        waitUntil { drawerController(activity).currentDestination?.id == R.id.manageCommunityFragment }
        drawerController(activity).popBackStack()
        waitUntil { activity.getViewModel<MainViewModel>().communitySubscriptionUpdates.value?.isEmpty() == true }
        assertEquals(1, shown())
    }

    @Test
    fun aLiftClubMessageGoesToTheModule() {
        receive("zenlarel" to "1", "type" to "book_trip", "trip_id" to UUID.randomUUID().toString(), "title" to "Trip booked")

        // the module posts its notification
        assertEquals("Trip booked", notifications().single().extras.getString(Notification.EXTRA_TITLE))
    }
}
