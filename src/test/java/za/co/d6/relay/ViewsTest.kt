package za.co.d6.relay

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.text.Html
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.text.style.URLSpan
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import za.co.d6.relay.presentation.views.EmptyStateView
import za.co.d6.relay.presentation.views.HTMLTextView

/**
 * The app's own views: EmptyStateView, HTMLTextView and its tag handler.
 */
class ViewsTest : RelayTest() {

    private val themed: Context get() = ContextThemeWrapper(context, R.style.Theme_Relay)

    @Test
    fun theEmptyStateIsFilledHiddenAndShownOnRequest() {
        val view = EmptyStateView(themed, Robolectric.buildAttributeSet().build())
        val root = view.findViewById<NestedScrollView>(R.id.container_empty)
        var clicks = 0

        view.setUp(R.raw.no_result_search, "Nothing", "Try <b>again</b>", "Retry") { clicks++ }
        assertEquals(View.GONE, root.visibility)
        view.show()
        assertEquals(View.VISIBLE, root.visibility)
        assertEquals("Try again", view.findViewById<TextView>(R.id.text_body).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.animation_view).visibility)
        view.findViewById<Button>(R.id.button_action).apply { assertEquals("Retry", text.toString()) }.performClick()
        assertEquals(1, clicks)

        view.setUp(null, "Nothing", null, null, null)
        assertEquals(View.GONE, view.findViewById<View>(R.id.text_body).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.button_action).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.animation_view).visibility)

        view.setUp("video-id", "Welcome", "Watch it", null, null) { clicks += 10 }
        view.findViewById<View>(R.id.button_video).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        assertEquals(11, clicks)

        view.showConnectionError { clicks += 100 }
        assertEquals(context.getString(R.string.connection_failure), view.findViewById<TextView>(R.id.text_title).text.toString())
        view.findViewById<Button>(R.id.button_action).apply { assertEquals(context.getString(R.string.refresh), text.toString()) }.performClick()
        assertEquals(111, clicks)
        assertEquals(View.GONE, view.findViewById<View>(R.id.button_video).visibility)

        view.show()
        view.hide()
        assertEquals(View.GONE, root.visibility)
    }

    @Test
    fun internetCountsAsAvailableOverCellularWifiOrEthernetOnly() {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        fun over(transport: Int): Boolean {
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addTransportType(transport)
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
            return EmptyStateView.isInternetAvailable(context)
        }

        assertTrue(over(NetworkCapabilities.TRANSPORT_WIFI))
        assertFalse(over(NetworkCapabilities.TRANSPORT_BLUETOOTH))
        shadowOf(connectivity).setDefaultNetworkActive(false)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertFalse(EmptyStateView.isInternetAvailable(context))
    }

    @Test
    fun htmlTextShowsMarkupAndPlainTextDropsMarkdown() {
        val view = HTMLTextView(themed, null)

        view.text = "Line\n<b>bold</b> <a href=\"https://example.com\">link</a>"
        val shown = view.text as Spanned
        assertEquals("Line\nbold link", shown.toString())
        assertEquals(1, shown.getSpans(0, shown.length, StyleSpan::class.java).size)
        assertEquals("https://example.com", shown.getSpans(0, shown.length, URLSpan::class.java).single().url)
        assertEquals(ContextCompat.getColor(context, R.color.colorPrimary), view.linkTextColors.defaultColor)

        view.setPlainText("__hi__ *there* [a](b)")
        assertEquals("hi there ", view.text.toString())

        view.isEnabled = false
        assertFalse(view.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0f, 0f, 0)))
    }

    @Test
    fun theTagHandlerSetsCodeInMonospace() {
        val spanned = Html.fromHtml("say <code>x = 1</code>", Html.FROM_HTML_MODE_LEGACY, null, HTMLTextView.HtmlTagHandler())

        val code = spanned.getSpans(0, spanned.length, TypefaceSpan::class.java).single { spanned.getSpanEnd(it) > spanned.getSpanStart(it) }
        assertEquals("monospace", code.family)
        assertEquals("x = 1", spanned.subSequence(spanned.getSpanStart(code), spanned.getSpanEnd(code)).toString())
    }
}
