package za.co.d6.relay.presentation.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ArrayRes
import za.co.adyo.android.listeners.PlacementRequestListener
import za.co.adyo.android.views.AdyoZoneView
import za.co.d6.relay.utils.AdHelper

/**
 * An ad zone for all communities: the placement comes from an array resource and the keywords of
 * the filtered community (AdHelper).
 */
class CombinationAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val zoneView = AdyoZoneView(context, null)
    private var adType: String = AdHelper.AD_TYPE_SPONSOR

    init {
        addView(zoneView)
    }

    fun setAdType(adType: String) {
        this.adType = adType
    }

    fun requestPlacement(activity: Activity, @ArrayRes placements: Int, listener: PlacementRequestListener) {
        zoneView.requestPlacement(activity, AdHelper.getPlacement(context, placements), listener)
    }

    fun clearView() {
        zoneView.clearView()
    }
}
