package za.co.d6.relay

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import java.time.Duration
import java.util.UUID
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import relayapi.RelayApiServer
import za.co.d6.relay.data.local.SharedPreferencesManager
import za.co.d6.relay.presentation.activities.AppActivity

/**
 * What the app's tests share: the Relay API stand-in that the BASE_URL setting points at, a signed-in
 * user, a start of AppActivity, and a wait that runs the main looper while the stand-in answers.
 */
@RunWith(RobolectricTestRunner::class)
abstract class RelayTest {
    val server = RelayApiServer()
    val spm: SharedPreferencesManager get() = GlobalContext.get().get()
    val context: Context get() = GlobalContext.get().get()
    val appId: String get() = context.getString(R.string.app_id)
    // AppActivity makes its handler the process-wide one; a call still out when the test ends
    // would otherwise fail into this test's activity while the next test starts
    private val uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()

    @Before
    fun pointAtServer() = spm.save(SharedPreferencesManager.BASE_URL, server.baseUrl)

    @After
    fun tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler)
        GlobalContext.stopKoin()
        server.close()
    }

    fun community(name: String, calendar: Boolean = false, resources: Boolean = false, gallery: Boolean = false) =
        server.addCommunity(RelayApiServer.Community(UUID.randomUUID(), appId, name, listOf(RelayApiServer.Channel(UUID.randomUUID(), "General")),
            calendar = calendar, resources = resources, gallery = gallery))

    /** Ann Smith, member of the given communities, with her access token stored. */
    fun signIn(vararg communities: RelayApiServer.Community, admin: Boolean = false): RelayApiServer.User {
        val user = server.addUser("Ann", "Smith", "+27821234567", "ann@example.com")
        communities.forEach { server.subscribe(user, it, admin) }
        spm.save(SharedPreferencesManager.ACCESS_TOKEN, user.token)
        return user
    }

    fun start(intent: Intent? = null): AppActivity =
        (if (intent == null) Robolectric.buildActivity(AppActivity::class.java) else Robolectric.buildActivity(AppActivity::class.java, intent))
            .setup().get()

    /** Starts signed in and waits for the main screen's tabs. */
    fun startSignedIn(): AppActivity = start().also { activity -> waitUntil { mainDestination(activity) != null && activity.findViewById<TextView>(R.id.text_user_name)?.text?.isNotEmpty() == true } }

    fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // a view the condition reads may not exist yet while the screens change
            if (runCatching(condition).getOrDefault(false)) return
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(10)
        }
    }

    fun appDestination(activity: AppActivity): Int? =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_app_fragment)!!.findNavController().currentDestination?.id

    fun drawerController(activity: AppActivity): NavController = Navigation.findNavController(activity, R.id.nav_host_drawer_fragment)

    fun mainDestination(activity: AppActivity): Int? = activity.findViewById<View>(R.id.nav_host_main_fragment)
        ?.let { runCatching { Navigation.findNavController(it).currentDestination?.id }.getOrNull() }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    fun dialogMessage(): String? = latestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    fun text(activity: AppActivity, id: Int): String = activity.findViewById<TextView>(id).text.toString()
}
