// The start command's launcher (README "Start"): Robolectric is the host. It starts the Relay API and
// lift-club API stand-ins on this machine, points the app's BASE_URL setting and the lift-club
// module's API_URL setting at them, launches AppActivity as a launcher would, follows the screens
// the app starts, and prints what each screen it reaches shows; the last screen of each launch is
// also written as a PNG where Robolectric's native graphics can draw. First without a stored access
// token: the demo user of the stand-in signs in through the login and PIN screens (to the drawer);
// then from the tap on the notification of a notice that the app's messaging service is handed, as
// Firebase would hand it (after a push token); then through a lift-club deep link to a demo trip,
// signing the demo user into the lift-club module on its login screen as a person would (the
// module's book-trip screen).
package host

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import com.google.android.material.navigation.NavigationView
import com.hbb20.CountryCodePicker
import com.google.firebase.messaging.RemoteMessage
import java.io.File
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import relayapi.RelayApiServer
import za.co.d6.relay.R
import za.co.d6.relay.data.local.SharedPreferencesManager
import za.co.d6.relay.presentation.activities.AppActivity
import za.co.d6.relay.services.CloudMessagingService
import za.co.zenlarel.stub.LiftClubServer
import za.co.zenlarel.zenlarel.activities.LoginActivity
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager as LiftClubSettings

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RelayStart {

    @Test
    fun start() {
        val liftClub = LiftClubServer().start()
        RelayApiServer().use { server ->
            println("Relay API stand-in serving at ${server.baseUrl}, lift-club API stand-in at ${liftClub.url}")
            val spm: SharedPreferencesManager = GlobalContext.get().get()
            spm.save(SharedPreferencesManager.BASE_URL, server.baseUrl)
            val liftClubSettings = LiftClubSettings(GlobalContext.get().get())
            liftClubSettings.save(LiftClubSettings.API_URL, liftClub.url)

            val appId = GlobalContext.get().get<android.content.Context>().getString(R.string.app_id)
            val user = server.addUser("Demo", "User", DEMO_PHONE, "demo@example.com")
            val community = server.addCommunity(RelayApiServer.Community(UUID.randomUUID(), appId, "Demo School", emptyList(), calendar = true))
            server.subscribe(user, community)
            val welcome = server.addNotice(community, "Welcome", "The first notice of Demo School.")
            val messaging = Robolectric.setupService(CloudMessagingService::class.java).apply { onNewToken("demo-push-token") }

            // no stored access token: the demo user signs in as a person would, through the login and PIN screens
            launch("sign-in", steps = listOf(AppActivity::class.java to { activity ->
                println("-- types 82 000 0000 (South Africa) and taps Next")
                activity.findViewById<CountryCodePicker>(R.id.country_code_picker).setCountryForPhoneCode(27)
                activity.findViewById<EditText>(R.id.edit_phone_number).setText("820000000")
                activity.findViewById<View>(R.id.button_next).performClick()
            }, AppActivity::class.java to { activity ->
                val message = server.messages.last { it.to == user.phoneNumber }
                println("-- text message to ${message.to}: \"${message.text}\"; types the PIN")
                activity.findViewById<EditText>(R.id.edit_otp).setText(message.text.filter(Char::isDigit))
            }))

            messaging.onMessageReceived(RemoteMessage(bundleOf("type" to "NOTICE", "notice_id" to welcome.id.toString(),
                "title" to welcome.title, "body" to welcome.body)))
            val notification = shadowOf(messaging.getSystemService(NotificationManager::class.java)).allNotifications.last()
            println("\nnotification: ${notification.extras.getString(Notification.EXTRA_TITLE)}: ${notification.extras.getString(Notification.EXTRA_TEXT)}")
            launch("notice-notification", shadowOf(notification.contentIntent).savedIntent, fromApp = true)

            // the demo user rides in the school's lift club, where the app is a known client; a driver
            // offers a trip
            val context = GlobalContext.get().get<android.content.Context>()
            liftClub.addClient(context.getString(R.string.zenlarel_client_id), context.getString(R.string.zenlarel_client_secret))
            val school = liftClub.addOrganisation("Demo School lift club")
            liftClub.addRider(liftClub.addUser("Demo", "User", DEMO_PHONE), school)
            val driver = liftClub.addDriver(liftClub.addUser("Sipho", "Dlamini", null), school)
            val vehicle = liftClub.addVehicle(driver, "Toyota", "Corolla", "CA 123", 3)
            val trip = LiftClubServer.Trip(UUID.randomUUID(), driver, vehicle.id, null, null, "to", "demo-place", "Morning lift",
                Instant.now().plus(1, ChronoUnit.DAYS), 3).also { liftClub.trips.add(it) }

            launch("book-trip-link", Intent(Intent.ACTION_VIEW, Uri.parse("relay://open?type=book_trip&trip_id=${trip.id}&org_id=${school.id}")),
                steps = listOf(LoginActivity::class.java to { activity -> logIn(activity as LoginActivity) }))
            GlobalContext.stopKoin()
        }
        liftClub.stop()
    }

    /**
     * Launches the intent, then each screen the app starts from there, as the system would. The
     * steps act, as a person would, on the screen of their activity type once it has settled, each
     * in turn.
     */
    private fun launch(name: String, launcherIntent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
                       fromApp: Boolean = false, steps: List<Pair<Class<out Activity>, (Activity) -> Unit>> = emptyList()) {
        println("\n### launch: $name")
        val controllers = mutableListOf<ActivityController<out Activity>>()
        var intent: Intent? = launcherIntent
        while (intent != null) {
            val type = Class.forName(intent.component?.className ?: AppActivity::class.java.name).asSubclass(Activity::class.java)
            controllers += show(type, intent, fromApp || controllers.isNotEmpty(), steps.filter { it.first == type }.map { it.second })
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        }
        screenshot(controllers.last().get(), File("target/relay-start-$name.png"))
        controllers.reversed().forEach { it.pause().stop().destroy() }
    }

    /** On the lift-club module's login screen, types the demo user's phone number and taps Log in. */
    private fun logIn(login: LoginActivity) {
        println("-- types $DEMO_PHONE and taps Log in")
        login.findViewById<EditText>(za.co.zenlarel.zenlarel.R.id.edit_phone_number).setText(DEMO_PHONE)
        login.findViewById<View>(za.co.zenlarel.zenlarel.R.id.button_login).performClick()
        val deadline = System.currentTimeMillis() + 20_000
        while (!login.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        println(if (login.isFinishing) "-- signed in to the lift club" else "-- not signed in: ${ShadowToast.getTextOfLatestToast()}")
    }

    private fun show(type: Class<out Activity>, intent: Intent, startedByApp: Boolean, steps: List<(Activity) -> Unit>): ActivityController<out Activity> {
        val controller = Robolectric.buildActivity(type, intent)
        // a screen the app starts itself comes from the app (Navigation trusts its deep links)
        if (startedByApp) shadowOf(controller.get()).setCallingPackage(controller.get().packageName)
        controller.create()
        val activity = controller.get()
        val reached = mutableListOf<String>()
        (activity as? FragmentActivity)?.supportFragmentManager?.findFragmentById(R.id.nav_host_app_fragment)?.findNavController()
            ?.addOnDestinationChangedListener { _, destination, _ -> reached += activity.resources.getResourceEntryName(destination.id) }
        controller.start().postCreate(null).resume().visible()
        settle(activity, reached)
        steps.forEach { step ->
            step(activity)
            settle(activity, reached)
        }
        return controller
    }

    /** Runs the app until its screen has not changed for two seconds, printing each screen it shows. */
    private fun settle(activity: Activity, reached: MutableList<String>) {
        var shown: List<String>? = null
        var texts = emptyList<String>()
        var quietSince = System.currentTimeMillis()
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() - quietSince < 2_000 && System.currentTimeMillis() < deadline) {
            // the main looper first: a screen that takes long to build shows before the quiet time is read
            shadowOf(Looper.getMainLooper()).idle()
            val screens = screens(activity)
            val now = screenTexts(activity)
            if (screens != shown || now != texts) {
                if (screens != shown) shown?.let { print(it, texts) }
                shown = screens
                texts = now
                quietSince = System.currentTimeMillis()
            }
            Thread.sleep(50)
        }
        if (reached.isNotEmpty()) println("reached: ${reached.joinToString(" -> ")}")
        reached.clear()
        print(shown.orEmpty(), texts)
    }

    /** The activity, then the current destination of each nav host, outermost first. */
    private fun screens(activity: Activity): List<String> {
        val names = mutableListOf(activity.javaClass.simpleName)
        listOf(R.id.nav_host_app_fragment, R.id.nav_host_drawer_fragment, R.id.nav_host_main_fragment).forEach { host ->
            val view = activity.findViewById<View>(host) ?: return@forEach
            val destination = runCatching { Navigation.findNavController(view).currentDestination }.getOrNull() ?: return@forEach
            names += activity.resources.getResourceEntryName(destination.id)
        }
        return names
    }

    private fun print(screens: List<String>, texts: List<String>) {
        println("== screen: ${screens.joinToString(" > ")}")
        texts.forEach { println("   $it") }
    }

    /** The texts on screen; the side menu's (in the closed drawer) come last, marked. */
    private fun screenTexts(activity: Activity): List<String> {
        val menu = activity.findViewById<NavigationView>(R.id.nav_drawer)
        return texts(activity.window.decorView) +
            (menu?.let { texts(it, closedDrawer = true) }.orEmpty()).map { "side menu: $it" }
    }

    private fun texts(view: View, closedDrawer: Boolean = false): List<String> {
        if (!closedDrawer && (view.visibility != View.VISIBLE || view is NavigationView)) return emptyList()
        if (closedDrawer && view.visibility == View.GONE) return emptyList()
        val own = listOfNotNull((view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() })
        val group = view as? ViewGroup ?: return own
        return own + (0 until group.childCount).flatMap { texts(group.getChildAt(it), closedDrawer) }
    }

    private fun screenshot(activity: Activity, file: File) {
        try {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: ${file.absolutePath}")
        } catch (error: Throwable) {
            println("no screenshot (Robolectric's native graphics could not draw here): $error")
        }
    }

    private companion object {
        const val DEMO_PHONE = "+27820000000"
    }
}
