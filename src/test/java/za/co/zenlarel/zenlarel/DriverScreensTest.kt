package za.co.zenlarel.zenlarel

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import java.time.Instant
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import za.co.zenlarel.stub.LiftClubServer
import za.co.zenlarel.zenlarel.activities.CreateTripActivity
import za.co.zenlarel.zenlarel.activities.MyDrivingTripsActivity
import za.co.zenlarel.zenlarel.activities.RiderRequestsActivity
import za.co.zenlarel.zenlarel.sdk.Zenlarel
import za.co.zenlarel.zenlarel.utils.Globals
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager

@RunWith(RobolectricTestRunner::class)
class DriverScreensTest : LiftClubTest() {
    private val school by lazy { server.addOrganisation("School") }
    private val user by lazy { server.addUser("Sipho", "Dlamini", null).also { logIn(it) } }
    private val driver by lazy { server.addDriver(user, school) }
    private val vehicle by lazy { server.addVehicle(driver, "Toyota", "Corolla", "CA 123", 3) }

    private fun booking(trip: LiftClubServer.Trip, name: String) =
        LiftClubServer.Booking(UUID.randomUUID(), trip, server.addRider(server.addUser(name, "Mokoena", null), school), 1)
            .also { server.bookings.add(it) }

    @Test
    fun aDriverAnswersTheRidersThenStartsAndEndsTheTripOrCancelsIt() {
        val trip = trip(driver, vehicle, null, Globals.TO)
        val accepted = booking(trip, "Thandi")
        val rejected = booking(trip, "Lerato")
        val cancelled = trip(driver, vehicle, null, Globals.FROM)

        val screen = enter(MyDrivingTripsActivity::class.java) { Zenlarel.drivingTrips(it, null) }
        val trips = screen.findViewById<ListView>(R.id.list_trips)
        await { trips.adapter?.count == 2 }
        trips.click(0)
        val allocations = screen.findViewById<ListView>(R.id.list_allocations)
        await { allocations.adapter?.count == 2 }

        allocations.click(0)
        shown<AlertDialog>().press(DialogInterface.BUTTON_POSITIVE)
        await { accepted.status == "accepted" }
        allocations.click(1)
        shown<AlertDialog>().press(DialogInterface.BUTTON_NEGATIVE)
        reasonField().setText("Car is full")
        shown<AlertDialog>().press(DialogInterface.BUTTON_POSITIVE)
        await { rejected.status == "rejected" }

        screen.findViewById<View>(R.id.button_start).performClick()
        await { trip.status == "started" && screen.findViewById<View>(R.id.button_end).isEnabled }
        screen.findViewById<View>(R.id.button_end).performClick()
        await { screen.findViewById<TextView>(R.id.text_trip).text.endsWith("ended") }
        assertEquals(listOf("booked", "accepted", "trip_started", "trip_ended"), accepted.actions.map { it.first })

        trips.click(1)
        await { screen.findViewById<TextView>(R.id.text_trip).text.endsWith("scheduled") }
        screen.findViewById<View>(R.id.button_cancel).performClick()
        reasonField().setText("Car broke down")
        shown<AlertDialog>().press(DialogInterface.BUTTON_POSITIVE)
        await { screen.findViewById<TextView>(R.id.text_trip).text.endsWith("cancelled") }
        assertEquals("cancelled", cancelled.status)
        assertFalse(screen.findViewById<View>(R.id.button_cancel).isEnabled)
    }

    @Test
    fun aDriverPicksARiderRequestAndTheTripIsForIt() {
        vehicle
        val rider = server.addUser("Thandi", "Mokoena", null)
        val request = LiftClubServer.RiderRequest(UUID.randomUUID(), server.addRider(rider, school), null, "To the match", Instant.now())
        server.riderRequests.add(request)
        spm.save(SharedPreferencesManager.DRIVER_CHECKLIST_SHOWN, true)
        val createTrip = enter(CreateTripActivity::class.java) { Zenlarel.createTrip(it, school.id, null, null, null) }
        val form = createTrip.supportFragmentManager.fragments.single().requireView()
        await { form.findViewById<View>(R.id.container_vehicles).visibility == View.VISIBLE }

        form.findViewById<View>(R.id.button_fulfill_request).performClick()
        val pick = shadowOf(createTrip).nextStartedActivityForResult.intent
        assertEquals(school.id.toString(), pick.getStringExtra("ORGANISATION_ID"))
        val requests = start(RiderRequestsActivity::class.java, pick)
        val list = requests.findViewById<ListView>(R.id.list_requests)
        await { list.adapter?.count == 1 }
        list.click(0)
        assertEquals(Activity.RESULT_OK, shadowOf(requests).resultCode)

        shadowOf(createTrip).receiveResult(pick, Activity.RESULT_OK, shadowOf(requests).resultIntent)
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.container_request).visibility)
        assertEquals("Helping out Thandi Mokoena with a trip", form.findViewById<TextView>(R.id.text_requestor).text.toString())
    }

    // The reason field of the shown reason dialog
    private fun reasonField(): EditText = editText(shown<AlertDialog>().window!!.decorView)!!

    private fun editText(view: View): EditText? = view as? EditText
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { editText(group.getChildAt(it)) } }
}
