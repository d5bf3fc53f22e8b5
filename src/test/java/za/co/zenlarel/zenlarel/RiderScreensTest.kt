package za.co.zenlarel.zenlarel

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import java.time.Instant
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import za.co.zenlarel.stub.LiftClubServer
import za.co.zenlarel.zenlarel.activities.BookTripActivity
import za.co.zenlarel.zenlarel.activities.CreateRiderRequestActivity
import za.co.zenlarel.zenlarel.activities.MyBookedTripsActivity
import za.co.zenlarel.zenlarel.activities.RiderRequestsActivity
import za.co.zenlarel.zenlarel.activities.SearchTripsActivity
import za.co.zenlarel.zenlarel.activities.UpdateRiderRequestActivity
import za.co.zenlarel.zenlarel.models.Organisation
import za.co.zenlarel.zenlarel.models.User
import za.co.zenlarel.zenlarel.sdk.Zenlarel
import za.co.zenlarel.zenlarel.utils.Globals
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager

@RunWith(RobolectricTestRunner::class)
class RiderScreensTest : LiftClubTest() {
    private val school by lazy { server.addOrganisation("School") }
    private val driver by lazy { server.addDriver(server.addUser("Sipho", "Dlamini", null), school) }
    private val vehicle by lazy { server.addVehicle(driver, "Toyota", "Corolla", "CA 123", 3) }
    private val rider by lazy { server.addUser("Thandi", "Mokoena", "0820000000") }
    private val riderMember by lazy { server.addRider(rider, school).also { logIn(rider) } }

    @Test
    fun aRiderFindsTheEventsTripsInTheChosenDirectionAndBooksSeats() {
        riderMember
        val event = UUID.randomUUID()
        val toEvent = trip(driver, vehicle, event, Globals.TO)
        trip(driver, vehicle, event, Globals.FROM)
        trip(driver, vehicle, UUID.randomUUID(), Globals.TO)

        val search = enter(SearchTripsActivity::class.java) { Zenlarel.bookTrip(it, school.id, event, "Prize giving", null) }
        val list = search.findViewById<ListView>(R.id.list_trips)
        await { list.adapter?.count == 1 }
        search.findViewById<Spinner>(R.id.spinner_direction).setSelection(1)
        await { (list.adapter.getItem(0) as String).startsWith("From") }
        search.findViewById<Spinner>(R.id.spinner_direction).setSelection(0)
        await { (list.adapter.getItem(0) as String).startsWith("To") }
        list.click(0)
        val bookIntent = shadowOf(search).nextStartedActivity
        assertEquals(toEvent.id.toString(), bookIntent.getStringExtra("TRIP_ID"))

        val book = start(BookTripActivity::class.java, bookIntent)
        val cost = book.findViewById<TextView>(R.id.text_cost)
        await { cost.text.toString() == "Cost: R25.00" }
        book.findViewById<Spinner>(R.id.spinner_num_seats).setSelection(1)
        await { cost.text.toString() == "Cost: R50.00" }
        book.findViewById<View>(R.id.button_book).performClick()
        await { book.isFinishing }
        assertEquals(2, server.bookings.single { it.trip == toEvent }.numSeats)
    }

    @Test
    fun aRiderSeesTheirBookingsWithTheirHistory() {
        server.bookings.add(LiftClubServer.Booking(UUID.randomUUID(), trip(driver, vehicle, null, Globals.TO), riderMember, 1))

        val booked = enter(MyBookedTripsActivity::class.java) { Zenlarel.bookedTrips(it, school.id) }
        val list = booked.findViewById<ListView>(R.id.list_trips)
        await { list.adapter?.count == 1 }
        list.click(0)
        await { org.robolectric.shadows.ShadowDialog.getShownDialogs().any { it is AlertDialog } }
        val message = shown<AlertDialog>().findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(message.startsWith("pending") && message.endsWith("booked"))
    }

    @Test
    fun aRiderRequestsALiftAndANonRiderCannot() {
        val event = UUID.randomUUID()
        riderMember
        val request = enter(CreateRiderRequestActivity::class.java) { Zenlarel.requestTrip(it, school.id, event) }
        val create = request.findViewById<View>(R.id.button_create)
        await { create.isEnabled }
        request.findViewById<EditText>(R.id.edit_description).setText("From the station at 7")
        create.performClick()
        await { request.isFinishing }
        val sent = server.riderRequests.single()
        assertEquals(listOf(riderMember.id, event, "From the station at 7"), listOf(sent.rider.id, sent.eventId, sent.description))

        logIn(server.addUser("Sipho", "Dlamini", null))
        val refused = enter(CreateRiderRequestActivity::class.java) { Zenlarel.requestTrip(it, school.id, event) }
        await { refused.findViewById<View>(R.id.text_error).visibility == View.VISIBLE }
        assertFalse(refused.findViewById<View>(R.id.button_create).isEnabled)
    }

    @Test
    fun aRiderOfAnotherOrganisationCannotRequestForThisOne() {
        riderMember
        val other = server.addOrganisation("Other school")
        server.addDriver(rider, other)
        val refused = enter(CreateRiderRequestActivity::class.java) { Zenlarel.requestTrip(it, other.id, null) }
        await { refused.findViewById<View>(R.id.text_error).visibility == View.VISIBLE }
        assertFalse(refused.findViewById<View>(R.id.button_create).isEnabled)
    }

    @Test
    fun aRiderEditsSharesAndArchivesTheirRequest() {
        val own = LiftClubServer.RiderRequest(UUID.randomUUID(), riderMember, null, "To the match", Instant.now())
        server.riderRequests.add(own)
        spm.save(SharedPreferencesManager.USER, Gson().toJson(User(organisations = listOf(Organisation(school.id, "School", null, riderMember.id)))))
        spm.save(SharedPreferencesManager.DEEP_LINK_URL, "relay://open")
        val requests = start(RiderRequestsActivity::class.java, Intent(context, RiderRequestsActivity::class.java).putExtra("ORGANISATION_ID", school.id.toString()))
        val list = requests.findViewById<ListView>(R.id.list_requests)
        await { list.adapter?.count == 1 }

        list.click(0)
        shown<AlertDialog>().press(DialogInterface.BUTTON_POSITIVE)
        val update = start(UpdateRiderRequestActivity::class.java, shadowOf(requests).nextStartedActivityForResult.intent)
        update.findViewById<EditText>(R.id.edit_description).setText("To the away match")
        update.findViewById<View>(R.id.button_save).performClick()
        await { update.supportFragmentManager.fragments.singleOrNull()?.view != null }
        assertEquals("To the away match", own.description)
        update.findViewById<View>(R.id.button_share).performClick()
        val shared = shadowOf(update).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("relay://open?type=trip_request&request_id=${own.id}"))
        update.findViewById<View>(R.id.button_next).performClick()
        assertTrue(update.isFinishing)

        list.click(0)
        shown<AlertDialog>().press(DialogInterface.BUTTON_NEGATIVE)
        await { list.adapter.count == 0 }
        assertTrue(own.archived)
    }

    @Test
    fun refusalsAndAnUnreachedServerAreShown() {
        riderMember
        val full = trip(driver, vehicle, null, Globals.TO, seats = 1)
        val book = start(BookTripActivity::class.java, Intent(context, BookTripActivity::class.java).putExtra("TRIP_ID", full.id.toString()))
        await { book.findViewById<View>(R.id.button_book).isEnabled }
        server.bookings.add(LiftClubServer.Booking(UUID.randomUUID(), full, server.addRider(server.addUser("Lerato", "Nkosi", null), school), 1))
        book.findViewById<View>(R.id.button_book).performClick()
        await { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Only 0 seats are left", ShadowToast.getTextOfLatestToast())

        server.stop()
        book.findViewById<View>(R.id.button_book).performClick()
        await { ShadowToast.shownToastCount() == 2 }
        assertEquals("The lift club could not be reached. Please try again.", ShadowToast.getTextOfLatestToast())
        assertFalse(book.isFinishing)
    }
}
