package za.co.d6.relay

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.JsonObject
import java.time.LocalDate
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import relayapi.RelayApiServer
import za.co.d6.relay.presentation.activities.AppActivity
import za.co.d6.relay.presentation.adapters.SearchSectionAdapter

/**
 * The search screen against the stand-in: search as you type, the filter chips, paging, the empty
 * state, the API out of reach, and what a tap and a long tap on a result do.
 */
class SearchTest : RelayTest() {

    private lateinit var ridgeway: RelayApiServer.Community

    private fun startSearch(): AppActivity {
        val activity = startSignedIn()
        activity.findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_search, 0)
        waitUntil { drawerController(activity).currentDestination?.id == R.id.searchFragment && searchView(activity)?.isIconified == false }
        return activity
    }

    private fun searchView(activity: AppActivity) =
        activity.findViewById<MaterialToolbar>(R.id.toolbar).menu.findItem(R.id.action_search)?.actionView as SearchView?

    private fun results(activity: AppActivity) = activity.findViewById<RecyclerView>(R.id.list_notices)

    /** The texts of the rows on screen: section titles and result titles. */
    private fun rows(activity: AppActivity): List<String> {
        val list = results(activity)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .map { (it as? TextView ?: it.findViewById(R.id.text_title)).text.toString() }
    }

    private fun row(activity: AppActivity, title: String): View {
        val list = results(activity)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.text_title)?.text?.toString() == title }
    }

    private fun signInWithContent() {
        ridgeway = community("Ridgeway", calendar = true)
        signIn(ridgeway)
        server.addNotice(ridgeway, "Fire drill", "On Monday.", components = listOf(JsonObject().apply {
            addProperty("id", UUID.randomUUID().toString())
            addProperty("type", "album")
            addProperty("album_name", "Drill photos")
        }))
        server.addNotice(ridgeway, "Fees", "Due soon.", components = listOf(JsonObject().apply {
            addProperty("id", UUID.randomUUID().toString())
            addProperty("type", "file")
        }))
        server.addEvent(ridgeway, "Fire safety talk", LocalDate.of(2026, 3, 2), "Hall")
    }

    @Test
    fun typingSearchesAndTheResultsOpenTheirScreens() {
        signInWithContent()
        val activity = startSearch()

        searchView(activity)!!.setQuery("fire", false)

        waitUntil { rows(activity) == listOf("Notices", "Fire drill", "Events", "Fire safety talk") }
        row(activity, "Fire drill").performClick()
        waitUntil { drawerController(activity).currentDestination?.id == R.id.viewNoticeFragment }
        waitUntil { activity.findViewById<TextView>(R.id.text_album_name)?.text?.toString() == "Drill photos" }

        activity.onBackPressed()
        waitUntil { drawerController(activity).currentDestination?.id == R.id.searchFragment && rows(activity).contains("Fire safety talk") }
        row(activity, "Fire safety talk").performClick()
        waitUntil { drawerController(activity).currentDestination?.id == R.id.viewEventFragment }
        // opened with the event's id alone, the screen loads the event
        waitUntil { activity.findViewById<TextView>(R.id.text_description)?.text?.toString() == "Hall" }
        assertEquals("Fire safety talk", text(activity, R.id.text_title))
        assertTrue(text(activity, R.id.text_date).contains("2026"))

        activity.onBackPressed()
        waitUntil { drawerController(activity).currentDestination?.id == R.id.searchFragment }
        activity.onBackPressed()
        waitUntil { drawerController(activity).currentDestination?.id == R.id.mainFragment }
    }

    @Test
    fun aLongTapMarksANoticeReadAndLeavesEventsAlone() {
        signInWithContent()
        val activity = startSearch()
        searchView(activity)!!.setQuery("fire", false)
        waitUntil { rows(activity).contains("Fire safety talk") }

        assertFalse(row(activity, "Fire safety talk").performLongClick())
        assertEquals(null, latestDialog())

        row(activity, "Fire drill").performLongClick()
        waitUntil { dialogMessage() == context.getString(R.string.mark_as_read_message) }
        latestDialog()!!.findViewById<View>(android.R.id.button1).performClick()
        waitUntil { server.readNotices.size == 1 }
    }

    @Test
    fun theFilterChipsComeFromTheApiAndNarrowTheSearch() {
        signInWithContent()
        val activity = startSearch()
        val chips = activity.findViewById<ChipGroup>(R.id.container_chips)
        waitUntil { chips.childCount == 3 }
        assertEquals(listOf("Events", "Files", "Images"), (0 until chips.childCount).map { (chips.getChildAt(it) as Chip).text.toString() })

        chips.getChildAt(1).performClick()

        waitUntil { rows(activity) == listOf("Notices", "Fire drill", "Fees", "Files", "Fees") }
        val filterChip = findChip(searchView(activity)!!)
        assertEquals(View.VISIBLE, filterChip.visibility)
        filterChip.performCloseIconClick()
        waitUntil { rows(activity).isEmpty() && chips.childCount == 3 }
    }

    private fun findChip(view: View): Chip = if (view is Chip) view else
        (0 until (view as ViewGroup).childCount).map { view.getChildAt(it) }.filter { it is Chip || it is ViewGroup }
            .firstNotNullOf { runCatching { findChip(it) }.getOrNull() }

    @Test
    fun reachingTheEndOfTheListLoadsTheNextPageUntilTheLast() {
        ridgeway = community("Ridgeway")
        signIn(ridgeway)
        repeat(5) { server.addNotice(ridgeway, "Notice ${it + 1}", "Body") }
        server.perPage = 2
        val activity = startSearch()

        searchView(activity)!!.setQuery("notice", false)

        waitUntil {
            results(activity).scrollBy(0, 1000)
            (results(activity).adapter as SearchSectionAdapter).getItemListCount() == 5
        }
        assertTrue(server.requests.count { it.path == "/search" } >= 3)
        assertFalse((results(activity).adapter as SearchSectionAdapter).isLoaderVisible)
    }

    @Test
    fun anUnreachableApiStopsTheSpinnerAndShowsTheConnectionErrorWhoseButtonSearchesAgain() {
        signInWithContent()
        val activity = startSearch()
        waitUntil { activity.findViewById<ChipGroup>(R.id.container_chips).childCount == 3 }
        server.pause()

        searchView(activity)!!.setQuery("fire", false)

        val empty = activity.findViewById<ViewGroup>(R.id.container_empty)
        waitUntil { empty.visibility == View.VISIBLE && empty.findViewById<TextView>(R.id.text_title).text.toString() == context.getString(R.string.connection_failure) }
        assertFalse(activity.findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing)
        server.resume()
        empty.findViewById<View>(R.id.button_action).performClick()
        waitUntil { rows(activity) == listOf("Notices", "Fire drill", "Events", "Fire safety talk") }
    }

    @Test
    fun noResultsShowTheEmptyState() {
        signInWithContent()
        val activity = startSearch()

        searchView(activity)!!.setQuery("zzz", false)

        waitUntil { activity.findViewById<View>(R.id.container_empty).visibility == View.VISIBLE }
        assertEquals(context.getString(R.string.no_results), (activity.findViewById<View>(R.id.container_empty) as ViewGroup)
            .findViewById<TextView>(R.id.text_title).text.toString())
    }
}
