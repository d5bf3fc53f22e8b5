package za.co.d6.relay

import android.view.View
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Test
import relayapi.RelayApiServer
import za.co.d6.relay.data.local.SharedPreferencesManager

/**
 * The program's start: RelayApplication, AppActivity, the splash and continueAfterSplash.
 */
class AppStartTest : RelayTest() {

    @Test
    fun withoutAccessTokenTheStartReachesLogin() {
        val activity = start()
        waitUntil { appDestination(activity) == R.id.loginFragment }
    }

    @Test
    fun withAccessTokenTheStartReachesTheDrawerWithTheNoticesTab() {
        signIn(community("Ridgeway"))

        val activity = start()

        waitUntil { text(activity, R.id.text_user_name) == "Ann Smith" }
        assertEquals(R.id.drawerFragment, appDestination(activity))
        assertEquals(R.id.mainFragment, drawerController(activity).currentDestination?.id)
        assertEquals(R.id.nav_notices, mainDestination(activity))
    }

    @Test
    fun aBlockMessageHoldsTheStartUntilItsButtonContinues() {
        server.blockRules += RelayApiServer.BlockRule(appId, "2.0", "Please update", "This version stops working soon.", "continue", null)

        val activity = start()

        waitUntil { activity.findViewById<View>(R.id.container_block_message).visibility == View.VISIBLE }
        assertEquals("This version stops working soon.", text(activity, R.id.text_body))
        assertEquals(R.id.splashFragment, appDestination(activity))
        activity.findViewById<Button>(R.id.button_action).performClick()
        waitUntil { appDestination(activity) == R.id.loginFragment }
    }

    @Test
    fun anUpdateBlockStaysAndItsButtonOpensTheUpdate() {
        server.blockRules += RelayApiServer.BlockRule(appId, "1.0.1", "Update needed", "Get the new version.", "update", "https://example.com/relay")

        val activity = start()

        waitUntil { activity.findViewById<View>(R.id.container_block_message).visibility == View.VISIBLE }
        assertEquals("Update needed", text(activity, R.id.text_title))
        activity.findViewById<Button>(R.id.button_action).performClick()
        assertEquals("https://example.com/relay", org.robolectric.Shadows.shadowOf(activity).nextStartedActivity.dataString)
        assertEquals(R.id.splashFragment, appDestination(activity))
    }

    @Test
    fun theMigrationVideoIsShownOnceAndSkipGoesOnToTheDrawer() {
        signIn(community("Ridgeway"))
        server.welcomeVideos[appId] = "https://example.com/welcome" to "dQw4w9WgXcQ"
        spm.save(SharedPreferencesManager.SHOW_MIGRATION_VIDEO, true)

        val activity = start()

        waitUntil { appDestination(activity) == R.id.migrationVideoFragment && server.requests.any { it.path.endsWith("welcome-video") } }
        activity.findViewById<View>(R.id.button_skip).performClick()
        waitUntil { appDestination(activity) == R.id.drawerFragment }
        assertEquals(false, spm.getValueBoolean(SharedPreferencesManager.SHOW_MIGRATION_VIDEO, true))
    }
}
