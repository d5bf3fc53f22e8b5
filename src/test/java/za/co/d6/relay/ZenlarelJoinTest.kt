package za.co.d6.relay

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Instant
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import relayapi.RelayApiServer
import za.co.d6.relay.presentation.activities.AppActivity
import za.co.d6.relay.utils.CommunityHelper
import za.co.zenlarel.stub.LiftClubServer
import za.co.zenlarel.zenlarel.activities.BookTripActivity
import za.co.zenlarel.zenlarel.activities.CreateRiderRequestActivity
import za.co.zenlarel.zenlarel.activities.CreateTripActivity
import za.co.zenlarel.zenlarel.activities.LoginActivity
import za.co.zenlarel.zenlarel.activities.LoginCheckActivity
import za.co.zenlarel.zenlarel.activities.MyBookedTripsActivity
import za.co.zenlarel.zenlarel.activities.SearchTripsActivity
import za.co.zenlarel.zenlarel.activities.SettingsActivity
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager as LiftClubSettings

/**
 * How the app calls the lift-club module: the deep links through the events tab, and the lift-club
 * block of an event opened from the events tab, against both stand-ins.
 */
class ZenlarelJoinTest : RelayTest() {
    private val liftClub = LiftClubServer().start()
    private val school = liftClub.addOrganisation("Ridgeway lift club")
    private val driver = liftClub.addDriver(liftClub.addUser("Sipho", "Dlamini", null), school)
    private val vehicle = liftClub.addVehicle(driver, "Toyota", "Corolla", "CA 123", 3)
    private val rider = liftClub.addRider(liftClub.addUser("Ann", "Smith", "+27821234567"), school)

    @Before
    fun pointAtLiftClub() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        LiftClubSettings(context).save(LiftClubSettings.API_URL, liftClub.url)
        LiftClubSettings(context).save(LiftClubSettings.ACCESS_TOKEN, liftClub.users.single { it.id == rider.userId }.accessToken)
    }

    @After
    fun stopLiftClub() = liftClub.stop()

    private fun trip(event: UUID?) = LiftClubServer.Trip(UUID.randomUUID(), driver, vehicle.id, event, null, "to", "place", "Prize giving",
        Instant.now().plus(1, ChronoUnit.DAYS), 3).also { liftClub.trips.add(it) }

    /** Opens a deep link as the system would; gives what the login check starts from the events tab. */
    private fun openLink(query: String): Intent {
        signIn(community("Ridgeway", calendar = true))
        start(Intent(Intent.ACTION_VIEW, Uri.parse("relay://open?$query")))
        // the app itself sends the link on, so Navigation trusts it
        val controller = Robolectric.buildActivity(AppActivity::class.java, shadowOf(context as Application).nextStartedActivity)
        shadowOf(controller.get()).setCallingPackage(context.packageName)
        val activity = controller.setup().get()
        waitUntil { mainDestination(activity) == R.id.nav_events }
        val check = Robolectric.buildActivity(LoginCheckActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        return shadowOf(check).nextStartedActivity
    }

    @Test
    fun aBookTripLinkOpensTheTripToBook() {
        val trip = trip(null)

        val next = openLink("type=book_trip&trip_id=${trip.id}&org_id=${school.id}")

        assertEquals(BookTripActivity::class.java.name, next.component!!.className)
        val book = synchronized(liftClub) { Robolectric.buildActivity(BookTripActivity::class.java, next).setup().get() }
        waitUntil { book.findViewById<View>(za.co.zenlarel.zenlarel.R.id.button_book).isEnabled }
        assertTrue(book.findViewById<TextView>(za.co.zenlarel.zenlarel.R.id.text_trip).text.contains("Sipho"))
    }

    @Test
    fun anOrganisationLinkOpensItsTripsToBook() {
        val next = openLink("type=book_trip&org_id=${school.id}")

        assertEquals(SearchTripsActivity::class.java.name, next.component!!.className)
        assertEquals(school.id.toString(), next.getStringExtra("ORGANISATION_ID"))
    }

    @Test
    fun aLinkWithAMalformedTripIdStillOpensTheOrganisationsTrips() {
        val next = openLink("type=book_trip&trip_id=not-a-trip&org_id=${school.id}")

        assertEquals(SearchTripsActivity::class.java.name, next.component!!.className)
        assertEquals(school.id.toString(), next.getStringExtra("ORGANISATION_ID"))
    }

    @Test
    fun aTripRequestLinkOffersToDriveForTheRequest() {
        val request = UUID.randomUUID()

        val next = openLink("type=trip_request&request_id=$request")

        assertEquals(CreateTripActivity::class.java.name, next.component!!.className)
        assertEquals(request.toString(), next.getStringExtra("RIDER_REQUEST_ID"))
    }

    private fun viewEvent(rides: Boolean): AppActivity {
        val community = server.addCommunity(RelayApiServer.Community(UUID.randomUUID(), appId, "Ridgeway", emptyList(), calendar = true,
            zenlarelOrganisationId = school.id, zenlarelEvents = rides))
        val event = server.addEvent(community, "Prize giving", LocalDate.now())
        val zenlarelEvent = UUID.randomUUID()
        server.linkZenlarelEvent(event, zenlarelEvent)
        trip(zenlarelEvent)
        trip(zenlarelEvent)
        trip(null)
        liftClub.riderRequests.add(LiftClubServer.RiderRequest(UUID.randomUUID(), rider, zenlarelEvent, "From Rondebosch", Instant.now()))
        server.addEvent(community, "Sports day", LocalDate.now().plusMonths(1))
        signIn(community)
        val activity = startSignedIn()
        waitUntil { CommunityHelper.communities.any { it.id == community.id } }
        // the events tab lists this month's events; a tap opens the event
        val tabs = activity.findViewById<BottomNavigationView>(R.id.nav_main)
        waitUntil { tabs.menu.findItem(R.id.nav_events).isVisible }
        tabs.selectedItemId = R.id.nav_events
        val events = { activity.findViewById<RecyclerView>(R.id.list_events) }
        waitUntil { events().findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.text_title)?.text?.toString() == "Prize giving" }
        assertEquals(1, events().adapter!!.itemCount)
        events().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { drawerController(activity).currentDestination?.id == R.id.viewEventFragment }
        return activity
    }

    @Test
    fun withRidesTheEventShowsItsLiftClubCountsAndEntries() {
        val activity = viewEvent(rides = true)

        waitUntil { activity.findViewById<TextView>(R.id.text_num_trips)?.text?.toString() == "2" }
        waitUntil { text(activity, R.id.text_num_requests) == "1" }
        val zenlarelEvent = server.zenlarelEvents.values.single().toString()
        val entries = mapOf(
            R.id.button_book_trip to SearchTripsActivity::class.java, R.id.button_request_trip to CreateRiderRequestActivity::class.java,
            R.id.button_help_out to CreateTripActivity::class.java, R.id.button_my_trips to MyBookedTripsActivity::class.java,
            R.id.button_settings to SettingsActivity::class.java)
        entries.forEach { (button, screen) ->
            activity.findViewById<View>(button).performClick()
            val check = shadowOf(activity).nextStartedActivity
            assertEquals(LoginCheckActivity::class.java.name, check.component!!.className)
            val next = check.getParcelableExtra<Intent>("NEXT_INTENT")!!
            assertEquals(screen.name, next.component!!.className)
            if (button != R.id.button_settings) assertEquals(school.id.toString(), next.extras!!.getString("ORGANISATION_ID"))
            if (button in listOf(R.id.button_book_trip, R.id.button_request_trip, R.id.button_help_out)) assertEquals(zenlarelEvent, next.extras!!.getString("EVENT_ID"))
        }
    }

    @Test
    fun withoutALiftClubLoginTheEventBlockLeadsThroughTheModulesLogin() {
        liftClub.addClient(context.getString(R.string.zenlarel_client_id), context.getString(R.string.zenlarel_client_secret))
        LiftClubSettings(context).save(LiftClubSettings.ACCESS_TOKEN, "")
        val activity = viewEvent(rides = true)
        waitUntil { activity.findViewById<View>(R.id.button_book_trip).isShown }

        activity.findViewById<View>(R.id.button_book_trip).performClick()
        val check = Robolectric.buildActivity(LoginCheckActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(check).nextStartedActivity).setup().get()
        login.findViewById<EditText>(za.co.zenlarel.zenlarel.R.id.edit_phone_number).setText("+27821234567")
        login.findViewById<View>(za.co.zenlarel.zenlarel.R.id.button_login).performClick()
        waitUntil { login.isFinishing }

        assertEquals(SearchTripsActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertEquals(liftClub.users.single { it.id == rider.userId }.accessToken, LiftClubSettings(context).getValueString(LiftClubSettings.ACCESS_TOKEN))
    }

    @Test
    fun withoutRidesTheEventHasNoLiftClubBlock() {
        val activity = viewEvent(rides = false)

        assertNull(activity.findViewById(R.id.button_book_trip))
        assertTrue(server.requests.none { it.path.contains("zenlarel") })
    }
}
