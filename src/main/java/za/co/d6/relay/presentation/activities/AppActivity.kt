/*
 * Hosts the app's screens and acts as the shared service point that fragments call into. onCreate
 * forwards deep links into the events destination and installs a process-wide uncaught-exception
 * handler that turns failures into a dialog or a logout. continueAfterSplash then chooses login,
 * the migration video or the drawer. Loader overlays, the single general message dialog and the
 * toast all share the blockedDisplay flag and the generalMessageDialog or toast fields, so each
 * new message replaces the last one. Back presses, activity results and permission results are
 * passed down the nested nav host fragments to the first child fragment, going one level deeper
 * when the top fragment is a DrawerFragment.
 */
package za.co.d6.relay.presentation.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.BaseContextWrappingDelegate
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavDeepLinkBuilder
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import com.bugsnag.android.Bugsnag
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.crashlytics.ktx.setCustomKeys
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.zoho.salesiqembed.ZohoSalesIQ
import org.koin.android.ext.android.get
import za.co.d6.fileopener.FileOpener
import za.co.d6.relay.R
import za.co.d6.relay.RelayApplication
import za.co.d6.relay.data.local.SharedPreferencesManager
import za.co.d6.relay.data.network.UnauthorizedException
import za.co.d6.relay.data.utils.Globals
import za.co.d6.relay.data.utils.NetworkCallException
import za.co.d6.relay.domain.models.User
import za.co.d6.relay.presentation.fragments.DrawerFragment
import za.co.d6.relay.utils.CloudMessagingHelper
import za.co.d6.relay.utils.EnvModeHelper
import za.co.d6.relay.utils.ExceptionHelper
import za.co.d6.relay.utils.LocaleHelper
import za.co.d6.relay.viewModels.MainViewModel
import za.co.d6.relay.viewModels.OnboardingViewModel
import za.co.zenlarel.zenlarel.sdk.Zenlarel
import java.util.HashSet
import java.util.Locale
import java.util.UUID
import kotlin.system.exitProcess

class AppActivity : AppCompatActivity() {

    /**
     * These are resolved from Koin when the activity object is constructed, before
     * attachBaseContext runs, which is why spm can already be read there.
     */
    private val spm: SharedPreferencesManager = get()
    private val mainViewModel: MainViewModel = get()
    private val onboardingViewModel: OnboardingViewModel = get()

    /**
     * Holds the snackbar currently on screen, so a newer broadcast can dismiss it before showing
     * its own.
     */
    private var bar: Snackbar? = null

    /**
     * Each showGeneralMessage overload dismisses this dialog if it is showing before replacing it,
     * so at most one general message is visible.
     */
    private var generalMessageDialog: AlertDialog? = null
    private var toast: Toast? = null

    /**
     * Set only when onStart actually registers the receiver, so onStop never unregisters a
     * receiver that was never registered.
     */
    private var showUrlSnackbarReceiverRegistered = false

    /**
     * Kept per instance so onDestroy can check by identity whether this activity's handler is
     * still the installed default.
     */
    private var appUncaughtExceptionHandler: Thread.UncaughtExceptionHandler? = null

    companion object {
        /**
         * These are shared by every AppActivity in the process. The extra flag is needed because
         * the saved handler may itself be null, so null alone cannot mean "not yet saved".
         */
        private var baseUncaughtExceptionHandler: Thread.UncaughtExceptionHandler? = null
        private var baseUncaughtExceptionHandlerSaved = false
    }

    private val showUrlSnackbarReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A null action becomes an empty string, which matches no branch and is ignored.
            val action: String = intent.action.orEmpty()

            when (action) {
                Globals.BASE_URL_CHANGED -> {
                    val url: String? = intent.getStringExtra("URL")

                    // The previous bar is dismissed first, so repeated fallbacks show only the
                    // newest URL.
                    runOnUiThread {
                        bar?.dismiss()
                        bar = Snackbar.make(
                            findViewById<FrameLayout>(R.id.container),
                            "Fallback base URL used: $url",
                            Snackbar.LENGTH_SHORT
                        )
                        bar?.show()
                    }

                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // The debug setting is read on each start, so changing it takes effect at the next onStart
        // and not while the activity is visible.
        if (spm.getValueBoolean(SharedPreferencesManager.DEBUG_FALLBACK_URLS, false)) {
            registerReceiver(showUrlSnackbarReceiver, IntentFilter(Globals.BASE_URL_CHANGED))
            showUrlSnackbarReceiverRegistered = true
        }
    }

    override fun onStop() {
        super.onStop()

        // The receiver is unregistered whenever onStart registered it, whatever the flag reads now.
        if (showUrlSnackbarReceiverRegistered) {
            showUrlSnackbarReceiverRegistered = false
            try {
                unregisterReceiver(showUrlSnackbarReceiver)
            } catch (e: Exception) {
                //do nothing, already unregistered
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app)

        // Deep links are handled only when a "type" query parameter is present. An unrecognised
        // type still opens nav_events with empty arguments. An id that is not a valid UUID is
        // left out of the arguments.
        val deepLinkType = intent.data?.getQueryParameter("type")
        if (deepLinkType != null) {
            val args = Bundle()
            when (deepLinkType) {
                "book_trip" -> {
                    val tripId = intent.data?.getQueryParameter("trip_id")
                    val orgId = intent.data?.getQueryParameter("org_id")
                    // For example, trip_id "123" fails UUID.fromString, runCatching yields null,
                    // and zpTripId is simply left out of args.
                    tripId?.let { id ->
                        runCatching { UUID.fromString(id) }.getOrNull()?.let { args.putSerializable("zpTripId", it) }
                    }
                    orgId?.let { id ->
                        runCatching { UUID.fromString(id) }.getOrNull()?.let { args.putSerializable("zpOrgId", it) }
                    }
                }
                "trip_request" -> {
                    val requestId = intent.data?.getQueryParameter("request_id")
                    requestId?.let { id ->
                        runCatching { UUID.fromString(id) }.getOrNull()?.let { args.putSerializable("zpRequestId", it) }
                    }
                }
            }
            // The pending intent is sent at once, not handed to a notification, so the navigation
            // to nav_events with args starts while onCreate continues.
            NavDeepLinkBuilder(this)
                .setGraph(R.navigation.nav_graph_main)
                .setDestination(R.id.nav_events)
                .setArguments(args)
                .createPendingIntent()
                .send()
        }

        // On API 28 and below the app is always forced to light mode.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }

        // After logout USER holds an empty string, for which Gson returns null, so no
        // crash-reporting user id is set until a user is stored again.
        Gson().fromJson(spm.getValueString(SharedPreferencesManager.USER), User::class.java)?.let {
            Firebase.crashlytics.setUserId(it.id.toString())
            Firebase.crashlytics.setCustomKeys {
                key("user_id", it.id.toString())
            }
        }

        // The delivered-notices set is reset to empty on every creation, as it is in logout.
        spm.save(SharedPreferencesManager.DELIVERD_NOTICES, HashSet<String>())

        // The app id is rewritten on every creation from EnvModeHelper.
        spm.save(SharedPreferencesManager.APP_ID, EnvModeHelper(this).appID)

        // The handler in place before any AppActivity replaced it is captured once per process, so
        // a failure inside the new handler can still be passed to it.
        if (!baseUncaughtExceptionHandlerSaved) {
            baseUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
            baseUncaughtExceptionHandlerSaved = true
        }
        // Copied into a local so the lambda falls back to the handler saved before any
        // AppActivity, never to another instance's handler.
        val defaultUncaughtExceptionHandler = baseUncaughtExceptionHandler

        // On an UnauthorizedException the session is ended on the UI thread. Any other exception
        // is reported to Bugsnag, and its message is shown through ExceptionHelper once the
        // container view runs the posted action. If this handling throws, the original exception
        // goes to the base handler, or the process exits with status 2 when there is none.
        appUncaughtExceptionHandler = Thread.UncaughtExceptionHandler { thread, exception ->
            try {
                if (exception is UnauthorizedException) {
                    runOnUiThread {
                        // The migration error is shown and the flag cleared before logout(true),
                        // which then replaces that dialog with the session-expired one.
                        if (onboardingViewModel.isMigration.value == true) {
                            showGeneralMessage(getString(R.string.migration_error))
                            onboardingViewModel.isMigration.value = false
                        }
                        logout(true)
                    }
                } else {
                    Bugsnag.notify(exception)
                    findViewById<FrameLayout>(R.id.container).post {
                        showGeneralMessage(ExceptionHelper.handle(this, exception))
                    }
                }
            } catch (e: Exception) {
                if (defaultUncaughtExceptionHandler != null) {
                    defaultUncaughtExceptionHandler.uncaughtException(thread, exception)
                } else {
                    exitProcess(2)
                }
            }
        }
        // This is installed as the default for every thread in the process, not only the main
        // thread.
        Thread.setDefaultUncaughtExceptionHandler(appUncaughtExceptionHandler)

        ZohoSalesIQ.Tracking.setPageTitle(this::class.java.simpleName)
    }

    override fun onDestroy() {
        // The base handler is restored only if no later activity has installed its own handler
        // since.
        if (Thread.getDefaultUncaughtExceptionHandler() === appUncaughtExceptionHandler) {
            Thread.setDefaultUncaughtExceptionHandler(baseUncaughtExceptionHandler)
        }
        super.onDestroy()
    }

    /**
     * Koin is stopped before the restart is requested and started again afterwards. The new
     * instance's get() calls, which run when it is constructed after this method returns,
     * therefore resolve from the restarted container.
     */
    fun relaunchApp() {
        (application as RelayApplication).doStopKoin()

        val intent = Intent(applicationContext, AppActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        finish()
        startActivity(intent)

        (application as RelayApplication).startKoin()
    }

    fun continueAfterSplash() {
        // The user counts as authorized only when the stored access token is not blank. Expiry and
        // refresh tokens are not checked here.
        val isAuthorized: Boolean = spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN).isNotBlank()

        if (isAuthorized) {
            installation()

            // The push token is migrated only when an installation id from an earlier setup is
            // stored.
            spm.getValueString(SharedPreferencesManager.D6_COMMS_INSTALLATION_ID, "")
                .takeIf { it.isNotEmpty() }
                ?.let { id -> onboardingViewModel.migratePushToken(id) }

            // The branches are checked in order: missing user details go back to login, then the
            // migration video, and otherwise the drawer. For example, with both flags true,
            // loginFragment is chosen.
            if (spm.getValueBoolean(SharedPreferencesManager.USER_DETAILS_REQUIRED, false)) {
                // The !! throws if nav_host_app_fragment is not in the layout.
                supportFragmentManager
                    .findFragmentById(R.id.nav_host_app_fragment)!!
                    .findNavController()
                    .navigate(R.id.loginFragment, null, RelayApplication.navOptions)
            } else if (spm.getValueBoolean(SharedPreferencesManager.SHOW_MIGRATION_VIDEO, false)) {
                supportFragmentManager
                    .findFragmentById(R.id.nav_host_app_fragment)!!
                    .findNavController()
                    .navigate(R.id.migrationVideoFragment, null, RelayApplication.navOptions)
            } else {
                supportFragmentManager
                    .findFragmentById(R.id.nav_host_app_fragment)!!
                    .findNavController()
                    .navigate(R.id.drawerFragment, null, RelayApplication.navOptions)
            }

        } else {
            supportFragmentManager
                .findFragmentById(R.id.nav_host_app_fragment)!!
                .findNavController()
                .navigate(R.id.loginFragment, null, RelayApplication.navOptions)
        }
    }

    fun installation() {
        // Registration happens in the callback, once CloudMessagingHelper supplies a token and its
        // provider. The debug notifications flag is read at that moment.
        CloudMessagingHelper.getPushToken(this) { token: String, provider: String ->
            mainViewModel.installation(
                token = token,
                pushProvider = provider,
                debugAllNotifications = spm.getValueBoolean(SharedPreferencesManager.DEBUG_PUSH_NOTIFICATIONS, false)
            )
        }
    }

    /**
     * Clears the stored session, push tokens and cached user data, logs out of the SDK, and then
     * restarts this activity.
     */
    fun logout(sessionExpired: Boolean) {
        spm.save(SharedPreferencesManager.REFRESH_TOKEN, "")
        spm.save(SharedPreferencesManager.EXPIRES_AT, -1L)
        spm.save(SharedPreferencesManager.USER, "")
        spm.save(SharedPreferencesManager.FCM_TOKEN, "")
        spm.save(SharedPreferencesManager.HUAWEI_TOKEN, "")
        spm.save(SharedPreferencesManager.DELIVERD_NOTICES, HashSet<String>())
        spm.save(SharedPreferencesManager.SPLASH_AD, "")
        spm.save(SharedPreferencesManager.USER_DETAILS_REQUIRED, false)
        Zenlarel.logout(this)

        if (sessionExpired) {
            // The dialog cannot be cancelled, so the restart only happens when the user taps OK.
            showGeneralMessage(
                getString(R.string.session_expired), getString(R.string.session_expired_message), DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                    finish()
                    startActivity(Intent(this, AppActivity::class.java))
                }
            )
        } else {
            finish()
            startActivity(Intent(this, AppActivity::class.java))
        }

        // The access token is cleared last, after the restart has been requested or the dialog
        // shown.
        spm.save(SharedPreferencesManager.ACCESS_TOKEN, "")
    }

    /**
     * The flag is set on the calling thread right away, while the loader becomes visible only once
     * the UI thread runs the posted block.
     */
    fun onLoadingStart() {
        runOnUiThread {
            findViewById<RelativeLayout>(R.id.loader)?.visibility = View.VISIBLE
        }
        hideKeyboard()
        blockedDisplay = true
    }

    /**
     * Both loaders share blockedDisplay, so stopping either one unblocks touches even if the other
     * loader is still visible.
     */
    fun onLoadingStop() {
        blockedDisplay = false
        runOnUiThread {
            findViewById<RelativeLayout>(R.id.loader)?.visibility = View.GONE
        }
    }

    fun hideKeyboard() {
        this.currentFocus?.let { focusedView ->
            val inputMethodManager: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
        }
    }

    /**
     * Works like onLoadingStart but uses the separate loader_sponsor overlay.
     */
    fun onSponsorLoadingStart() {
        hideKeyboard()
        blockedDisplay = true
        runOnUiThread {
            findViewById<RelativeLayout>(R.id.loader_sponsor)?.visibility = View.VISIBLE
        }
    }

    fun onSponsorLoadingStop() {
        blockedDisplay = false
        runOnUiThread {
            findViewById<RelativeLayout>(R.id.loader_sponsor)?.visibility = View.GONE
        }
    }

    /**
     * A null message or RELAY_DEFAULT_ERROR shows the generic unexpected_error text. Showing any
     * message also hides the loader and unblocks touches.
     */
    fun showGeneralMessage(message: String?) {

        val displayMessage = if (message != null && message != NetworkCallException.RELAY_DEFAULT_ERROR) {
            message
        } else {
            getString(R.string.unexpected_error)
        }

        onLoadingStop()

        generalMessageDialog?.let { if (it.isShowing) generalMessageDialog?.dismiss() }

        // With a null listener the OK button only closes the dialog. setCancelable(false) makes OK
        // the only way to close it.
        val builder = MaterialAlertDialogBuilder(this)
            .setMessage(displayMessage)
            .setPositiveButton(getString(R.string.ok), null)
            .setCancelable(false)

        generalMessageDialog = builder.show()
    }

    /**
     * Same as the single-argument overload, with a title added.
     */
    fun showGeneralMessage(title: String?, message: String?) {

        val displayMessage = if (message != null && message != NetworkCallException.RELAY_DEFAULT_ERROR) {
            message
        } else {
            getString(R.string.unexpected_error)
        }

        onLoadingStop()

        generalMessageDialog?.let { if (it.isShowing) generalMessageDialog?.dismiss() }

        val builder = MaterialAlertDialogBuilder(this)
                .setTitle(title)
                .setMessage(displayMessage)
                .setPositiveButton(getString(R.string.ok), null)
                .setCancelable(false)

        generalMessageDialog = builder.show()
    }

    /**
     * Same again, but the caller's listener runs when OK is tapped. logout uses this to restart
     * the activity.
     */
    fun showGeneralMessage(title: String?, message: String?, listener: DialogInterface.OnClickListener) {

        val displayMessage = if (message != null && message != NetworkCallException.RELAY_DEFAULT_ERROR) {
            message
        } else {
            getString(R.string.unexpected_error)
        }

        onLoadingStop()
        generalMessageDialog?.let { if (it.isShowing) generalMessageDialog?.dismiss() }


        val builder = MaterialAlertDialogBuilder(this)
                .setTitle(title)
                .setMessage(displayMessage)
                .setPositiveButton(getString(R.string.ok), listener)
                .setCancelable(false)
        generalMessageDialog = builder.show()
    }

    /**
     * While true, dispatchTouchEvent swallows every touch before it reaches any view.
     */
    private var blockedDisplay = false

    /**
     * Blocks touches like onLoadingStart but shows no loader. Only unblockDisplay or one of the
     * loading-stop methods clears the flag.
     */
    fun blockDisplay() {
        this.currentFocus?.let { focusedView ->
            val inputMethodManager: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
        }
        blockedDisplay = true
    }

    fun unblockDisplay() {
        blockedDisplay = false
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Returning true without calling super marks the event as consumed, so no view receives
        // it.
        return blockedDisplay || super.dispatchTouchEvent(ev)
    }

    /**
     * The result is passed three levels down: nav host, its first child, that fragment's first
     * child, and finally that fragment's first child. Each level must contain at least one
     * fragment, otherwise the [0] index throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager
                .findFragmentById(R.id.nav_host_app_fragment)!!
                .childFragmentManager
                .fragments.let { level1Fragments ->
                    with(level1Fragments[0].childFragmentManager.fragments) {
                        this[0].childFragmentManager.fragments.let { level2Fragments ->
                            level2Fragments[0].onActivityResult(requestCode, resultCode, data)
                        }
                    }
                }
    }

    override fun onSupportNavigateUp(): Boolean {
        // When the drawer layout is present, up navigation uses the drawer's nav host so the
        // drawer can open. Otherwise the app nav host's back stack is popped.
        return if (findViewById<DrawerLayout>(R.id.drawer_layout) != null) {
            NavigationUI.navigateUp(findNavController(R.id.nav_host_drawer_fragment), findViewById<DrawerLayout>(R.id.drawer_layout))
        } else {
            findNavController(R.id.nav_host_app_fragment).popBackStack()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Only the toolbar home button stops loading and hides the keyboard. Every item still
            // goes to the default handling.
            android.R.id.home -> {
                onLoadingStop()
                hideKeyboard()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        onLoadingStop()
        hideKeyboard()
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // An open drawer is closed first, and this consumes the back press.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            supportFragmentManager
                .findFragmentById(R.id.nav_host_app_fragment)!!
                .childFragmentManager.fragments.let { level1Fragments ->
                    with(level1Fragments[0]) {
                        // Inside the drawer the target is two levels deeper, the first fragment of
                        // the drawer's first child. Outside the drawer it is the top fragment
                        // itself.
                        val fragment = if (this is DrawerFragment) {
                                with(this.childFragmentManager.fragments) {
                                    this[0].childFragmentManager.fragments[0]
                                }
                        } else {
                            this
                        }

                        if (fragment is IOnBackPressed) {

                            // Returning false from onBackPressed means the fragment did not handle
                            // it, so its nav controller pops one destination.
                            if (!fragment.onBackPressed()) {
                                NavHostFragment.findNavController(fragment).popBackStack()
                            }
                        } else {
                            // Fragments without IOnBackPressed first pop the activity's own
                            // fragment back stack, and only pop navigation when that stack is
                            // empty.
                            if (this@AppActivity.supportFragmentManager.backStackEntryCount != 0) {
                                this@AppActivity.supportFragmentManager.popBackStackImmediate()
                            } else {
                                NavHostFragment.findNavController(fragment).popBackStack()
                            }
                        }
                    }
                }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only the FileOpener request is forwarded, and only when the first permission was
            // granted. A denial or empty result is dropped here.
            FileOpener.REQUEST_PERMISSION_REQUEST -> {
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    supportFragmentManager
                        .findFragmentById(R.id.nav_host_app_fragment)!!
                        .childFragmentManager.fragments.let { level1Fragments ->
                            with(level1Fragments[0]) {
                                // The target fragment is found the same way as in onBackPressed.
                                val fragment = if (this is DrawerFragment) {
                                    with(this.childFragmentManager.fragments) {
                                        this[0].childFragmentManager.fragments[0]
                                    }
                                } else this

                                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
                            }
                        }
                }
            }
        }
    }

    /**
     * Implementations return true when they have handled back themselves, and false to let the
     * activity pop navigation.
     */
    interface IOnBackPressed {
        fun onBackPressed(): Boolean
    }

    fun showGeneralToast(message: String?) {
        // Any previous toast is cancelled, so only the latest message is shown.
        toast?.cancel()
        val displayMessage = if (message != null && message != NetworkCallException.RELAY_DEFAULT_ERROR) {
            message
        } else {
            getString(R.string.unexpected_error)
        }
        toast = Toast.makeText(this, displayMessage, Toast.LENGTH_LONG)
        toast?.show()
    }

    fun showSoftKeyboard(view: View) {
        // The keyboard is requested only if the view actually took focus.
        if (view.requestFocus()) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun getDelegate(): BaseContextWrappingDelegate {
        return BaseContextWrappingDelegate(super.getDelegate())
    }

    override fun attachBaseContext(newBase: Context) {
        // The stored APP_LANGUAGE wins when it is non-empty; otherwise the device default language
        // is used, for example "en". This runs before onCreate, so it applies to every resource
        // loaded afterwards.
        val language = spm.getValueString(SharedPreferencesManager.APP_LANGUAGE, "")
            .takeIf { it.isNotEmpty() }
            ?: Locale.getDefault().language
        super.attachBaseContext(LocaleHelper.setLocale(newBase, language))
    }
}
