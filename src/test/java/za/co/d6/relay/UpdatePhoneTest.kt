package za.co.d6.relay

import android.view.View
import android.widget.EditText
import com.hbb20.CountryCodePicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import za.co.d6.relay.data.local.SharedPreferencesManager
import za.co.d6.relay.presentation.activities.AppActivity
import za.co.zenlarel.zenlarel.sdk.Zenlarel
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager as LiftClubSettings

/**
 * The profile screen: Log out, and changing the phone number, from the profile screen to the PIN
 * screen.
 */
class UpdatePhoneTest : RelayTest() {

    private fun openUpdatePhone(): AppActivity {
        signIn(community("Ridgeway"))
        val activity = startSignedIn()
        activity.findViewById<View>(R.id.button_view_account).performClick()
        waitUntil { activity.findViewById<View>(R.id.edit_phone)?.hasOnClickListeners() == true }
        activity.findViewById<View>(R.id.edit_phone).performClick()
        waitUntil { drawerController(activity).currentDestination?.id == R.id.updatePhoneNumberFragment }
        activity.findViewById<CountryCodePicker>(R.id.country_code_picker).setCountryForPhoneCode(27)
        return activity
    }

    private fun enter(activity: AppActivity, number: String) {
        activity.findViewById<EditText>(R.id.edit_phone_number).setText(number)
        assertTrue(activity.findViewById<View>(R.id.button_next).isEnabled)
        activity.findViewById<View>(R.id.button_next).performClick()
    }

    @Test
    fun thePinSentToANewNumberMakesItTheUsersAndTheProfileShowsIt() {
        val activity = openUpdatePhone()

        enter(activity, "831234567")

        waitUntil { drawerController(activity).currentDestination?.id == R.id.updatePhoneOTPFragment }
        val pin = server.messages.single { it.to == "+27831234567" }.text.filter(Char::isDigit)
        activity.findViewById<EditText>(R.id.edit_otp).setText(pin)
        waitUntil { drawerController(activity).currentDestination?.id == R.id.profileFragment && text(activity, R.id.edit_phone) == "+27831234567" }
        assertEquals("+27831234567", server.users.single().phoneNumber)
    }

    @Test
    fun anInvalidNumberOnlyShowsAMessageAndTheApisRefusalShowsToo() {
        server.addUser("Bo", "Dlamini", "+27831234567")
        val activity = openUpdatePhone()

        enter(activity, "12")
        waitUntil { dialogMessage() == context.getString(R.string.invalid_number_message) }
        assertEquals(R.id.updatePhoneNumberFragment, drawerController(activity).currentDestination?.id)

        enter(activity, "831234567")
        waitUntil { dialogMessage() == "This phone number is already in use" }
        assertTrue(server.phoneChanges.isEmpty())
        assertEquals(R.id.updatePhoneNumberFragment, drawerController(activity).currentDestination?.id)
    }

    @Test
    fun logOutEndsTheSessionAndStartsTheAppAgain() {
        signIn(community("Ridgeway"))
        val activity = startSignedIn()
        activity.findViewById<View>(R.id.button_view_account).performClick()
        waitUntil { activity.findViewById<View>(R.id.button_logout)?.hasOnClickListeners() == true }

        LiftClubSettings(context).save(LiftClubSettings.ACCESS_TOKEN, "lift-club-token")
        activity.findViewById<View>(R.id.button_logout).performClick()

        assertEquals("", spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN))
        assertFalse(Zenlarel.isLoggedIn(context))
        assertTrue(activity.isFinishing)
        assertEquals(AppActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
