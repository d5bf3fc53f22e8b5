package za.co.d6.relay

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import androidx.core.os.bundleOf
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Shadows.shadowOf
import za.co.d6.relay.presentation.activities.AppActivity
import za.co.d6.relay.presentation.views.components.AlbumComponentView
import za.co.d6.relay.viewModels.MainViewModel

/**
 * The main screen: its empty state, the community subscription updates, back, the search item,
 * and the notices list with the notice it opens (title, body, album).
 */
class MainScreenTest : RelayTest() {

    private fun component(type: String, vararg properties: Pair<String, Any>) = JsonObject().apply {
        addProperty("id", UUID.randomUUID().toString())
        addProperty("type", type)
        properties.forEach { (name, value) -> if (value is JsonArray) add(name, value) else addProperty(name, value.toString()) }
    }

    @Test
    fun withoutCommunitiesTheEmptyScreenShowsUntilOneArrives() {
        val user = signIn()
        val activity = start()
        waitUntil { mainDestination(activity) == R.id.emptyFragment }
        assertEquals(context.getString(R.string.no_communities), activity.supportActionBar!!.title)
        waitUntil { activity.findViewById<View>(R.id.container_empty)?.visibility == View.VISIBLE }
        assertEquals(context.getString(R.string.no_communities),
            activity.findViewById<ViewGroup>(R.id.container_empty).findViewById<TextView>(R.id.text_title).text.toString())

        server.subscribe(user, community("Ridgeway"))
        activity.getViewModel<MainViewModel>().getUser()

        waitUntil { mainDestination(activity) == R.id.nav_notices }
    }

    @Test
    fun subscriptionUpdatesAskOkDeletesAndLeaveUnsubscribes() {
        val ridgeway = community("Ridgeway")
        val user = signIn(ridgeway)
        server.subscribe(user, community("Hillside"), byOther = true)
        val activity = startSignedIn()

        waitUntil { latestDialog()?.findViewById<TextView>(R.id.text_community_name)?.text?.toString() == "Hillside" }
        assertEquals(context.getString(R.string.community_added), latestDialog()!!.findViewById<TextView>(R.id.text_title).text.toString())
        latestDialog()!!.findViewById<View>(android.R.id.button1).performClick()
        waitUntil { server.subscriptionUpdates.isEmpty() }

        val lakeside = community("Lakeside")
        server.subscribe(user, lakeside, byOther = true)
        activity.getViewModel<MainViewModel>().getCommunitySubscriptionUpdates()
        waitUntil { latestDialog()?.findViewById<TextView>(R.id.text_community_name)?.text?.toString() == "Lakeside" }
        latestDialog()!!.findViewById<View>(android.R.id.button2).performClick()
        waitUntil { server.subscriptionUpdates.isEmpty() && !server.isMember(user, lakeside.id) }
        assertEquals(AppActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aSubscriptionChangeOfTheFilteredCommunityRefreshesTheMainScreen() {
        val ridgeway = community("Ridgeway")
        signIn(ridgeway)
        val activity = startSignedIn()
        val viewModel = activity.getViewModel<MainViewModel>()
        waitUntil { viewModel.currentFilter.value?.id == ridgeway.id }

        viewModel.page.value = 3
        val otherId = UUID.randomUUID().toString()
        drawerController(activity).navigate(R.id.mainFragment, bundleOf("community_subscription_change" to true, "community_id" to otherId))
        val drawerHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_app_fragment)!!.childFragmentManager.fragments[0]
            .childFragmentManager.findFragmentById(R.id.nav_host_drawer_fragment)!!
        waitUntil { drawerHost.childFragmentManager.primaryNavigationFragment?.let { it.isResumed && it.arguments?.getString("community_id") == otherId } == true }
        assertEquals(3, viewModel.page.value)

        drawerController(activity).navigate(R.id.mainFragment, bundleOf("community_subscription_change" to true, "community_id" to ridgeway.id.toString()))
        waitUntil { viewModel.page.value == 0 && viewModel.refresh.value == false }
    }

    @Test
    fun backOnTheMainScreenSendsTheAppHome() {
        signIn(community("Ridgeway"))
        val activity = startSignedIn()

        activity.onBackPressed()

        assertTrue(shadowOf(activity).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
        assertEquals(R.id.mainFragment, drawerController(activity).currentDestination?.id)
    }

    // what a pull far enough down does: the spinner shows and the view's listener is told
    private fun pull(view: SwipeRefreshLayout) {
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(view)
        view.isRefreshing = true
        (listener as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun aFailedEventsLoadStopsTheRefreshAndALaterPullLoadsTheMonth() {
        val community = community("Ridgeway", calendar = true)
        signIn(community)
        val activity = startSignedIn()
        val tabs = activity.findViewById<BottomNavigationView>(R.id.nav_main)
        waitUntil { tabs.menu.findItem(R.id.nav_events).isVisible }
        tabs.selectedItemId = R.id.nav_events
        waitUntil { mainDestination(activity) == R.id.nav_events }
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.refresh)
        server.pause()

        pull(refresh)
        waitUntil { dialogMessage() == context.getString(R.string.connetion_failure_message) }
        waitUntil { !refresh.isRefreshing }

        server.resume()
        server.addEvent(community, "Prize giving", LocalDate.now())
        pull(refresh)
        waitUntil { activity.findViewById<RecyclerView>(R.id.list_events).adapter!!.itemCount == 1 && !refresh.isRefreshing }
    }

    @Test
    fun theSearchItemOpensSearchWithTheFilterOfTheCurrentTab() {
        signIn(community("Ridgeway", calendar = true))
        val activity = startSignedIn()
        val tabs = activity.findViewById<BottomNavigationView>(R.id.nav_main)
        waitUntil { tabs.menu.findItem(R.id.nav_events).isVisible }
        tabs.selectedItemId = R.id.nav_events
        waitUntil { mainDestination(activity) == R.id.nav_events }

        activity.findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_search, 0)

        waitUntil { drawerController(activity).currentDestination?.id == R.id.searchFragment }
        assertEquals("events", drawerController(activity).currentBackStackEntry!!.arguments!!.getString("filter"))
    }

    @Test
    fun theNoticesListPreviewsContactsAndOpensTheNoticeWithItsAlbum() {
        val ridgeway = community("Ridgeway")
        signIn(ridgeway)
        val album = component("album", "album_name" to "Sports day", "more_count" to 3, "latest_medias" to JsonArray().apply {
            repeat(2) { add(JsonObject().apply { addProperty("id", UUID.randomUUID().toString()) }) }
        })
        server.addNotice(ridgeway, "Sports day", "Photos are <a href=\"https://example.com/photos\">up</a>.\nSee you there.", components = listOf(album, component("contact", "first_name" to "Sam", "last_name" to "Jones")))
        server.addNotice(ridgeway, "Class reps", "Meet them.", components = listOf(
            component("contact", "first_name" to "Lee", "last_name" to "Ng"), component("contact", "first_name" to "Kim", "last_name" to "Ho")))
        val activity = startSignedIn()

        // the notices tab may be shown anew once the filter is set, so the list is looked up each time
        fun row(position: Int) = activity.findViewById<RecyclerView>(R.id.list_notices).findViewHolderForAdapterPosition(position)?.itemView
        waitUntil { row(1) != null }
        assertEquals("2 contacts", row(0)!!.findViewById<TextView>(R.id.text).text.toString())
        assertEquals("Sam Jones", row(1)!!.findViewById<TextView>(R.id.text).text.toString())
        assertEquals("Photos are up. See you there.", row(1)!!.findViewById<TextView>(R.id.text_subtitle).text.toString())

        row(1)!!.performClick()
        waitUntil { drawerController(activity).currentDestination?.id == R.id.viewNoticeFragment }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.nav_main).visibility)
        waitUntil { activity.findViewById<TextView>(R.id.text_album_name)?.text?.toString() == "Sports day" }
        assertEquals("Sports day", text(activity, R.id.text_title))
        val body = activity.findViewById<TextView>(R.id.text_body)
        assertEquals("Photos are up.\nSee you there.", body.text.toString())
        assertEquals("https://example.com/photos", body.urls.single().url)
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.grid_album).adapter!!.itemCount)

        (activity.findViewById<View>(R.id.text_album_name).parent.parent as AlbumComponentView).performClick()
        waitUntil { drawerController(activity).currentDestination?.id == R.id.viewAlbumFragment }
        assertEquals(album.get("id").asString, drawerController(activity).currentBackStackEntry!!.arguments!!.getSerializable("albumId").toString())
    }
}
