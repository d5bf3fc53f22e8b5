/*
 * Shows a scrollable placeholder for a screen with no content or no connection: a title, an
 * optional HTML body, an optional Lottie animation, an optional action button and, in one variant,
 * a video button. It inflates its layout into itself and starts with the inner container hidden.
 * The setUp overloads fill in and toggle the child views but leave the container hidden, so show
 * must be called afterwards; showConnectionError does not change the container's visibility, and
 * hide hides it again. A companion helper reports whether the device has a usable network
 * transport.
 */
package za.co.d6.relay.presentation.views

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.airbnb.lottie.LottieAnimationView
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import za.co.d6.relay.R

class EmptyStateView(context: Context, attrs: AttributeSet) : NestedScrollView(context, attrs), KoinComponent {

    /**
     * Resolved from Koin when the view is built, so a FirebaseAnalytics definition must be
     * registered before this view is inflated.
     */
    val firebaseAnalytics: FirebaseAnalytics = get()

    init {
        inflate(context, R.layout.view_empty_state, this)
        findViewById<NestedScrollView>(R.id.container_empty).visibility = View.GONE
    }

    companion object {
        /**
         * Returns true only when the active network uses Wi-Fi, cellular or Ethernet; no active
         * network or null capabilities yields false. The answer rests on the transport type alone.
         */
        fun isInternetAvailable(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetwork needs API 23, so older devices fall back to the deprecated NetworkInfo
            // type check.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                connectivityManager.activeNetworkInfo?.let {
                    it.type == ConnectivityManager.TYPE_WIFI || it.type == ConnectivityManager.TYPE_MOBILE || it.type == ConnectivityManager.TYPE_ETHERNET
                } ?: false
            } else {
                connectivityManager.activeNetwork?.let { network ->
                    connectivityManager.getNetworkCapabilities(network)?.let { capabilities ->
                        when {
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                            else -> false
                        }
                    } ?: false
                } ?: false
            }
        }
    }


    /**
     * Delegates to the general setUp with no animation, then reveals the video button; this order
     * is needed because the general setUp hides that button.
     */
    fun setUp(videoId: String, title: String, body: String?, buttonTitle: String?, onClickListener: OnClickListener?, onViewVideo: OnClickListener?) {
        findViewById<NestedScrollView>(R.id.container_empty).visibility = View.GONE
        setUp(null, title, body, buttonTitle, onClickListener)
        findViewById<RelativeLayout>(R.id.button_video).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.button_video).setOnClickListener(onViewVideo)
    }

    fun setUp(imageResource: Int?, title: String, body: CharSequence?, buttonTitle: String?, onClickListener: OnClickListener?) {
        findViewById<NestedScrollView>(R.id.container_empty).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.button_video).visibility = View.GONE

        findViewById<TextView>(R.id.text_title).text = title

        // A null or empty body hides the body view; any other body is parsed as HTML in compact
        // mode, so tags such as bold render instead of showing as text.
        if(body.isNullOrEmpty())
            findViewById<TextView>(R.id.text_body).visibility = View.GONE
        else {
            findViewById<TextView>(R.id.text_body).visibility = View.VISIBLE
            findViewById<TextView>(R.id.text_body).text = Html.fromHtml(body.toString(), Html.FROM_HTML_MODE_COMPACT)
        }

        // A non-null imageResource is loaded as a Lottie animation resource; null hides the
        // animation view.
        imageResource?.let {
            findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.animation_view).setAnimation(imageResource)
        } ?: run{
            findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.GONE
        }

        // The action button is shown only when a listener is given; without one, buttonTitle is
        // not applied.
        onClickListener?.let {
            findViewById<Button>(R.id.button_action).text = buttonTitle
            findViewById<Button>(R.id.button_action).visibility = View.VISIBLE
            findViewById<Button>(R.id.button_action).setOnClickListener(onClickListener)
        } ?: run {
            findViewById<Button>(R.id.button_action).visibility = View.GONE
        }

        // The container stays hidden after configuring, so callers reveal it with show.
        findViewById<NestedScrollView>(R.id.container_empty).visibility = View.GONE
    }

    fun show(){
        findViewById<NestedScrollView>(R.id.container_empty).visibility = View.VISIBLE
    }

    /**
     * Replaces title, body text, animation and button with connection failure content and wires
     * the button to the refresh listener; the container's visibility is left as it is, so show is
     * still needed if the view is hidden.
     */
    fun showConnectionError(refreshOnClickListener: OnClickListener?){
        findViewById<TextView>(R.id.text_title).text = context.getString(R.string.connection_failure)
        findViewById<TextView>(R.id.text_body).text = context.getString(R.string.connetion_failure_message)
        findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.animation_view).setAnimation(R.raw.no_connection)
        findViewById<RelativeLayout>(R.id.button_video).visibility = View.GONE
        findViewById<Button>(R.id.button_action).text = context.getString(R.string.refresh)
        findViewById<Button>(R.id.button_action).setOnClickListener(refreshOnClickListener)
        findViewById<Button>(R.id.button_action).visibility = View.VISIBLE


    }

    fun hide(){
        findViewById<NestedScrollView>(R.id.container_empty).visibility = View.GONE
    }
}
