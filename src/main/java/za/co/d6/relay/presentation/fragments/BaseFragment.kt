package za.co.d6.relay.presentation.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.zoho.salesiqembed.ZohoSalesIQ
import org.koin.android.ext.android.inject

/**
 * A screen that logs itself as viewed under screenName, when it has one.
 */
open class BaseFragment(private val screenName: String? = null) : Fragment() {

    val firebaseAnalytics: FirebaseAnalytics by inject()

    override fun onResume() {
        super.onResume()
        screenName?.let {
            val bundle = Bundle().apply { putString(FirebaseAnalytics.Param.SCREEN_NAME, it) }
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
            ZohoSalesIQ.Tracking.setPageTitle(it)
        }
    }
}
