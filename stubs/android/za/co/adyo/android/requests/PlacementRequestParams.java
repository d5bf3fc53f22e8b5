// Stand-in for the Adyo ad SDK (vendor-private): what a placement request asks for.
package za.co.adyo.android.requests;

public class PlacementRequestParams {
    public final int networkId;
    public final int zoneId;
    public final String[] keywords;

    public PlacementRequestParams(int networkId, int zoneId, String[] keywords) {
        this.networkId = networkId;
        this.zoneId = zoneId;
        this.keywords = keywords;
    }
}
