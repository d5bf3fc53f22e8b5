/*
 * Collects the first step of a driver's trip: organisation, vehicle and seat count, event name and
 * address, one or more dates, a departure time, and whether the drive goes to or from the event.
 * Every value goes into a CreateTripViewModel scoped to the host activity, so the LiveData
 * outlives this view and is read back on view creation to refill the fields. Choosing an
 * organisation where the user has a driverId runs getVehicles, whose success fills the vehicle
 * carousel and, through onVehicleSelected, the seat spinner. Next opens an HTML summary dialog,
 * and confirming it runs onNextClick, which stores the description and vehicle and passes control
 * to the host through OnCreateClickListener. Results from the rider request, vehicle management
 * and place autocomplete screens return through onActivityResult.
 */
package za.co.zenlarel.zenlarel.fragments.createTrip

import android.app.Activity
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.aminography.primecalendar.PrimeCalendar
import com.aminography.primecalendar.civil.CivilCalendar
import com.aminography.primedatepicker.picker.PrimeDatePicker
import com.aminography.primedatepicker.picker.callback.MultipleDaysPickCallback
import com.aminography.primedatepicker.picker.theme.LightThemeFactory
import com.bumptech.glide.Glide
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import za.co.zenlarel.zenlarel.R
import za.co.zenlarel.zenlarel.activities.BaseActivity
import za.co.zenlarel.zenlarel.activities.RiderRequestsActivity
import za.co.zenlarel.zenlarel.activities.VehicleManagementActivity
import za.co.zenlarel.zenlarel.adapters.pagerAdapters.CreateTripVehicleAdapter
import za.co.zenlarel.zenlarel.databinding.ZpFragmentCreateTripBinding
import za.co.zenlarel.zenlarel.models.Organisation
import za.co.zenlarel.zenlarel.models.RiderRequest
import za.co.zenlarel.zenlarel.models.User
import za.co.zenlarel.zenlarel.models.Vehicle
import za.co.zenlarel.zenlarel.services.NetworkResponseListener
import za.co.zenlarel.zenlarel.utils.CarouselViewPagerHelper
import za.co.zenlarel.zenlarel.utils.DateTypeAdapter
import za.co.zenlarel.zenlarel.utils.GlideLoaderHelper
import za.co.zenlarel.zenlarel.utils.Globals
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager
import za.co.zenlarel.zenlarel.utils.TimeHelper
import za.co.zenlarel.zenlarel.viewmodels.CreateTripViewModel
import za.co.zenlarel.zenlarel.views.RangeTimePickerDialog
import za.co.zenlarel.zenlarel.views.SwitchButton

/**
 * The host context must implement OnCreateClickListener, or onAttach throws before any view is
 * built.
 */
class CreateTripFragment : Fragment() {
    private lateinit var binding: ZpFragmentCreateTripBinding
    private lateinit var model: CreateTripViewModel

    /**
     * Supplies the Maps API key that the address fields pass to Places.initialize before the first
     * autocomplete launch.
     */
    private lateinit var spm: SharedPreferencesManager
    /**
     * Set in onAttach and cleared in onDetach, so the safe call in onNextClick does nothing once
     * the fragment is detached.
     */
    private var listener: OnCreateClickListener? = null
    private var user: User? = null
    /**
     * Spinner index of the organisation whose id equals model.initOrgId; it keeps its earlier
     * value when no organisation matches.
     */
    private var initOrgPosition: Int = 0
    private var organisationId: UUID? = null
    /**
     * Records which field launched the autocomplete screen, so onActivityResult writes the chosen
     * place name into that field.
     */
    private var currentEdit: EditText? = null
    private var snackbar: Snackbar? = null
    /**
     * Null until a time is picked. It then holds the last picked hour and minute, which the date
     * pick callback copies onto newly picked dates.
     */
    private var calendar: Calendar? = null
    /**
     * Picked days with the trip time applied. The date code replaces the list, the time listener
     * rewrites its entries in place, and Next copies it into model.date as epoch millis.
     */
    private var selectedDates: ArrayList<Date> =  ArrayList()
    /**
     * Rebuilt on each setUpTimePicker call; every tap on the time field reuses the current
     * instance.
     */
    private lateinit var timePicker: RangeTimePickerDialog

    /**
     * Assigned only in the getVehicles success callback, which is why onNextClick checks
     * isInitialized before reading it.
     */
    private lateinit var vehicles: List<Vehicle>
    /**
     * The carousel adapter. onVehicleSelected dereferences it with !!, so that method needs a
     * successful getVehicles call to have run first.
     */
    private var adapter: CreateTripVehicleAdapter? = null

    /**
     * Request codes that onActivityResult uses to tell results apart; they must stay different
     * from each other and from AUTOCOMPLETE_REQUEST_CODE.
     */
    private val VEHICLE_MANAGEMENT_ACTIVITY = 1009
    private val RIDER_REQUEST_ACTIVITY = 1010
    /**
     * Filled by the user observer in the same order as the spinner labels, so a spinner position
     * indexes this list directly.
     */
    private lateinit var organisations: List<Organisation>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Using the activity as the ViewModelStoreOwner shares one model instance with everything
        // else that activity hosts.
        model = ViewModelProvider(requireActivity()).get(CreateTripViewModel::class.java)
        spm = SharedPreferencesManager(requireContext())
        // Inflated without a parent. The container attaches the returned root and supplies its
        // layout params.
        binding =
            ZpFragmentCreateTripBinding.inflate(LayoutInflater.from(requireContext()))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes onVehicleSelected as the carousel's selection callback, so the vehicle id and
        // seat choices follow the page the user settles on.
        CarouselViewPagerHelper.setUpCarouselViewPager(requireContext(), binding.viewPagerVehicles,  4, ::onVehicleSelected)

        binding.buttonFulfillRequest.setOnClickListener {
            val riderRequestsIntent = Intent(requireContext(), RiderRequestsActivity::class.java)
            // Before any organisation is chosen, the safe call gives null, and Kotlin's nullable
            // toString sends the text "null".
            riderRequestsIntent.putExtra("ORGANISATION_ID", model.organisation.value?.id.toString())
            startActivityForResult(riderRequestsIntent, RIDER_REQUEST_ACTIVITY)
        }


        binding.containerEmptyVehicles.buttonManageVehicles.setOnClickListener {
            val manageVehicleActivityIntent = Intent(requireContext(), VehicleManagementActivity::class.java)
            manageVehicleActivityIntent.putExtra("ORGANISATION_ID", model.organisation.value?.id.toString())
            startActivityForResult(manageVehicleActivityIntent, VEHICLE_MANAGEMENT_ACTIVITY)
        }

        // Runs on each user emission and rebuilds the organisation labels and the selection.
        // LiveData delivers only once the view lifecycle is started, which is after the selection
        // listener below is registered.
        model.user.observe(viewLifecycleOwner, {
            binding.editHome.setText(it.homeAddress)
            // The field is replaced before the labels are built, so label positions and list
            // positions match.
            organisations = it.organisations

            // This local list of label strings hides the organisations field inside the observer.
            // The field keeps the Organisation objects.
            val organisations = mutableListOf<String>()
            var counter = 0
            val adapter: ArrayAdapter<String>
            // counter is raised before the id check, so counter - 1 is the index of the matching
            // organisation. If none matches initOrgId, initOrgPosition keeps its earlier value,
            // which is 0 on first load.
            for (org in it.organisations) {
                counter++
                if (org.name != null) {
                    organisations.add(org.name!!)
                } else {
                    // A nameless organisation still gets an empty label, so spinner positions stay
                    // aligned with the organisations list.
                    organisations.add("")
                }

                if (org.id == model.initOrgId.value) {
                    initOrgPosition = counter - 1
                }
            }

            adapter = ArrayAdapter(requireContext(), R.layout.zp_simple_spinner_layout_dark, organisations)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding.spinnerOrganisations.adapter = adapter
            user = it
            // Selecting the position fires onItemSelected, which stores the organisation and, for
            // a driver, loads the vehicles.
            binding.spinnerOrganisations.setSelection(initOrgPosition)
        })

        view.findViewById<View>(R.id.button_become_a_driver).setOnClickListener {
            val emailIntent = Intent(Intent.ACTION_SEND)
            emailIntent.data = Uri.parse("mailto:")
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, arrayOf("support@rideshare.example"))
            // Subject and body read the organisation at the spinner's current position, together
            // with the user from the latest emission.
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Driver Request for " + organisations[binding.spinnerOrganisations.selectedItemPosition].name)
            emailIntent.putExtra(Intent.EXTRA_TEXT, "The following user would like to drive for ${organisations[binding.spinnerOrganisations.selectedItemPosition].name}: \n ${user?.firstName} ${user?.lastName} \n Rideshare ID: ${user?.id}")
            emailIntent.type = "message/rfc822"
            activity?.startActivity(emailIntent)
        }

        binding.spinnerOrganisations.onItemSelectedListener= object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View, position: Int, id: Long) {
                // The position is used unchanged as an index into the organisations field filled
                // by the user observer.
                val mOrganisation = organisations[position]
                organisationId = mOrganisation.id
                model.organisation.value = mOrganisation

                // A non-null driverId decides the panel. Drivers see the trip form and trigger a
                // vehicle load; everyone else sees the become-a-driver panel instead.
                if (mOrganisation.driverId != null) {
                    binding.containerCreateTrip.visibility = View.VISIBLE
                    binding.containerBecomeADriver.visibility = View.GONE
                    getVehicles()
                } else {
                    binding.containerCreateTrip.visibility = View.GONE
                    binding.containerBecomeADriver.visibility = View.VISIBLE
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>) { }
        }


        // Set the fields to specify which types of place data to
        // return after the user has made a selection.
        val fields =
            Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS)

        // Build the autocomplete intent.
        val intent = Autocomplete.IntentBuilder(
            AutocompleteActivityMode.OVERLAY, fields
        ).setCountry("ZA")
        .build(requireActivity())

        binding.editEventAddress.setOnClickListener {
            try {
                currentEdit = binding.editEventAddress
                // Places is initialised lazily, on the first tap, with the key held in shared
                // preferences.
                if (!Places.isInitialized()) {
                    Places.initialize(
                        requireContext(),
                        spm.getValueString(SharedPreferencesManager.GOOGLE_MAPS_API_KEY)
                    )
                }
                startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE)
            } catch (e: Exception) {
                // On any exception, Places is initialised again with the activity and the launch
                // retried. A second failure is not caught here.
                Places.initialize(
                    requireActivity(),
                    spm.getValueString(SharedPreferencesManager.GOOGLE_MAPS_API_KEY)
                )
                startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE)
            }

        }

        binding.editHome.setOnClickListener {
            try {
                // Setting currentEdit first sends the result to the home field. A place picked for
                // home does not change model.place.
                currentEdit = binding.editHome
                if (!Places.isInitialized()) {
                    Places.initialize(
                        requireContext(),
                        spm.getValueString(SharedPreferencesManager.GOOGLE_MAPS_API_KEY)
                    )
                }
                startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE)
            } catch (e: Exception) {
                Places.initialize(
                    requireActivity(),
                    spm.getValueString(SharedPreferencesManager.GOOGLE_MAPS_API_KEY)
                )
                startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE)
            }
        }

        // Order matters here. The date setup restores selectedDates from model.date, and the time
        // setup then shows the time of the first restored date.
        setupStartDatePicker()
        setUpTimePicker()

        // Restores the event name kept in the model from an earlier view of this fragment.
        binding.editEventName.setText(if (model.description.value != null) model.description.value else "")

        model.place.observe(viewLifecycleOwner, {
            // The label embeds the event name, worded by direction; any value other than TO gets
            // the "from" wording.
            if (model.direction.value == Globals.TO) {
                binding.textDirection.text = String.format(getString(R.string.zp_driving_to_event), it.name)
            } else {
                binding.textDirection.text = String.format(getString(R.string.zp_driving_from_event), it.name)
            }
        })

        model.direction.observe(viewLifecycleOwner, {
            if (it == Globals.TO) {
                // Reacts to direction toggles with the current place name. The place observer
                // above covers the case where the place changes.
                binding.textDirection.text = String.format(requireActivity().getString(R.string.zp_driving_to_event), model.place.value?.name)
            } else {
                binding.textDirection.text = String.format(requireActivity().getString(R.string.zp_driving_from_event), model.place.value?.name)
            }
        })

        model.riderRequest.observe(viewLifecycleOwner, {
            // A null request leaves the card and the fulfil button as they were.
            if (it != null) {
                binding.containerRequest.visibility = View.VISIBLE
                binding.buttonFulfillRequest.visibility = View.GONE
                // The click handler captures this emission's request, so a later request replaces
                // both the handler and the card contents.
                binding.containerRequest.setOnClickListener { _ ->
                    showBottomSheetDialog(it)
                }

                if (it.riderImage != null) {
                    Glide.with(requireContext()).load(it.riderImage)
                        .apply(GlideLoaderHelper.getRequestOptions(requireContext()))
                        .into(binding.imageRider)
                }

                binding.textRequestor.text = String.format(getString(R.string.zp_helping_out_s_s_with_a_trip), it.riderFirstName, it.riderLastName)
            }
        })


        // Direction starts as TO on every view creation, and a saved FROM is replayed through the
        // switch below. The directions button and label stay hidden until an event address is present.
        val savedDirection = model.direction.value
        model.direction.value = Globals.TO
        binding.buttonOpenLocation.visibility = View.GONE
        binding.textDirection.visibility = View.GONE

        // Only controls the visibility of the directions button and label; enabling Next is the
        // job of fieldWatcher.
        val locationWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) { }
            override fun afterTextChanged(editable: Editable?) {
                if (binding.editEventAddress.text.isNotEmpty()) {
                    binding.buttonOpenLocation.visibility = View.VISIBLE
                    binding.textDirection.visibility = View.VISIBLE
                } else {
                    binding.buttonOpenLocation.visibility = View.GONE
                    binding.textDirection.visibility = View.GONE
                }
            }
        }

        binding.editEventAddress.addTextChangedListener(locationWatcher)


        val fieldWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) { }
            override fun afterTextChanged(editable: Editable?) {
                // Next is enabled only when all four fields have text. With name "Gala", a date
                // and an address but no time, it stays disabled. The home field is not checked.
                binding.buttonNext.isEnabled = binding.editEventName.text.toString().isNotEmpty() &&
                        binding.editDate.text.toString().isNotEmpty() &&
                        binding.editTime.text.toString().isNotEmpty() &&
                        binding.editEventAddress.text.toString().isNotEmpty()
            }
        }

        // The name, date and time restored earlier do not fire this watcher, because it is
        // attached afterwards. The address restore below does fire it and re-evaluates all four
        // fields.
        binding.buttonNext.isEnabled = false

        binding.editEventName.addTextChangedListener(fieldWatcher)
        binding.editDate.addTextChangedListener(fieldWatcher)
        binding.editTime.addTextChangedListener(fieldWatcher)
        binding.editEventAddress.addTextChangedListener(fieldWatcher)

        if (model.place.value != null) {
            // This setText also fires locationWatcher, which shows the directions button and label
            // for a restored place.
            binding.editEventAddress.setText(model.place.value?.name)
        }

        val buttons = ArrayList<String>()
        buttons.add(getString(R.string.zp_to))
        buttons.add(getString(R.string.zp_from))
        val switchButton = view.findViewById<SwitchButton>(R.id.button_switch)
        // Toggles between the two values; any direction other than TO becomes TO.
        val listener = View.OnClickListener() {
            if (model.direction.value == Globals.TO) {
                model.direction.value = Globals.FROM
            } else {
                model.direction.value = Globals.TO
            }
        }
        val homeContainer = view.findViewById<View>(R.id.container_home)
        val locationContainer = view.findViewById<View>(R.id.container_location)

        switchButton.setUp(listener, homeContainer, locationContainer)

        if (savedDirection != null) {
            if (savedDirection == Globals.FROM) {
                binding.buttonSwitch.performClick()
            }
        }

        binding.buttonOpenLocation.setOnClickListener {
            var uri: String

            // FROM routes from the event address to the user's home address, and TO routes the
            // other way. Both addresses are URL-encoded into the query.
            if (model.direction.value == Globals.FROM) {
                uri = String.format("https://www.google.com/maps/dir/?api=1&origin=%s&destination=%s", Uri.encode(model.place.value?.address), Uri.encode(
                    model.user.value?.homeAddress))
            } else {
                uri = String.format("https://www.google.com/maps/dir/?api=1&origin=%s&destination=%s", Uri.encode(model.user.value?.homeAddress), Uri.encode(
                    model.place.value?.address))
            }
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(uri)
            )
            // The safe call skips the launch when the fragment has no context.
            context?.startActivity(intent)
        }

        binding.buttonNext.setOnClickListener {
            // Stored as millis in model.date, which setupStartDatePicker reads to restore the
            // dates when the view is rebuilt.
            val dates = selectedDates.map { it.time }
            model.date.value = dates
            val dateTimes = model.date.value!!

            val sdfNew = SimpleDateFormat(" dd MMM yyyy", Locale.ENGLISH)
            // The formatter's zone is fixed to GMT+2 before it is handed to
            // TimeHelper.toUTC2String for each date.
            sdfNew.timeZone = TimeZone.getTimeZone("GMT+2")
            var multipleDays = "<br/><ul>"
            // Builds one list item per date, so two dates give
            // "<br/><ul><li>…</li><li>…</li></ul>".
            dateTimes.forEach { dateTime ->
                val mDate = Calendar.getInstance()
                mDate.timeInMillis = dateTime
                multipleDays += "<li>" + TimeHelper.toUTC2String(mDate.timeInMillis, sdfNew) + "</li>"
            }

            multipleDays += "</ul>"

            // The first two arguments swap with direction. TO puts the home text first and the
            // event address second; FROM reverses them.
            val message: String = if (model.direction.value == Globals.TO) {
                String.format(
                    getString(R.string.zp_confirm_trip_message), binding.editHome.text.toString(),
                    binding.editEventAddress.text.toString(),
                    multipleDays,
                    binding.editTime.text.toString()
                )
            } else {
                String.format(
                    getString(R.string.zp_confirm_trip_message), binding.editEventAddress.text.toString(),
                    binding.editHome.text.toString(),
                    multipleDays ,
                    binding.editTime.text.toString()
                )
            }

            // API 24 and later take an explicit compact mode; older devices use the
            // single-argument overload.
            val formattedText = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT)
            } else {
                Html.fromHtml(message)
            }

            AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.zp_confirm_trip))
                .setMessage(formattedText)
                .setPositiveButton(getString(R.string.zp_yes_correct)) { _, _ ->
                    onNextClick()
                }
                .setNegativeButton(getString(R.string.zp_no_switch_locations)) { _, _ ->
                    // Swap the direction, then ask again once the switch has settled
                    binding.buttonSwitch.performClick()
                    val handler = Handler()
                    // The delayed click runs Next again after the switch has toggled the
                    // direction, so the dialog reopens with origin and destination swapped. The
                    // no-argument Handler posts to the main thread's looper.
                    handler.postDelayed(Runnable { binding.buttonNext.performClick() }, 500)
                }
                .setNeutralButton(getString(R.string.zp_cancel), null)
                .show()
        }
    }

    /**
     * The vehicle comes from the carousel's current page rather than the last selection callback,
     * so the stored vehicleId always matches what is on screen.
     */
    fun onNextClick() {
        model.description.value = binding.editEventName.text.toString()
        // If vehicles never loaded, or the page index is past the end of the list, a toast is
        // shown and the host is not notified.
        val vehicle = if (::vehicles.isInitialized) vehicles.getOrNull(binding.viewPagerVehicles.currentItem) else null
        if (vehicle == null) {
            Toast.makeText(requireContext(), getString(R.string.zp_no_vehicles), Toast.LENGTH_LONG).show()
            return
        }
        model.vehicleId.value = vehicle.id

        // The seat count, dates, place and direction have already reached the model through their
        // own listeners, so the host can read a full trip.
        listener?.onCreateClick()
    }

    private fun getVehicles() {
        // Called on each driver organisation selection and after vehicle management reports
        // RESULT_REFRESH. It requests vehicles for the selected organisation's driverId.
        model.getVehicle(requireContext(), model.organisation.value?.driverId, object: NetworkResponseListener<List<Vehicle>> {
            override fun isLoading(isLoading: Boolean) {
                // Responses can arrive after detach, so each callback checks isAdded. The host
                // activity must be a BaseActivity for the loading cast.
                if (isAdded) {
                    (activity as BaseActivity).onLoading(isLoading)
                }
            }

            override fun success(code: Int, data: List<Vehicle>) {
                if (!isAdded) return
                vehicles = data
                if (vehicles.isNotEmpty()) {
                    // Removes the indefinite no-vehicles snackbar left by an earlier empty result.
                    if (snackbar != null && snackbar!!.isShown) {
                        snackbar!!.dismiss()
                    }

                    adapter =
                        CreateTripVehicleAdapter(
                            requireActivity(),
                            vehicles
                        )
                    // Keeps every vehicle page built. This line runs only for a non-empty list, so
                    // the limit is at least 1; three vehicles give a limit of 3.
                    binding.viewPagerVehicles.offscreenPageLimit = vehicles.size
                    binding.viewPagerVehicles.adapter = adapter
                    binding.containerEmptyVehicles.root.visibility = View.GONE
                    binding.containerVehicles.visibility = View.VISIBLE
                    // Selects the first vehicle, which sets vehicleId and fills the seat spinner
                    // before the user swipes.
                    onVehicleSelected(0)
                } else { // Display no vehicles layout
                    binding.containerEmptyVehicles.root.visibility = View.VISIBLE
                    binding.containerVehicles.visibility = View.GONE

                    // An indefinite snackbar whose action opens vehicle management. A
                    // RESULT_REFRESH from that screen reloads the vehicles.
                    snackbar = Snackbar.make(
                        binding.container,
                        getString(R.string.zp_no_vehicles),
                        Snackbar.LENGTH_INDEFINITE
                    )
                        .setAction(getString(R.string.zp_add_vehicle)) {
                            val intent = Intent(requireContext(), VehicleManagementActivity::class.java)
                            intent.putExtra("ORGANISATION_ID", model.organisation.value?.id.toString())
                            startActivityForResult(intent, VEHICLE_MANAGEMENT_ACTIVITY)
                        }
                        .setActionTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))

                    snackbar!!.view.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.ZPColorAccent))
                    snackbar!!.show()

                    val mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
                    // Logs an event with no parameters each time an organisation's driver has no
                    // vehicles.
                    mFirebaseAnalytics.logEvent("zp_no_vehicles_create_trip", null)
                }
            }

            override fun failure(code: Int, errorMessage: String) {
                if (!isAdded) return
                // Shows the message text from the server response for a failed request.
                Toast.makeText(
                    requireContext(),
                    errorMessage,
                    Toast.LENGTH_LONG)
                    .show()
            }
            override fun notReached() {
                // Shows a generic server-error text when the request got no response.
                if (!isAdded) return
                Toast.makeText(
                    requireContext(),
                    getString(R.string.zp_server_error),
                    Toast.LENGTH_LONG
                ).show()
            }

        })
    }

    /**
     * Needs adapter and vehicles set by getVehicles, since both are dereferenced without a check.
     * Marks the chosen page and rebuilds the seat choices for that vehicle.
     */
    fun onVehicleSelected(vehiclePosition: Int) {
        adapter!!.currentPosition = vehiclePosition
        val vehicle = vehicles[vehiclePosition]
        model.vehicleId.value = vehicle.id

        val seatNums = mutableListOf<String>()
        var counter = 1
        // Seat labels run from 1 to numPassengerSeats, so 4 seats give "1" to "4". Zero seats
        // leave the spinner with no entries.
        while (counter <= vehicle.numPassengerSeats) {
            seatNums.add(counter.toString())
            counter++
        }

        val adapter = ArrayAdapter(requireContext(), R.layout.zp_simple_spinner_layout_dark, seatNums)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerNumSeats.adapter = adapter

        // The listener is set before the selection, so the default choice reaches model.numSeats.
        // Position 0 stands for one seat, hence the +1.
        binding.spinnerNumSeats.onItemSelectedListener= object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View, position: Int, id: Long) {
                model.numSeats.value = position + 1
            }

            override fun onNothingSelected(parentView: AdapterView<*>) { }
        }

        // Defaults to every passenger seat; 4 seats select index 3, which stores 4.
        binding.spinnerNumSeats.setSelection(seatNums.size - 1)
    }

    private fun setupStartDatePicker() {
        val sdf = SimpleDateFormat("dd MMM yy", Locale.ENGLISH)
        // Starts from an empty list, so restoring dates on a rebuilt view does not append to an
        // older list.
        selectedDates = arrayListOf()

        if (model.date.value != null) { // Restore previously chosen dates
            val dates = model.date.value!!
            var displayAddString = ""

            var dateCount = 0
            // The field lists at most two dates, with a comma only after the first when there is
            // more than one. Four dates give "d1, d2, +2", and one date gives "d1".
            dates.forEach { date ->
                val javaDate = Date(date)
                selectedDates.add(javaDate)
                // Only the first two dates are listed in the field
                if (dateCount != 2) {
                    val mDate = Calendar.getInstance()
                    mDate.time = javaDate
                    displayAddString += TimeHelper.toUTC2String(mDate.timeInMillis, sdf)
                    if (dateCount < 1 && dates.size != 1) {
                        displayAddString += ", "
                    }
                    dateCount++
                }
            }

            if (dates.size > 2) {
                displayAddString += ", +" + (dates.size - 2)
            }

            binding.editDate.setText(displayAddString)
        }

        // Built once, when the picker is set up, so the earliest day offered is the day of setup.
        val minDate: PrimeCalendar = CivilCalendar()
        val multipleDaysPickCallback: MultipleDaysPickCallback = MultipleDaysPickCallback { days ->
            selectedDates = arrayListOf()
            var displayAddString = ""
            var dateCount = 0
            days.forEach { date ->
                val mDate = Calendar.getInstance()
                mDate.timeInMillis = date.timeInMillis
                // A time already picked stays on the new dates
                calendar?.let { mDate[Calendar.HOUR_OF_DAY] = it[Calendar.HOUR_OF_DAY]; mDate[Calendar.MINUTE] = it[Calendar.MINUTE] }
                val javaDate = mDate.time
                selectedDates.add(javaDate)
                if (dateCount < 2) {
                    // The label is built from the picker's day as returned, without the time
                    // copied onto the stored date.
                    displayAddString += TimeHelper.toUTC2String(date.timeInMillis, sdf)
                    if (dateCount < 1 && days.size != 1) {
                        displayAddString += ", "
                    }
                    dateCount++
                }
            }

            if (days.size > 2) {
                displayAddString += ", +" + (days.size - 2)
            }
            binding.editDate.setText(displayAddString)

            // Rebuilds the time picker after a new date pick; the new dates took the time picked
            // before (calendar), which the time field still shows.
            setUpTimePicker()
        }

        // A new dialog is built on each tap, preselecting the current dates and limited to between
        // today and three months ahead.
        binding.editDate.setOnClickListener { // Show the date picker
            val theme = object : LightThemeFactory() {}

            val maxDate: PrimeCalendar = CivilCalendar()
            maxDate.add(Calendar.MONTH, 3)

            val primeDatePicker = PrimeDatePicker.dialogWith(minDate)
                .pickMultipleDays(multipleDaysPickCallback)
                .initiallyPickedMultipleDays(
                    selectedDates.map {
                        val calendar = CivilCalendar()
                        calendar.timeInMillis = it.time
                        calendar
                    }
                )
                .minPossibleDate(CivilCalendar())
                .maxPossibleDate(maxDate)
                .applyTheme(theme)
                .build()

            // Shown with the activity's fragment manager and no tag.
            primeDatePicker.show(requireActivity().supportFragmentManager, null)
        }
    }

    private fun setUpTimePicker() {
        // Pattern "kk" counts hours 1 to 24, so half past midnight shows as 24:30.
        val sdfDisplay = SimpleDateFormat("kk:mm", Locale.ENGLISH)

        // Applies the picked hour and minute to every selected date in place while keeping each
        // day. With no dates selected, mDate stays today at the picked time.
        val timeSetListener = TimePickerDialog.OnTimeSetListener { _, hour, minute ->
            val mDate = Calendar.getInstance()
            mDate[Calendar.HOUR_OF_DAY] = hour
            mDate[Calendar.MINUTE] = minute
            var count = 0
            selectedDates.forEach {
                mDate.timeInMillis = it.time
                mDate[Calendar.HOUR_OF_DAY] = hour
                mDate[Calendar.MINUTE] = minute

                // count tracks the position, so each entry is replaced by its own day at the new
                // time.
                selectedDates[count] = Date(mDate.timeInMillis)
                count++
            }

            // The local calendar below is declared after this lambda, so this assignment writes
            // the field, not the local.
            calendar = mDate // the picked time, for dates picked again
            binding.editTime.setText(TimeHelper.toUTC2String(mDate.timeInMillis, sdfDisplay))
        }


        // The default dialog time is the next whole hour: 14:37 gives 15:00, and 23:20 rolls over
        // to 00:00.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.MINUTE, 0)
        calendar.add(Calendar.HOUR_OF_DAY, 1)

        // Restored dates, and dates picked again after them, show the time of the first date: the
        // time the trips take.
        if (model.date.value != null) {
            selectedDates.firstOrNull()?.let { binding.editTime.setText(TimeHelper.toUTC2String(it.time, sdfDisplay)) }
        }

        // The final argument selects the 24-hour clock.
        timePicker = RangeTimePickerDialog(requireActivity(), timeSetListener, calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE], true)

        binding.editTime.setOnClickListener {
            timePicker.show()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnCreateClickListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnNextClickListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Implemented by the host activity. It is called from onNextClick after the description and a
     * valid vehicle are stored.
     */
    interface OnCreateClickListener {
        fun onCreateClick()
    }

    /**
     * Dispatches on request code. Results that match no branch, and autocomplete cancellations,
     * are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_REFRESH reloads; any other result from vehicle management changes nothing.
        if (requestCode == VEHICLE_MANAGEMENT_ACTIVITY && resultCode == Globals.RESULT_REFRESH) {
            getVehicles()
        } else if (requestCode == RIDER_REQUEST_ACTIVITY && resultCode == Activity.RESULT_OK) {
            // The picked rider request: the trip is driven for it
            model.riderRequest.value = data!!.getSerializableExtra("RIDER_REQUEST") as RiderRequest
        } else if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val place = Autocomplete.getPlaceFromIntent(data!!)
                    // Only the event field updates model.place, which fires the place observer and
                    // relabels the direction. The route button keeps using model.user's
                    // homeAddress, not the home text picked here.
                    if (currentEdit?.id == R.id.edit_event_address) {
                        model.place.value =
                            place // only set if selecting which event
                    }

                    currentEdit?.setText(place.name)
                }
                AutocompleteActivity.RESULT_ERROR -> {
                    // Shows the status message carried in the error result.
                    val status = Autocomplete.getStatusFromIntent(data!!)
                    Toast.makeText(
                        activity,
                        status.statusMessage,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /**
     * Request code for the Places overlay, kept distinct from the two codes above.
     */
    var AUTOCOMPLETE_REQUEST_CODE = 1203
    companion object {
        @JvmStatic fun newInstance() {

        }
    }

    /**
     * Shows the request's description and its updatedAt time formatted as "EE dd MMM | kk:mm".
     * updatedAt must be non-null because of the !!.
     */
    private fun showBottomSheetDialog(riderRequest: RiderRequest) {
        val bottomSheetDialog =
            BottomSheetDialog(requireContext())
        bottomSheetDialog.setContentView(R.layout.zp_bottom_sheet_rider_request)

        // findViewById on the dialog returns nullable views, so the safe calls below skip any view
        // the layout lacks.
        val name: TextView? = bottomSheetDialog.findViewById(R.id.text_description)
        val date: TextView? = bottomSheetDialog.findViewById(R.id.text_date)
        val sdfDisplay = SimpleDateFormat("EE dd MMM | kk:mm", Locale.ENGLISH)

        val time = DateTypeAdapter.toDate(riderRequest.updatedAt!!)
        val timeString = TimeHelper.toUTC2String(time.time, sdfDisplay)

        name?.text = riderRequest.description
        date?.text = timeString

        bottomSheetDialog.show()
    }
}
