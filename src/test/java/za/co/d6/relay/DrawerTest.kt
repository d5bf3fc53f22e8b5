package za.co.d6.relay

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import za.co.d6.fileopener.FileOpener
import za.co.d6.relay.data.local.SharedPreferencesManager
import za.co.d6.relay.presentation.activities.AppActivity
import za.co.d6.relay.presentation.behaviors.DisableableAppBarLayoutBehavior

/**
 * The drawer: the community filter, the bottom tabs, the compose button, the header menu, the
 * rating dialog and the debug menu.
 */
class DrawerTest : RelayTest() {

    private fun tabs(activity: AppActivity) = activity.findViewById<BottomNavigationView>(R.id.nav_main)
    private fun tabVisible(activity: AppActivity, id: Int) = tabs(activity).menu.findItem(id).isVisible
    private fun clickInHeader(activity: AppActivity, id: Int) {
        waitUntil { activity.findViewById<View>(id).hasOnClickListeners() }
        activity.findViewById<View>(id).performClick()
    }

    @Test
    fun theCommunitiesFillTheFilterAndAPickFiltersTheDrawer() {
        signIn(community("Ridgeway", calendar = true), community("Hillside", gallery = true))

        val activity = startSignedIn()

        val list = activity.findViewById<RecyclerView>(R.id.list_communities)
        waitUntil { text(activity, R.id.text_name) == "All communities" && list.adapter?.itemCount == 3 }
        assertTrue(tabVisible(activity, R.id.nav_events) && tabVisible(activity, R.id.nav_gallery))
        assertFalse(tabVisible(activity, R.id.nav_resources))

        waitUntil { list.findViewHolderForAdapterPosition(2) != null }
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()

        waitUntil { text(activity, R.id.text_name) == "Hillside" }
        assertFalse(tabVisible(activity, R.id.nav_events))
        assertTrue(tabVisible(activity, R.id.nav_gallery))
        assertTrue(list.findViewHolderForAdapterPosition(2)!!.itemView.isActivated)

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { text(activity, R.id.text_name) == "All communities" && tabVisible(activity, R.id.nav_events) }
    }

    /** The app reads CALENDAR_OPTION but nothing in it writes the setting, so the test does. */
    private fun calendarOption(option: Int) =
        context.getSharedPreferences(SharedPreferencesManager.PREFERENCES_NAME, 0).edit().putInt(SharedPreferencesManager.CALENDAR_OPTION, option).commit()

    @Test
    fun theCalendarOptionPicksTheEventsScreenAndTheAppBarFollowsTheTab() {
        signIn(community("Ridgeway", calendar = true))
        calendarOption(1)
        val activity = startSignedIn()
        val behavior = (activity.findViewById<View>(R.id.app_bar).layoutParams as CoordinatorLayout.LayoutParams).behavior as DisableableAppBarLayoutBehavior
        waitUntil { tabVisible(activity, R.id.nav_events) && behavior.isEnabled }

        tabs(activity).selectedItemId = R.id.nav_events
        waitUntil { mainDestination(activity) == R.id.nav_events_v2 }
        assertFalse(behavior.isEnabled)

        calendarOption(0)
        tabs(activity).selectedItemId = R.id.nav_notices
        tabs(activity).selectedItemId = R.id.nav_events
        waitUntil { mainDestination(activity) == R.id.nav_events }
    }

    @Test
    fun theComposeButtonShowsWhereTheUserMayPostAndOpensCompose() {
        signIn(community("Ridgeway"), admin = true)
        val activity = startSignedIn()
        val compose = activity.findViewById<View>(R.id.button_compose)
        waitUntil { compose.visibility == View.VISIBLE }

        compose.performClick()

        waitUntil { drawerController(activity).currentDestination?.id == R.id.composeContentFragment }
        assertEquals(View.GONE, tabs(activity).visibility)
    }

    @Test
    fun headerEntriesOpenTheirScreens() {
        signIn(community("Ridgeway"))
        val activity = startSignedIn()

        assertEquals("1.0.0 (1)", text(activity, R.id.text_version))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.text_mode_env).visibility)
        clickInHeader(activity, R.id.menu_manage_communities)
        waitUntil { drawerController(activity).currentDestination?.id == R.id.manageCommunityFragment }

        clickInHeader(activity, R.id.button_view_account)
        waitUntil { drawerController(activity).currentDestination?.id == R.id.profileFragment }
        waitUntil { activity.findViewById<EditText>(R.id.edit_phone)?.text.toString() == "+27821234567" }

        // a granted permission reaches the screen two nav hosts down; up goes back a screen
        activity.onRequestPermissionsResult(FileOpener.REQUEST_PERMISSION_REQUEST, arrayOf("android.permission.CAMERA"), intArrayOf(0))
        assertTrue(activity.onSupportNavigateUp())
        waitUntil { drawerController(activity).currentDestination?.id == R.id.manageCommunityFragment }
    }

    @Test
    fun hideManageCommunitiesHidesTheCommunityList() {
        signIn(community("Ridgeway"))
        spm.save(SharedPreferencesManager.HIDE_MANAGE_COMMUNITIES, true)
        val activity = startSignedIn()

        waitUntil { activity.findViewById<View>(R.id.container_communities).visibility == View.GONE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.container_manage_communities).visibility)
    }

    @Test
    fun feedbackAsksForARatingThatReachesTheApi() {
        signIn(community("Ridgeway"))
        spm.save(SharedPreferencesManager.FCM_TOKEN, "fcm-token")
        val controller = Robolectric.buildActivity(AppActivity::class.java).setup()
        val activity = controller.get()
        waitUntil { spm.getValueString(SharedPreferencesManager.INSTALLATION_ID).isNotEmpty() }

        clickInHeader(activity, R.id.menu_feedback)
        waitUntil { latestDialog()?.findViewById<View>(R.id.button_dislike) != null }
        latestDialog()!!.findViewById<View>(R.id.button_dislike).performClick()
        waitForRating(activity)
        // The framework re-creates the dialog, with its side, when the activity is re-created.
        val state = Bundle().also { controller.saveInstanceState(it) }
        val restored = Robolectric.buildActivity(AppActivity::class.java).setup(state).get()
        val rating = waitForRating(restored)
        assertEquals(restored.getString(R.string.rate_app_negative), rating.requireView().findViewById<TextView>(R.id.text_title).text)
        rating.requireView().findViewById<EditText>(R.id.edit_body).setText("Too many notices")
        rating.requireView().findViewById<View>(R.id.button_submit).performClick()
        waitUntil { server.ratings.size == 1 && !rating.isAdded }
        assertTrue(server.ratings[0].isNegative)
        assertEquals("Too many notices", server.ratings[0].body)

        clickInHeader(restored, R.id.menu_feedback)
        waitUntil { latestDialog()?.findViewById<View>(R.id.button_like) != null }
        latestDialog()!!.findViewById<View>(R.id.button_like).performClick()
        waitForRating(restored).requireView().findViewById<View>(R.id.button_later).performClick()
        waitUntil { server.remindLater == listOf(spm.getValueString(SharedPreferencesManager.INSTALLATION_ID)) }
    }

    private fun waitForRating(activity: AppActivity): DialogFragment {
        waitUntil { (activity.supportFragmentManager.findFragmentByTag("RATE_APP_FRAGMENT") as DialogFragment?)?.view != null }
        return activity.supportFragmentManager.findFragmentByTag("RATE_APP_FRAGMENT") as DialogFragment
    }

    @Test
    fun theDebugMenuRunsTheBlockScreenTestAndTheDebugPushSwitch() {
        signIn(community("Ridgeway"))
        spm.save(SharedPreferencesManager.FCM_TOKEN, "fcm-token")
        val activity = startSignedIn()
        waitUntil { server.installations.size == 1 }

        pickDebugOption(activity, 1)
        waitUntil { server.installations.single().debugAllNotifications }

        pickDebugOption(activity, 0)
        waitUntil { appDestination(activity) == R.id.splashFragment && activity.findViewById<View>(R.id.container_block_message)?.visibility == View.VISIBLE }
        assertEquals(context.getString(R.string.block_screen_test_title), text(activity, R.id.text_title))
        activity.findViewById<View>(R.id.button_action).performClick()
        waitUntil { appDestination(activity) == R.id.drawerFragment }
    }

    private fun pickDebugOption(activity: AppActivity, position: Int) {
        activity.findViewById<View>(R.id.button_test).performClick()
        waitUntil { (latestDialog() as AlertDialog?)?.listView?.childCount == 2 }
        val options: ListView = (latestDialog() as AlertDialog).listView
        options.performItemClick(options.getChildAt(position), position, position.toLong())
    }
}
