package za.co.d6.relay

import android.content.Context
import android.view.View
import android.widget.EditText
import com.hbb20.CountryCodePicker
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import za.co.d6.relay.data.local.SharedPreferencesManager
import za.co.d6.relay.presentation.activities.AppActivity
import za.co.zenlarel.zenlarel.activities.LoginActivity

/**
 * Sign-in from the login screen through the PIN screen.
 */
class LoginTest : RelayTest() {

    private fun openLogin(): AppActivity = start().also { activity ->
        waitUntil { appDestination(activity) == R.id.loginFragment }
        activity.findViewById<CountryCodePicker>(R.id.country_code_picker).setCountryForPhoneCode(27)
    }

    private fun next(activity: AppActivity, entry: String) {
        activity.findViewById<EditText>(R.id.edit_phone_number).setText(entry)
        activity.findViewById<View>(R.id.button_next).performClick()
    }

    private fun enterPin(activity: AppActivity, pin: String) = activity.findViewById<EditText>(R.id.edit_otp).setText(pin)

    private fun pinSentTo(to: String) = server.messages.last { it.to == to }.text.filter(Char::isDigit)

    private fun shows(activity: AppActivity, text: String) =
        ArrayList<View>().also { activity.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()

    @Test
    fun aPinSentToThePhoneSignsInToTheDrawer() {
        server.subscribe(server.addUser("Ann", "Smith", "+27821234567"), community("Ridgeway"))
        val activity = openLogin()

        next(activity, "821234567")
        waitUntil { appDestination(activity) == R.id.loginOTPFragment && shows(activity, "+27821234567") }
        enterPin(activity, pinSentTo("+27821234567"))

        waitUntil { appDestination(activity) == R.id.drawerFragment && text(activity, R.id.text_user_name) == "Ann Smith" }
        val settings = context.getSharedPreferences(SharedPreferencesManager.PREFERENCES_NAME, Context.MODE_PRIVATE)
        assertEquals(server.users.single().token, settings.getString(SharedPreferencesManager.ACCESS_TOKEN, null))
        assertTrue(settings.getString(SharedPreferencesManager.REFRESH_TOKEN, "")!!.isNotEmpty())
        assertTrue(settings.getLong(SharedPreferencesManager.EXPIRES_AT, 0) > System.currentTimeMillis())
        // the lift-club module has the signed-in user in this run
        val liftClubLogin = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals("+27821234567", liftClubLogin.findViewById<EditText>(za.co.zenlarel.zenlarel.R.id.edit_phone_number).text.toString())
    }

    @Test
    fun anInvalidNumberSendsNothingAndAWrongPinShowsTheServersMessageUntilANewOne() {
        server.subscribe(server.addUser("Ann", "Smith", "+27821234567", "ann@example.com"), community("Ridgeway"))
        val activity = openLogin()

        next(activity, "12")
        waitUntil { dialogMessage() == context.getString(R.string.invalid_number_message) }
        assertTrue(server.messages.isEmpty())
        assertEquals(R.id.loginFragment, appDestination(activity))

        activity.findViewById<View>(R.id.button_switch_method).performClick()
        next(activity, "ann@example.com")
        waitUntil { appDestination(activity) == R.id.loginOTPFragment && shows(activity, "ann@example.com") }
        val sent = pinSentTo("ann@example.com")
        enterPin(activity, if (sent == "000000") "111111" else "000000")
        waitUntil { dialogMessage() == "Invalid PIN" }
        assertEquals("", spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN))

        // Resend shows once the timer has run out; the new PIN signs in and the first one is spent
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        activity.findViewById<View>(R.id.button_resend).performClick()
        waitUntil { server.messages.size == 2 }
        enterPin(activity, pinSentTo("ann@example.com"))
        waitUntil { appDestination(activity) == R.id.drawerFragment }
    }
}
