package za.co.zenlarel.zenlarel

import android.app.Application
import android.os.Looper
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import za.co.zenlarel.stub.LiftClubServer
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
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "no answer within 10 s" }
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
