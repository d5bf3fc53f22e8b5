package za.co.zenlarel.zenlarel

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.ListView
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import za.co.zenlarel.stub.LiftClubServer
import za.co.zenlarel.zenlarel.activities.LoginCheckActivity
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager

/**
 * Runs the lift-club API stand-in for each test and points the module's API_URL setting at it.
 */
abstract class LiftClubTest {
    protected lateinit var server: LiftClubServer
    protected val context: Application get() = RuntimeEnvironment.getApplication()
    protected val spm get() = SharedPreferencesManager(context)

    @Before
    fun startServer() {
        // Spinners select as on a device: listeners hear of it after layout, not at once
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        server = LiftClubServer().start()
        spm.save(SharedPreferencesManager.API_URL, server.url)
    }

    @After
    fun stopServer() = server.stop()

    // The stored login LoginActivity leaves behind
    protected fun logIn(user: LiftClubServer.User) = spm.save(SharedPreferencesManager.ACCESS_TOKEN, user.accessToken)

    // The API's answers are handed on on the main looper: run it until the condition holds
    protected fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // a view the condition reads may not exist yet while the screens change
        while (!runCatching(condition).getOrDefault(false)) {
            check(System.currentTimeMillis() < end) { "no answer within 10 s" }
            Thread.sleep(5)
            idle()
        }
    }

    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // Starts the screen of the intent; the server answers once the screen is up (holding its lock
    // keeps it from answering before)
    protected fun <T : Activity> start(type: Class<T>, intent: Intent): T =
        synchronized(server) { Robolectric.buildActivity(type, intent).setup().get() }

    // Runs a Zenlarel entry point from a host screen, then the login check, then the screen it leads to
    protected fun <T : Activity> enter(type: Class<T>, entry: (Context) -> Unit): T {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        entry(host)
        val check = Robolectric.buildActivity(LoginCheckActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        return start(type, shadowOf(check).nextStartedActivity)
    }

    protected inline fun <reified T : Dialog> shown(): T = ShadowDialog.getShownDialogs().filterIsInstance<T>().last()

    // A dialog's button hands its click on through the main looper
    protected fun Dialog.press(button: Int) {
        val view = if (this is androidx.appcompat.app.AlertDialog) getButton(button) else (this as android.app.AlertDialog).getButton(button)
        view.performClick()
        idle()
    }

    protected fun ListView.click(position: Int) = performItemClick(null, position, position.toLong())

    protected fun trip(driver: LiftClubServer.Member, vehicle: LiftClubServer.Vehicle, event: UUID?, direction: String, seats: Int = 3) =
        LiftClubServer.Trip(UUID.randomUUID(), driver, vehicle.id, event, null, direction, "place", "Prize giving",
            Instant.now().plus(1, ChronoUnit.DAYS), seats).also { server.trips.add(it) }
}
