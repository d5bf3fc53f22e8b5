// Stand-in for the Adyo ad SDK (vendor-private): the placement a request answers with. Ads are
// plain here, so it carries only the zone that was asked for.
package za.co.adyo.android.models;

public class Placement {
    public final int zoneId;

    public Placement(int zoneId) {
        this.zoneId = zoneId;
    }
}
