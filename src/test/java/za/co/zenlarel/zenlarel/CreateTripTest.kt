package za.co.zenlarel.zenlarel

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.libraries.places.widget.AutocompleteActivity
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.Locale
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import za.co.zenlarel.stub.LiftClubServer
import za.co.zenlarel.zenlarel.activities.CreateTripActivity
import za.co.zenlarel.zenlarel.activities.VehicleManagementActivity
import za.co.zenlarel.zenlarel.fragments.createTrip.CTDoneFragment
import za.co.zenlarel.zenlarel.requestObjects.CreateTripRequest
import za.co.zenlarel.zenlarel.services.NetworkResponseListener
import za.co.zenlarel.zenlarel.utils.DateTypeAdapter
import za.co.zenlarel.zenlarel.viewmodels.CreateTripViewModel
import za.co.zenlarel.zenlarel.sdk.Zenlarel
import za.co.zenlarel.zenlarel.utils.Globals
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager
import za.co.zenlarel.zenlarel.utils.TimeHelper

@RunWith(RobolectricTestRunner::class)
class CreateTripTest : LiftClubTest() {
    // Zenlarel.createTrip through the login check, as the host app starts it
    private fun startCreateTrip(organisationId: UUID?, eventId: UUID?, name: String?) =
        enter(CreateTripActivity::class.java) { Zenlarel.createTrip(it, organisationId, eventId, name, null) }

    // The form of a driver with a vehicle, once the checklist is agreed to
    private fun driverForm(organisationId: UUID, eventId: UUID?): CreateTripActivity {
        val activity = startCreateTrip(organisationId, eventId, "Prize giving")
        await { ShadowDialog.getShownDialogs().any { it is android.app.AlertDialog } }
        shown<android.app.AlertDialog>().press(DialogInterface.BUTTON_POSITIVE)
        await { form(activity).findViewById<View>(R.id.container_vehicles).visibility == View.VISIBLE }
        return activity
    }

    private fun form(activity: CreateTripActivity) = activity.supportFragmentManager.fragments.single().requireView()

    private fun pickPlace(activity: CreateTripActivity, name: String) {
        form(activity).findViewById<View>(R.id.edit_event_address).performClick()
        val placesIntent = shadowOf(activity).nextStartedActivityForResult.intent
        val places = start(AutocompleteActivity::class.java, placesIntent)
        places.findViewById<EditText>(android.R.id.edit).setText(name)
        places.findViewById<View>(android.R.id.button1).performClick()
        shadowOf(activity).receiveResult(placesIntent, shadowOf(places).resultCode, shadowOf(places).resultIntent)
    }

    // Ticks the days (0 is today) in the date picker, whose own ticks stay
    private fun pickDays(activity: CreateTripActivity, days: IntRange) {
        form(activity).findViewById<View>(R.id.edit_date).performClick()
        idle()
        val picker = shown<android.app.AlertDialog>()
        for (day in days) picker.listView.performItemClick(null, day, day.toLong())
        picker.press(DialogInterface.BUTTON_POSITIVE)
    }

    private fun pickTime(activity: CreateTripActivity, hour: Int, minute: Int) {
        form(activity).findViewById<View>(R.id.edit_time).performClick()
        val time = shown<TimePickerDialog>()
        time.updateTime(hour, minute)
        time.press(DialogInterface.BUTTON_POSITIVE)
    }

    @Test
    fun createsTheTripOnEachPickedDateAndSharesIt() {
        val school = server.addOrganisation("School")
        val user = server.addUser("Sipho", "Dlamini", null).apply { homeAddress = "12 Oak Street" }
        val vehicle = server.addVehicle(server.addDriver(user, school), "Toyota", "Corolla", "CA 123", 3)
        logIn(user)
        spm.save(SharedPreferencesManager.DEEP_LINK_URL, "relay://open")
        val event = UUID.randomUUID()

        val activity = driverForm(school.id, event)
        val view = form(activity)
        assertEquals("12 Oak Street", view.findViewById<EditText>(R.id.edit_home).text.toString())

        pickPlace(activity, "Greenside High")
        assertEquals("Driving to Greenside High", view.findViewById<TextView>(R.id.text_direction).text.toString())

        pickDays(activity, 1..3)
        assertTrue(view.findViewById<EditText>(R.id.edit_date).text.matches(Regex("\\d\\d \\w{3} \\d\\d, \\d\\d \\w{3} \\d\\d, \\+1")))
        pickTime(activity, 9, 30)

        view.findViewById<View>(R.id.button_next).performClick()
        shown<androidx.appcompat.app.AlertDialog>().press(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("Driving from Greenside High", view.findViewById<TextView>(R.id.text_direction).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        shown<androidx.appcompat.app.AlertDialog>().press(DialogInterface.BUTTON_POSITIVE)
        await { server.trips.size == 3 && activity.supportFragmentManager.fragments.single().view?.findViewById<View>(R.id.button_share) != null }

        assertEquals(Globals.RESULT_REFRESH, shadowOf(activity).resultCode)
        val trip = server.trips.first()
        assertEquals(listOf(vehicle.id, event, Globals.FROM, "Prize giving", 3),
            listOf(trip.vehicleId, trip.eventId, trip.direction, trip.description, trip.numPassengerSeats))
        assertEquals(3, server.trips.map { it.startDate }.toSet().size)

        activity.supportFragmentManager.fragments.single().requireView().findViewById<View>(R.id.button_share).performClick()
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("relay://open?type=book_trip&org_id=${school.id}"))
    }

    @Test
    fun theScreenClosesWithoutAnOrganisationOrALogin() {
        logIn(server.addUser("Sipho", "Dlamini", null))
        val activity = startCreateTrip(null, null, null)
        await { ShadowDialog.getShownDialogs().any { it is android.app.AlertDialog } }
        val dialog = shown<android.app.AlertDialog>()
        assertEquals("No organisations found", shadowOf(dialog).title)
        dialog.press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(activity.isFinishing)

        spm.save(SharedPreferencesManager.ACCESS_TOKEN, "expired")
        val loggedOut = startCreateTrip(null, null, null)
        await { loggedOut.isFinishing }
        assertEquals("Please log in again", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRiderIsOfferedToBecomeADriver() {
        val school = server.addOrganisation("School")
        val user = server.addUser("Thandi", "Mokoena", null)
        server.addRider(user, school)
        logIn(user)
        spm.save(SharedPreferencesManager.DRIVER_CHECKLIST_SHOWN, true)
        val activity = startCreateTrip(school.id, null, null)
        val view = activity.supportFragmentManager.fragments.single().requireView()
        await { view.findViewById<View>(R.id.container_become_a_driver).visibility == View.VISIBLE }
        assertEquals(View.GONE, view.findViewById<View>(R.id.container_create_trip).visibility)

        view.findViewById<View>(R.id.button_become_a_driver).performClick()
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals("Driver Request for School", mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun aDriverWithoutVehiclesAddsOneAndTheFormOffersIt() {
        val school = server.addOrganisation("School")
        val user = server.addUser("Sipho", "Dlamini", null)
        val driver = server.addDriver(user, school)
        logIn(user)
        spm.save(SharedPreferencesManager.DRIVER_CHECKLIST_SHOWN, true)
        val activity = startCreateTrip(school.id, null, null)
        val view = form(activity)
        await { view.findViewById<View>(R.id.container_empty_vehicles).visibility == View.VISIBLE }

        view.findViewById<View>(R.id.button_manage_vehicles).performClick()
        val manage = shadowOf(activity).nextStartedActivityForResult.intent
        val vehicles = start(VehicleManagementActivity::class.java, manage)
        mapOf(R.id.edit_make to "Toyota", R.id.edit_model to "Corolla", R.id.edit_num_seats to "4").forEach { (id, text) ->
            vehicles.findViewById<EditText>(id).setText(text)
        }
        vehicles.findViewById<View>(R.id.button_add).performClick()
        await { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Please give the vehicle's registration", ShadowToast.getTextOfLatestToast())
        assertTrue(server.vehicles.isEmpty())

        vehicles.findViewById<EditText>(R.id.edit_registration).setText("CA 123")
        vehicles.findViewById<View>(R.id.button_add).performClick()
        await { vehicles.isFinishing }
        shadowOf(activity).receiveResult(manage, shadowOf(vehicles).resultCode, shadowOf(vehicles).resultIntent)
        await { view.findViewById<View>(R.id.container_vehicles).visibility == View.VISIBLE }
        assertEquals(4, view.findViewById<Spinner>(R.id.spinner_num_seats).adapter.count)
        val added = server.vehicles.single()
        assertEquals(listOf(driver.id, "Toyota", "CA 123"), listOf(added.driverId, added.make, added.registration))
    }

    @Test
    fun confirmingWithoutAVehicleSaysSo() {
        val school = server.addOrganisation("School")
        val user = server.addUser("Sipho", "Dlamini", null)
        server.addDriver(user, school)
        logIn(user)
        spm.save(SharedPreferencesManager.DRIVER_CHECKLIST_SHOWN, true)
        val activity = startCreateTrip(school.id, null, "Prize giving")
        await { form(activity).findViewById<View>(R.id.container_empty_vehicles).visibility == View.VISIBLE }
        pickPlace(activity, "Greenside High")
        pickDays(activity, 1..1)
        pickTime(activity, 9, 30)

        form(activity).findViewById<View>(R.id.button_next).performClick()
        shown<androidx.appcompat.app.AlertDialog>().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("You have no vehicles yet.", ShadowToast.getTextOfLatestToast())
        assertTrue(server.trips.isEmpty())
    }

    @Test
    fun theFormBuiltAgainAfterTheDoneStepKeepsAndSwitchesTheDirection() {
        val school = server.addOrganisation("School")
        val user = server.addUser("Sipho", "Dlamini", null)
        server.addVehicle(server.addDriver(user, school), "Toyota", "Corolla", "CA 123", 3)
        logIn(user)
        val activity = driverForm(school.id, null)
        val model = ViewModelProvider(activity).get(CreateTripViewModel::class.java)
        form(activity).findViewById<View>(R.id.button_switch).performClick()
        model.currentStep.value = 1
        idle()
        activity.onBackPressed()
        await { form(activity).findViewById<View>(R.id.container_vehicles).visibility == View.VISIBLE }
        assertEquals(Globals.FROM, model.direction.value)

        form(activity).findViewById<View>(R.id.button_switch).performClick()
        assertEquals(Globals.TO, model.direction.value)
    }

    @Test
    fun theDoneStepStaysWhenTheScreenIsRecreated() {
        val school = server.addOrganisation("School")
        val user = server.addUser("Sipho", "Dlamini", null)
        server.addVehicle(server.addDriver(user, school), "Toyota", "Corolla", "CA 123", 3)
        logIn(user)
        spm.save(SharedPreferencesManager.DRIVER_CHECKLIST_SHOWN, true)
        val controller = synchronized(server) {
            Robolectric.buildActivity(CreateTripActivity::class.java,
                Intent(context, CreateTripActivity::class.java).putExtra("ORGANISATION_ID", school.id.toString())).setup()
        }
        ViewModelProvider(controller.get()).get(CreateTripViewModel::class.java).currentStep.value = 1
        idle()
        synchronized(server) { controller.recreate() }
        idle()
        assertTrue(controller.get().supportFragmentManager.fragments.single() is CTDoneFragment)
    }

    @Test
    fun aTimePickedBeforeTheDatesStaysOnTheDatesPickedAfterIt() {
        val school = server.addOrganisation("School")
        val user = server.addUser("Sipho", "Dlamini", null)
        server.addVehicle(server.addDriver(user, school), "Toyota", "Corolla", "CA 123", 3)
        logIn(user)
        val activity = driverForm(school.id, null)
        pickPlace(activity, "Greenside High")
        // not the hour of now, which dates picked without a time have
        val hour = (LocalTime.now().hour + 12) % 24

        pickTime(activity, hour, 30)
        pickDays(activity, 1..2)
        pickDays(activity, 3..3)
        val timeShown = form(activity).findViewById<EditText>(R.id.edit_time).text.toString()
        form(activity).findViewById<View>(R.id.button_next).performClick()
        shown<androidx.appcompat.app.AlertDialog>().press(DialogInterface.BUTTON_POSITIVE)
        await { server.trips.size == 3 }

        assertEquals(setOf(LocalTime.of(hour, 30)), server.trips.map { LocalTime.ofInstant(it.startDate, ZoneId.systemDefault()).withSecond(0).withNano(0) }.toSet())
        assertEquals(TimeHelper.toUTC2String(server.trips.first().startDate.toEpochMilli(), SimpleDateFormat("kk:mm", Locale.ENGLISH)), timeShown)
    }

    @Test
    fun drivingForARequestShowsTheRiderOrSaysTheRequestIsGone() {
        val school = server.addOrganisation("School")
        val rider = server.addUser("Thandi", "Mokoena", null)
        val request = LiftClubServer.RiderRequest(UUID.randomUUID(), server.addRider(rider, school), null, "To the match", Instant.now())
        server.riderRequests.add(request)
        val user = server.addUser("Sipho", "Dlamini", null)
        server.addDriver(user, school)
        logIn(user)
        spm.save(SharedPreferencesManager.DRIVER_CHECKLIST_SHOWN, true)

        val screens = listOf(request.id, UUID.randomUUID()).map { id ->
            enter(CreateTripActivity::class.java) { Zenlarel.driveForRequest(it, id) }
        }
        val requestor = screens[0].supportFragmentManager.fragments.single().requireView().findViewById<TextView>(R.id.text_requestor)
        await { requestor.text.isNotEmpty() && ShadowDialog.getShownDialogs().any { it is android.app.AlertDialog } }
        assertEquals("Helping out Thandi Mokoena with a trip", requestor.text.toString())
        assertEquals("This rider request could not be found.", shadowOf(shown<android.app.AlertDialog>()).message)
    }

    @Test
    fun validationStopsAtTheFirstRefusedDateAndAnUnreachableServerSaysSo() {
        val school = server.addOrganisation("School")
        val user = server.addUser("Sipho", "Dlamini", null)
        val vehicle = server.addVehicle(server.addDriver(user, school), "Toyota", "Corolla", "CA 123", 3)
        logIn(user)
        val model = CreateTripViewModel()
        fun request() = CreateTripRequest().apply {
            direction = Globals.TO; googlePlaceId = "place"; numPassengerSeats = 2; vehicleId = vehicle.id
        }
        fun day(days: Long) = DateTypeAdapter.toString(Date.from(Instant.now().plus(days, ChronoUnit.DAYS)))
        val answers = mutableListOf<String>()
        val listener = object : NetworkResponseListener<Boolean> {
            override fun notReached() { answers.add("notReached") }
            override fun isLoading(isLoading: Boolean) { answers.add("loading $isLoading") }
            override fun success(code: Int, data: Boolean) { answers.add("success $data") }
            override fun failure(code: Int, errorMessage: String) { answers.add("failure $code") }
        }

        model.createTrip(context, listOf(day(1), day(-1), day(2)), request(), listener)
        await { answers.size == 3 }
        assertEquals(listOf("loading true", "loading false", "failure 422"), answers)
        assertTrue(server.trips.isEmpty())

        answers.clear()
        server.stop()
        model.createTrip(context, listOf(day(3)), request(), listener)
        await { answers.size == 3 }
        assertEquals("notReached", answers.last())
    }
}
