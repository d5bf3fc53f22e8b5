package za.co.zenlarel.zenlarel.activities

import android.app.Dialog
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Locale
import za.co.zenlarel.zenlarel.R
import za.co.zenlarel.zenlarel.models.Trip
import za.co.zenlarel.zenlarel.models.User
import za.co.zenlarel.zenlarel.services.NetworkResponseListener
import za.co.zenlarel.zenlarel.utils.DateTypeAdapter
import za.co.zenlarel.zenlarel.utils.Globals
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager
import za.co.zenlarel.zenlarel.utils.TimeHelper

/**
 * The module's screens: a blocking progress dialog while a call is out, and what the screens
 * share.
 */
open class BaseActivity : AppCompatActivity() {
    private var loading: Dialog? = null

    fun onLoading(isLoading: Boolean) {
        if (!isLoading) {
            onLoadingStop()
            return
        }
        if (loading == null) {
            loading = Dialog(this)
            loading!!.setContentView(ProgressBar(this))
            loading!!.setCancelable(false)
        }
        if (!isFinishing) {
            loading!!.show()
        }
    }

    fun onLoadingStop() {
        loading?.dismiss()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A listener that shows the loading dialog, a refusal's message or the unreached server as a
     * toast, and hands the answer to onSuccess.
     */
    fun <T> listener(onSuccess: (T) -> Unit) = object : NetworkResponseListener<T> {
        override fun notReached() = Toast.makeText(this@BaseActivity, R.string.zp_server_error, Toast.LENGTH_LONG).show()
        override fun isLoading(isLoading: Boolean) = onLoading(isLoading)
        override fun success(code: Int, data: T) = onSuccess(data)
        override fun failure(code: Int, errorMessage: String) = Toast.makeText(this@BaseActivity, errorMessage, Toast.LENGTH_LONG).show()
    }

    /** A spinner listener that hands on the picked position. */
    fun selected(onSelected: (Int) -> Unit) = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) = onSelected(position)
        override fun onNothingSelected(parent: AdapterView<*>) {}
    }

    /**
     * The profile stored at the last fetch.
     */
    fun storedUser(): User =
        Gson().fromJson(SharedPreferencesManager(this).getValueString(SharedPreferencesManager.USER), User::class.java) ?: User()

    /**
     * One line per trip: direction, event, time, free seats and driver.
     */
    fun describe(trip: Trip): String {
        val direction = getString(if (trip.direction == Globals.FROM) R.string.zp_from else R.string.zp_to)
        val time = trip.startDate?.let {
            TimeHelper.toUTC2String(DateTypeAdapter.toDate(it).time, SimpleDateFormat("EE dd MMM | kk:mm", Locale.ENGLISH))
        }
        return getString(R.string.zp_trip_row, direction, trip.description ?: "", time, trip.numAvailableSeats,
            trip.driverFirstName ?: "", trip.driverLastName ?: "")
    }

    /**
     * Asks why (a cancelled trip, a rejected rider) and hands on a non-blank answer.
     */
    fun askReason(title: Int, onReason: (String) -> Unit) {
        val reason = EditText(this)
        reason.setHint(R.string.zp_reason)
        AlertDialog.Builder(this)
            .setTitle(title)
            .setView(reason)
            .setPositiveButton(R.string.zp_ok) { _, _ ->
                if (reason.text.isNotBlank()) onReason(reason.text.toString())
            }
            .setNegativeButton(R.string.zp_cancel, null)
            .show()
    }
}
