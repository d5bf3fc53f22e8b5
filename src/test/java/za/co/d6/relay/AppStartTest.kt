package za.co.d6.relay

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import relayapi.RelayApiServer
import za.co.d6.relay.data.local.SharedPreferencesManager
import za.co.d6.relay.presentation.activities.AppActivity

/**
 * The program's start: RelayApplication, AppActivity, the splash and continueAfterSplash, against
 * the Relay API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val server = RelayApiServer()
    private val spm: SharedPreferencesManager get() = GlobalContext.get().get()

    @Before
    fun pointAtServer() = spm.save(SharedPreferencesManager.BASE_URL, server.baseUrl)

    @After
    fun tearDown() {
        GlobalContext.stopKoin()
        server.close()
    }

    @Test
    fun withoutAccessTokenTheStartReachesLogin() {
        val activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        waitUntil { appDestination(activity) == R.id.loginFragment }
    }

    @Test
    fun withAccessTokenTheStartReachesTheDrawerWithTheNoticesTab() {
        val user = server.addUser("Ann", "Smith", "+27821234567")
        val community = server.addCommunity(RelayApiServer.Community(java.util.UUID.randomUUID(), appId(), "Ridgeway", emptyList()))
        server.subscribe(user, community)
        spm.save(SharedPreferencesManager.ACCESS_TOKEN, user.token)

        val activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()

        waitUntil { activity.findViewById<TextView>(R.id.text_user_name)?.text.toString() == "Ann Smith" }
        assertEquals(R.id.drawerFragment, appDestination(activity))
        assertEquals(R.id.mainFragment, activity.supportFragmentManager.findFragmentById(R.id.nav_host_app_fragment)!!
            .childFragmentManager.fragments[0].childFragmentManager.findFragmentById(R.id.nav_host_drawer_fragment)!!
            .findNavController().currentDestination?.id)
        assertEquals(R.id.nav_notices, activity.findViewById<View>(R.id.nav_host_main_fragment).let {
            androidx.navigation.Navigation.findNavController(it).currentDestination?.id
        })
    }

    @Test
    fun aBlockMessageHoldsTheStartUntilItsButtonContinues() {
        server.blockRules += RelayApiServer.BlockRule(appId(), "2.0", "Please update", "This version stops working soon.", "continue", null)

        val activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()

        waitUntil { activity.findViewById<View>(R.id.container_block_message)?.visibility == View.VISIBLE }
        assertEquals("This version stops working soon.", activity.findViewById<TextView>(R.id.text_body).text.toString())
        assertEquals(R.id.splashFragment, appDestination(activity))
        activity.findViewById<Button>(R.id.button_action).performClick()
        waitUntil { appDestination(activity) == R.id.loginFragment }
    }

    private fun appId() = GlobalContext.get().get<android.content.Context>().getString(R.string.app_id)

    private fun appDestination(activity: AppActivity): Int? =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_app_fragment)!!.findNavController().currentDestination?.id

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(20)
        }
    }
}
