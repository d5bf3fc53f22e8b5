package za.co.d6.relay

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import java.io.IOException
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import za.co.d6.relay.data.local.SharedPreferencesManager
import za.co.d6.relay.presentation.activities.AppActivity
import za.co.d6.relay.viewModels.OnboardingViewModel

/**
 * AppActivity's own jobs (its deep links: ZenlarelJoinTest): the uncaught-exception handler, the
 * push installation, the fallback base URL, loaders and messages, and the stored language.
 */
class AppActivityTest : RelayTest() {

    @Test
    fun anUnauthorizedAnswerLogsOutWithTheMigrationMessageOnceAndSessionExpired() {
        community("Ridgeway")
        spm.save(SharedPreferencesManager.ACCESS_TOKEN, "expired-token")

        val controller = Robolectric.buildActivity(AppActivity::class.java)
        val onboarding = AppActivity::class.java.getDeclaredField("onboardingViewModel").apply { isAccessible = true }
            .get(controller.get()) as OnboardingViewModel
        onboarding.isMigration.value = true
        val activity = controller.setup().get()

        waitUntil { dialogMessage() == context.getString(R.string.session_expired_message) }
        assertEquals(1, ShadowDialog.getShownDialogs().count {
            it.findViewById<TextView>(android.R.id.message)?.text?.toString() == context.getString(R.string.migration_error)
        })
        assertEquals(false, onboarding.isMigration.value)
        assertEquals("", spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN))
        latestDialog()!!.findViewById<View>(android.R.id.button1).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(AppActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun otherUncaughtExceptionsShowTheirMessage() {
        start()

        Thread { throw IOException("no route") }.apply { start(); join() }
        waitUntil { dialogMessage() == context.getString(R.string.connetion_failure_message) }
        Thread { throw IllegalStateException("bug") }.apply { start(); join() }
        waitUntil { dialogMessage() == context.getString(R.string.unexpected_error) }
    }

    @Test
    fun theInstallationRegistersThePushTokenAndMigratesThePreviousOne() {
        signIn(community("Ridgeway"))
        spm.save(SharedPreferencesManager.FCM_TOKEN, "fcm-token")
        spm.save(SharedPreferencesManager.D6_COMMS_INSTALLATION_ID, "legacy-1")
        server.legacyInstallations["legacy-1"] = "old-token"

        start()

        waitUntil { server.installations.size == 2 && spm.getValueString(SharedPreferencesManager.D6_COMMS_INSTALLATION_ID).isEmpty() }
        val current = server.installations.single { it.token == "fcm-token" }
        assertEquals("fcm", current.pushProvider)
        assertTrue(server.installations.any { it.token == "old-token" })
        assertTrue(server.installations.any { it.id.toString() == spm.getValueString(SharedPreferencesManager.INSTALLATION_ID) })
    }

    @Test
    fun anUnreachableBaseUrlFallsBackAndTheDebugSnackbarSaysSo() {
        val closedPort = ServerSocket(0).use { it.localPort }
        spm.save(SharedPreferencesManager.BASE_URL, "http://localhost:$closedPort/")
        spm.save(SharedPreferencesManager.FALLBACK_BASE_URLS, server.baseUrl)
        spm.save(SharedPreferencesManager.DEBUG_FALLBACK_URLS, true)
        signIn(community("Ridgeway"))

        val activity = start()

        waitUntil { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString() == "Fallback base URL used: ${server.baseUrl}" }
        waitUntil { text(activity, R.id.text_user_name) == "Ann Smith" }
    }

    @Test
    fun loadersBlockTouchesAndMessagesReplaceEachOther() {
        val activity = start()
        waitUntil { appDestination(activity) == R.id.loginFragment }
        val touch = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10f, 10f, 0)

        activity.onLoadingStart()
        waitUntil { activity.findViewById<View>(R.id.loader).visibility == View.VISIBLE }
        assertTrue(activity.dispatchTouchEvent(touch))

        activity.showGeneralMessage(null)
        waitUntil { activity.findViewById<View>(R.id.loader).visibility == View.GONE }
        assertEquals(context.getString(R.string.unexpected_error), dialogMessage())
        val first = latestDialog()
        activity.showGeneralMessage("Title", "Second message")
        assertEquals(false, first!!.isShowing)
        assertEquals("Second message", dialogMessage())

        activity.showGeneralToast("Once")
        activity.showGeneralToast("Twice")
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals("Twice", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theStoredLanguageIsTheActivitysLocale() {
        spm.save(SharedPreferencesManager.APP_LANGUAGE, "af")

        val activity = start()

        assertEquals("af", activity.resources.configuration.locales[0].language)
    }
}
