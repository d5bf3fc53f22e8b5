package za.co.zenlarel.zenlarel

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import za.co.zenlarel.zenlarel.activities.AddCardActivity
import za.co.zenlarel.zenlarel.activities.AddZenlarelActivity
import za.co.zenlarel.zenlarel.activities.LoginActivity
import za.co.zenlarel.zenlarel.activities.SettingsActivity
import za.co.zenlarel.zenlarel.activities.VehicleManagementActivity
import za.co.zenlarel.zenlarel.activities.ZenlarelManagementActivity
import za.co.zenlarel.zenlarel.models.Organisation
import za.co.zenlarel.zenlarel.models.User
import za.co.zenlarel.zenlarel.sdk.Zenlarel
import za.co.zenlarel.zenlarel.sdk.ZenlarelSingleton
import za.co.zenlarel.zenlarel.utils.Globals
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest : LiftClubTest() {
    @Test
    fun theLoginStoresTheSessionRegistersTheDeviceAndGoesOn() {
        val user = server.addUser("Thandi", "Mokoena", "0820000000")
        server.addClient("client", "secret")
        spm.save(SharedPreferencesManager.CLIENT_ID, "client")
        spm.save(SharedPreferencesManager.CLIENT_SECRET, "not the secret")
        spm.save(SharedPreferencesManager.FCM_TOKEN, "fcm-1")
        var setUp = false
        Zenlarel.setOnSetupListener(object : ZenlarelSingleton.OnSetupListener {
            override fun onSetupComplete() { setUp = true }
        })
        val login = enter(LoginActivity::class.java) { Zenlarel.settings(it) }

        login.findViewById<EditText>(R.id.edit_phone_number).setText("0820000000")
        login.findViewById<View>(R.id.button_login).performClick()
        await { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Unknown app", ShadowToast.getTextOfLatestToast())

        spm.save(SharedPreferencesManager.CLIENT_SECRET, "secret")
        login.findViewById<EditText>(R.id.edit_phone_number).setText("0820000001")
        login.findViewById<View>(R.id.button_login).performClick()
        await { ShadowToast.shownToastCount() == 2 }
        assertEquals("No lift-club account has this phone number", ShadowToast.getTextOfLatestToast())

        login.findViewById<EditText>(R.id.edit_phone_number).setText("0820000000")
        login.findViewById<View>(R.id.button_login).performClick()
        await { login.isFinishing && server.installations.isNotEmpty() }
        assertEquals(user.accessToken, spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN))
        assertTrue(setUp)
        assertEquals("fcm-1", server.installations.single().body.get("fcm_token").asString)
        assertEquals(SettingsActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun settingsLeadToVehiclesLiftClubsAndTheCardAndLogOut() {
        val school = server.addOrganisation("School")
        val user = server.addUser("Sipho", "Dlamini", null)
        val driver = server.addDriver(user, school)
        server.addVehicle(driver, "Toyota", "Corolla", "CA 123", 3)
        server.addVehicle(server.addDriver(user, server.addOrganisation("Club")), "VW", "Polo", "CA 456", 4)
        logIn(user)
        spm.save(SharedPreferencesManager.USER, Gson().toJson(User(organisations = listOf(Organisation(school.id, "School", driver.id)))))
        val settings = enter(SettingsActivity::class.java) { Zenlarel.settings(it) }

        val opened = listOf(R.id.button_vehicles, R.id.button_zipalongs, R.id.button_add_card).map {
            settings.findViewById<View>(it).performClick()
            shadowOf(settings).nextStartedActivity.component!!.className
        }
        assertEquals(listOf(VehicleManagementActivity::class.java.name, ZenlarelManagementActivity::class.java.name, AddCardActivity::class.java.name), opened)

        val vehicles = start(VehicleManagementActivity::class.java,
            Intent(context, VehicleManagementActivity::class.java).putExtra("ORGANISATION_ID", school.id.toString()))
        await { vehicles.findViewById<ListView>(R.id.list_vehicles).adapter?.count == 1 }
        assertEquals(Globals.RESULT_REFRESH, shadowOf(vehicles).resultCode)

        val clubs = start(ZenlarelManagementActivity::class.java, Intent(context, ZenlarelManagementActivity::class.java))
        await { clubs.findViewById<ListView>(R.id.list_zipalongs).adapter?.count == 2 }
        clubs.findViewById<View>(R.id.button_add).performClick()
        assertEquals(AddZenlarelActivity::class.java.name, shadowOf(clubs).nextStartedActivity.component!!.className)

        settings.findViewById<View>(R.id.button_logout).performClick()
        assertFalse(Zenlarel.isLoggedIn(context))
        assertTrue(settings.isFinishing)
    }
}
