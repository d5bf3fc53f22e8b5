/*
 * Extends the SDK service contract and exposes the shared implementation singleton.
 */
package app.text;

import com.nsoftware.ipworks3ds.sdk.ThreeDS2Service;

public interface ThreeDsService extends ThreeDS2Service {
    public static final ThreeDsService INSTANCE = ThreeDsServiceImpl.INSTANCE2;
}
