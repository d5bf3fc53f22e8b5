// Stand-in for the Adyo ad SDK (vendor-private): the callback of a placement request.
package za.co.adyo.android.listeners;

import za.co.adyo.android.models.Placement;

public interface PlacementRequestListener {
    void onRequestComplete(boolean adFound, Placement placement);

    void onRequestError(String errorMessage);
}
