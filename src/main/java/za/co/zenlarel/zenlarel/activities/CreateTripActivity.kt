/*
 * Runs a two-step flow for a driver creating a trip: a form fragment, then a confirmation
 * fragment. Launch extras seed an activity-scoped CreateTripViewModel, and an observer on its
 * currentStep index picks which fragment fills the container. On start the user is fetched; the
 * flow ends if they have no organisations, or a one-time driver checklist is shown first. Pressing
 * create sends the collected view model fields through the view model's createTrip and, on
 * success, sets a refresh result for the caller and advances the step. Sharing then reads the
 * created trip back from the view model.
 */
package za.co.zenlarel.zenlarel.activities

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.libraries.places.api.model.Place
import com.google.firebase.analytics.FirebaseAnalytics

import java.util.Date
import java.util.UUID

import za.co.zenlarel.zenlarel.R
import za.co.zenlarel.zenlarel.databinding.ZpActivityCreateTripBinding
import za.co.zenlarel.zenlarel.fragments.createTrip.CTDoneFragment
import za.co.zenlarel.zenlarel.fragments.createTrip.CreateTripFragment
import za.co.zenlarel.zenlarel.models.DrivingTrip
import za.co.zenlarel.zenlarel.models.RiderRequest
import za.co.zenlarel.zenlarel.models.Trip
import za.co.zenlarel.zenlarel.models.User
import za.co.zenlarel.zenlarel.requestObjects.CreateTripRequest
import za.co.zenlarel.zenlarel.services.NetworkResponseListener
import za.co.zenlarel.zenlarel.utils.DateTypeAdapter
import za.co.zenlarel.zenlarel.utils.Globals
import za.co.zenlarel.zenlarel.utils.ShareHelper
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager
import za.co.zenlarel.zenlarel.viewmodels.CreateTripViewModel

/**
 * The hosted fragments call back through these two listener interfaces: the form triggers
 * onCreateClick and the confirmation screen triggers onDoneClick.
 */
class CreateTripActivity : BaseActivity(), CreateTripFragment.OnCreateClickListener,
    CTDoneFragment.OnTripCreatedListener {

    private lateinit var binding: ZpActivityCreateTripBinding
    private lateinit var model: CreateTripViewModel
    /**
     * Kept in step with model.trip by the observer registered in onCreate.
     */
    private var trip: Trip? = null

    private val STEP_CREATE_TRIP = "STEP_CREATE_TRIP"
    private val STEP_DONE = "STEP_DONE"

    /**
     * Positions in this list are the values of model.currentStep, so index 0 is the form and index
     * 1 is the confirmation screen.
     */
    private var steps = ArrayList<String>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ZpActivityCreateTripBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)


        val context = this
        val spm = SharedPreferencesManager(this)
        // The view model is scoped to this activity, so its values, including the current step,
        // survive recreation such as rotation.
        model = ViewModelProvider(this).get(CreateTripViewModel::class.java)
        // UUID.fromString throws IllegalArgumentException if the extra is not a well-formed UUID,
        // so callers must pass a valid id string.
        if (intent.getStringExtra("ORGANISATION_ID") != null) {
            model.initOrgId.value = UUID.fromString(intent.getStringExtra("ORGANISATION_ID"))

        }
        if (intent.getStringExtra("EVENT_ID") != null) {
            model.eventId.value = UUID.fromString(intent.getStringExtra("EVENT_ID"))

        }
        if (intent.getStringExtra("DIRECTION") != null) {
            model.direction.value = intent.getStringExtra("DIRECTION")

        }
        if (intent.getStringExtra("EVENT_NAME") != null) {
            model.description.value = intent.getStringExtra("EVENT_NAME")

        }
        // 0 is the default of getLongExtra and is treated as "no date", so an epoch-zero date is
        // ignored. The single value is wrapped in a list because model.date holds a list of epoch
        // milliseconds.
        if (intent.getLongExtra("DATE", 0) != 0L) {
            model.date.value = listOf(intent.getLongExtra("DATE", 0))

        }
        if (intent.getParcelableExtra<Place?>("LOCATION") != null) {
            model.place.value = intent.getParcelableExtra("LOCATION")
        }
        // A full RiderRequest extra takes precedence over an id. With only an id, the request is
        // fetched, and the success callback does nothing here.
        if (intent.hasExtra("RIDER_REQUEST")) {
            model.riderRequest.value = intent.getSerializableExtra("RIDER_REQUEST") as RiderRequest

        } else if (intent.getStringExtra("RIDER_REQUEST_ID") != null) {
            val riderRequestId = UUID.fromString(intent.getStringExtra("RIDER_REQUEST_ID"))
            model.getRiderRequest(context, riderRequestId, object : NetworkResponseListener<Boolean> {
                override fun isLoading(isLoading: Boolean) {
                    onLoading(isLoading)
                }

                override fun success(code: Int, data: Boolean) {
                }

                // A failed lookup shows a non-cancellable dialog whose OK button closes the
                // activity. notReached only shows a toast and leaves the form open.
                override fun failure(code: Int, errorMessage: String) {
                    AlertDialog.Builder(context, R.style.ZPAlertDialog)
                        .setMessage(getString(R.string.zp_request_not_found))
                        .setPositiveButton(getString(R.string.zp_ok)) { _, _ -> finish() }
                        .setCancelable(false)
                        .show()
                }

                override fun notReached() {
                    Toast.makeText(context, getString(R.string.zp_server_error), Toast.LENGTH_LONG).show()
                }
            })
        }


        // This runs on every onCreate, including after recreation, so the organisation and
        // checklist checks are repeated each time.
        model.getUser(this, object : NetworkResponseListener<User> {
            override fun isLoading(isLoading: Boolean) {
                onLoading(isLoading)
            }

            override fun success(code: Int, data: User) {
                // A user with no organisations cannot continue, so a non-cancellable dialog closes
                // the activity once it is dismissed.
                if (data.organisations.isEmpty()) {
                    AlertDialog.Builder(context, R.style.ZPAlertDialog)
                        .setTitle(context.getString(R.string.zp_no_organisations_found))
                        .setMessage(context.getString(R.string.zp_no_organisations_linked_message))
                        .setPositiveButton(
                            context.getString(R.string.zp_ok)
                        ) { _, _ -> finish() }
                        .setCancelable(false)
                        .show()
                    val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
                    firebaseAnalytics.logEvent("zp_no_organisations_create_trip", null)
                } else if (!spm.getValueBoolean(
                        SharedPreferencesManager.DRIVER_CHECKLIST_SHOWN,
                        false
                    )
                ) {
                    // The shown flag is saved only when the user agrees. Cancelling finishes the
                    // activity without saving it, so the checklist appears again on the next
                    // visit.
                    val dialogLayout =
                        layoutInflater.inflate(R.layout.zp_dialog_driver_checklist, null)
                    val terms = dialogLayout.findViewById<TextView>(R.id.text_t_c)
                    // Lets links in the terms text be tapped.
                    terms.movementMethod = LinkMovementMethod.getInstance()
                    AlertDialog.Builder(context)
                        .setView(dialogLayout)
                        .setPositiveButton(
                            getString(R.string.zp_agree)
                        ) { _, _ ->
                            spm.save(SharedPreferencesManager.DRIVER_CHECKLIST_SHOWN, true)
                            FirebaseAnalytics.getInstance(context)
                                .logEvent("zp_create_trip_checklist_agreed", null)
                        }
                        .setNegativeButton(getString(R.string.zp_cancel)) { _, _ ->
                            finish()
                            FirebaseAnalytics.getInstance(context)
                                .logEvent("zp_create_trip_checklist_cancelled", null)
                        }
                        .setCancelable(false)
                        .show()
                }
            }

            // The flow needs the user data to go on, so both failure paths close the activity
            // after the toast.
            override fun failure(code: Int, errorMessage: String) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
                finish()
            }

            override fun notReached() {
                Toast.makeText(context, getString(R.string.zp_server_error), Toast.LENGTH_LONG).show()
                finish()
            }
        })
        // LiveData delivers values only once the activity is started, so buildStepArray has
        // already filled steps before changeStep first runs.
        model.currentStep.observe(this) { step -> changeStep(step) }
        model.trip.observe(this) { driverTrip -> trip = driverTrip }
        buildStepArray()

        // The step is set to 0 only on a first launch. After recreation the retained step is kept,
        // and the observer redraws that step.
        if (model.currentStep.value == null) {
            model.currentStep.value = 0
        }
    }

    override fun onCreateClick() {
        createTrip()
    }

    override fun onDoneClick() {
        finish()
    }


    private fun buildStepArray() {
        steps = ArrayList()
        steps.add(STEP_CREATE_TRIP)
        steps.add(STEP_DONE)
    }

    /**
     * The step index is looked up in steps. For example, 1 gives STEP_DONE, so CTDoneFragment is
     * shown with the heading "Trip" / "Created!". An index outside 0..1 throws
     * IndexOutOfBoundsException.
     */
    private fun changeStep(currentStep: Int) {
        var fragment: Fragment = Fragment()
        if (steps[currentStep] == STEP_CREATE_TRIP) {
            fragment = CreateTripFragment()
            binding.headingLine1.text = getString(R.string.zp_create)
            binding.headingLine2.text = getString(R.string.zp_your_trip)
        } else if (steps[currentStep] == STEP_DONE) {
            fragment = CTDoneFragment()
            binding.headingLine1.text = getString(R.string.zp_trip)
            binding.headingLine2.text = getString(R.string.zp_created) + "!"
        }
        // replace swaps out whatever fragment is in the container, so only one step is shown at a
        // time.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_fragment, fragment, "bookTrip")
            .commit()
    }

    /**
     * Back from the confirmation step returns to the form (1 becomes 0), and only at step 0 does
     * the default back behaviour close the activity. A null step stays null through the safe call.
     */
    override fun onBackPressed() {
        if (model.currentStep.value == null || model.currentStep.value != 0) {
            model.currentStep.value = model.currentStep.value?.minus(1)
        } else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up button closes the activity from any step. The close event is logged only when
        // leaving from the form.
        if (item.itemId == android.R.id.home) {
            finish()
            if (steps[model.currentStep.value ?: 0] == STEP_CREATE_TRIP) {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                firebaseAnalytics.logEvent("zp_create_trip_close", null)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Builds the request from the view model. Seats default to 0 when unset, and startDate is left
     * null because the dates go to createTrip as a separate list of strings. For example,
     * [1700000000000] becomes one string formatted by DateTypeAdapter.
     */
    private fun createTrip() {
        val createTripRequest = CreateTripRequest()
        createTripRequest.direction = model.direction.value
        createTripRequest.googlePlaceId = model.place.value?.id
        createTripRequest.numPassengerSeats = model.numSeats.value ?: 0
        createTripRequest.startDate = null
        if (model.eventId.value != null) {
            createTripRequest.eventId = model.eventId.value
        }
        if (model.riderRequest.value != null) {
            createTripRequest.requestId = model.riderRequest.value?.id
        }
        createTripRequest.vehicleId = model.vehicleId.value
        createTripRequest.description = model.description.value
        val context = this
        model.createTrip(context,
            model.date.value?.map { DateTypeAdapter.toString(Date(it)) }, createTripRequest, object : NetworkResponseListener<Boolean> {
                override fun isLoading(isLoading: Boolean) {
                    onLoading(isLoading)
                }

                // RESULT_REFRESH tells the launching screen to reload. Moving the step from 0 to 1
                // makes the observer show the confirmation fragment.
                override fun success(code: Int, data: Boolean) {
                    setResult(Globals.RESULT_REFRESH)
                    model.currentStep.value = model.currentStep.value?.plus(1)
                }

                // On failure the user stays on the form with the entered values, so they can
                // correct them and submit again.
                override fun failure(code: Int, errorMessage: String) {
                    AlertDialog.Builder(context, R.style.ZPAlertDialog)
                        .setMessage(errorMessage)
                        .setPositiveButton(getString(R.string.zp_ok), null)
                        .show()
                }

                override fun notReached() {
                    Toast.makeText(context, getString(R.string.zp_server_error), Toast.LENGTH_LONG).show()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Pass the result on to every hosted fragment
        val fragmentList = supportFragmentManager.fragments
        for (frag in fragmentList) {
            frag.onActivityResult(requestCode, resultCode, data)
        }

    }

    override fun onShareClick() {
        // When there is more than one date, the share includes the organisation id and every
        // formatted date; otherwise only the trip is shared. Both branches need model.trip to hold
        // a DrivingTrip, and the first also needs an organisation, or the !! and the cast throw.
        if ((model.date.value?.size ?: 0) > 1) {
            val bundle = Bundle()
            bundle.putString("trip_id", model.organisation.value?.id!!.toString())
            FirebaseAnalytics.getInstance(this)
                .logEvent("zp_share_trip_created", bundle)
            ShareHelper.shareDrivingTrip(
                this,
                model.trip.value!! as DrivingTrip,
                model.organisation.value?.id!!,
                model.date.value!!.map { DateTypeAdapter.toString(Date(it)) })
        } else {
            FirebaseAnalytics.getInstance(this)
                .logEvent("zp_share_trip_created", null)
            ShareHelper.shareDrivingTrip(this, model.trip.value!! as DrivingTrip)
        }
    }
}
