// Stand-in for the Adyo ad SDK (vendor-private). Ads are plain here: no ad service is asked, every
// request completes with no ad found and the zone stays empty.
package za.co.adyo.android.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import za.co.adyo.android.listeners.PlacementRequestListener;
import za.co.adyo.android.models.Placement;
import za.co.adyo.android.requests.PlacementRequestParams;

public class AdyoZoneView extends FrameLayout {
    public AdyoZoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void requestPlacement(Activity activity, PlacementRequestParams params, PlacementRequestListener listener) {
        listener.onRequestComplete(false, new Placement(params.zoneId));
    }

    public void clearView() {
        removeAllViews();
    }
}
