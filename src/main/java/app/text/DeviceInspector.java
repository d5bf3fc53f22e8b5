package app.text;

import android.content.Context;
import android.os.Build;

import java.io.File;

/** Reads the device for EnvironmentGuard and DeviceSecurityCheck. */
public class DeviceInspector {
    public static final String[] SU_PATHS = {
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sd/xbin/su",
        "/data/local/bin/su", "/data/local/xbin/su", "/system/app/Superuser.apk"
    };

    /** A su binary or a superuser app on the device. */
    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** The build of an emulator image. */
    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
            || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
            || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
            || Build.PRODUCT.startsWith("sdk");
    }

    /**
     * Device integrity, as an attestation service would fail it: a build signed with test keys.
     * No attestation service is called; online is kept for callers that may ask for one.
     */
    public static boolean isSafetyNetFailed(Context context, boolean online) {
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }
}
