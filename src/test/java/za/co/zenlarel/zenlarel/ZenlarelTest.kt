package za.co.zenlarel.zenlarel

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import com.google.android.libraries.places.api.Places
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import za.co.zenlarel.stub.LiftClubServer
import za.co.zenlarel.zenlarel.activities.BookTripActivity
import za.co.zenlarel.zenlarel.activities.LoginCheckActivity
import za.co.zenlarel.zenlarel.models.User
import za.co.zenlarel.zenlarel.models.ZenlarelConfig
import za.co.zenlarel.zenlarel.sdk.Zenlarel
import za.co.zenlarel.zenlarel.sdk.ZenlarelSingleton
import za.co.zenlarel.zenlarel.services.NetworkResponseListener
import za.co.zenlarel.zenlarel.utils.Globals
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager

@RunWith(RobolectricTestRunner::class)
class ZenlarelTest : LiftClubTest() {
    private fun config() = ZenlarelConfig(googleMapsApiKey = "maps-key", fcmToken = "fcm-1", installationId = "host-installation",
        userId = "host-user", phoneNumber = "0820000000", email = "", deeplinkURL = "relay://open", clientId = "client",
        clientSecret = "secret", userFirstName = "Thandi", userLastName = "Mokoena")

    @Test
    fun setupWithALoginRefreshesTheProfileAndRegistersTheInstallation() {
        val user = server.addUser("Thandi", null, "0820000000")
        server.addRider(user, server.addOrganisation("School"))
        logIn(user)
        var setUp = false
        Zenlarel.setOnSetupListener(object : ZenlarelSingleton.OnSetupListener {
            override fun onSetupComplete() { setUp = true }
        })

        Zenlarel(context, config().apply { fcmToken = null })

        assertTrue(Places.isInitialized())
        assertEquals("relay://open", spm.getValueString(SharedPreferencesManager.DEEP_LINK_URL))
        assertEquals("", spm.getValueString(SharedPreferencesManager.EMAIL))
        await { spm.getValueString(SharedPreferencesManager.USER) != "" && spm.getValueString(SharedPreferencesManager.INSTALLATION_ID) != "" }
        val stored = Gson().fromJson(spm.getValueString(SharedPreferencesManager.USER), User::class.java)
        assertEquals("Mokoena", stored.lastName)
        assertEquals("School", stored.organisations.single().name)
        assertTrue(setUp)
        val installation = server.installations.first { it.id.toString() == spm.getValueString(SharedPreferencesManager.INSTALLATION_ID) }
        assertEquals("host-installation", installation.body.get("third_party_installation_id").asString)

        Zenlarel.setFCMToken(context, "fcm-2")
        await { installation.body.get("fcm_token").asString == "fcm-2" }
    }

    @Test
    fun withoutALoginSetupStaysLocalAndLogoutForgetsTheSession() {
        spm.save(SharedPreferencesManager.IS_STAGING, true)
        Zenlarel(context, config().apply { fcmToken = null })
        assertFalse(Zenlarel.isLoggedIn(context))
        assertFalse(Zenlarel.isStagingMode(context))
        assertTrue(server.installations.isEmpty())

        val user = server.addUser("Thandi", "Mokoena", null)
        logIn(user)
        spm.save(SharedPreferencesManager.INSTALLATION_ID, "installation")
        assertTrue(Zenlarel.isLoggedIn(context))
        Zenlarel.logout(context)
        assertFalse(Zenlarel.isLoggedIn(context))
        assertEquals("", spm.getValueString(SharedPreferencesManager.INSTALLATION_ID))
    }

    @Test
    fun profileIsReadAndUpdatedWithItsPicture() {
        val user = server.addUser("Thandi", "Mokoena", null)
        logIn(user)
        var updated: User? = null
        val profile = User(firstName = "Thandiwe", homeAddress = "12 Oak Street")
        Zenlarel.updateProfile(context, profile, byteArrayOf(1, 2, 3), listener { updated = it })
        await { updated != null }
        assertEquals("Thandiwe", user.firstName)
        assertEquals("12 Oak Street", updated!!.homeAddress)
        assertTrue(updated!!.image!!.startsWith(server.url))

        var read: User? = null
        Zenlarel.getProfile(context, listener { read = it })
        await { read != null }
        assertEquals("Mokoena", read!!.lastName)
    }

    @Test
    fun countsTripsAndRiderRequestsOfTheUsersOrganisations() {
        val school = server.addOrganisation("School")
        val driverUser = server.addUser("Sipho", "Dlamini", null)
        val driver = server.addDriver(driverUser, school)
        val vehicle = server.addVehicle(driver, "Toyota", "Corolla", "CA 123", 3)
        val event = UUID.randomUUID()
        val tomorrow = Instant.now().plus(1, ChronoUnit.DAYS)
        for ((direction, start) in listOf(Globals.TO to tomorrow, Globals.FROM to tomorrow, Globals.TO to tomorrow.minus(2, ChronoUnit.DAYS))) {
            server.trips.add(LiftClubServer.Trip(UUID.randomUUID(), driver, vehicle.id, event, null, direction, "place", null, start, 3))
        }
        val rider = server.addUser("Thandi", "Mokoena", null)
        val riderMember = server.addRider(rider, school)
        server.riderRequests.add(LiftClubServer.RiderRequest(UUID.randomUUID(), riderMember, event, "A lift please", Instant.now()))
        server.riderRequests.add(LiftClubServer.RiderRequest(UUID.randomUUID(), riderMember, null, "Any lift", Instant.now()))
        logIn(rider)

        val counts = mutableListOf<Int>()
        val listener = object : Zenlarel.GetCountListener {
            override fun onSuccess(count: Int) { counts.add(count) }
            override fun onFail(errorMessage: String) { counts.add(-1) }
        }
        Zenlarel.getNumTrips(context, school.id, event, Globals.TO, null, null, null, listener)
        await { counts.size == 1 }
        Zenlarel.getNumRiderRequests(context, school.id, event, listener)
        await { counts.size == 2 }
        spm.save(SharedPreferencesManager.ACCESS_TOKEN, "expired")
        Zenlarel.getNumTrips(context, null, null, null, null, null, null, listener)
        await { counts.size == 3 }
        assertEquals(listOf(1, 1, -1), counts)
    }

    @Test
    fun notificationsOpenWhatTheirDataNamesThroughTheLoginCheck() {
        val tripId = UUID.randomUUID().toString()
        val message = RemoteMessage(Bundle().apply {
            putString("zenlarel", "1"); putString("title", "Trip booked"); putString("type", "book_trip"); putString("trip_id", tripId)
        })
        assertTrue(Zenlarel.isZenlarelNotification(message))
        assertFalse(Zenlarel.isZenlarelNotificationGCM(Bundle()))
        val defaultIntent = Intent(Intent.ACTION_VIEW)

        Zenlarel.handleFcmMessage(context, message, defaultIntent)
        Zenlarel.handleFcmMessageGCM(context, Bundle().apply { putString("zenlarel", "1"); putString("title", "News") }, defaultIntent)

        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        val opened = notifications.associate { it.extras.getString(Notification.EXTRA_TITLE) to shadowOf(it.contentIntent).savedIntent }
        assertEquals(LoginCheckActivity::class.java.name, opened["Trip booked"]!!.component!!.className)
        val next = opened["Trip booked"]!!.getParcelableExtra<Intent>("NEXT_INTENT")!!
        assertEquals(BookTripActivity::class.java.name, next.component!!.className)
        assertEquals(tripId, next.getStringExtra("TRIP_ID"))
        assertEquals(Intent.ACTION_VIEW, opened["News"]!!.action)
    }

    private fun listener(onSuccess: (User) -> Unit) = object : NetworkResponseListener<User> {
        override fun notReached() {}
        override fun isLoading(isLoading: Boolean) {}
        override fun success(code: Int, data: User) = onSuccess(data)
        override fun failure(code: Int, errorMessage: String) {}
    }
}
