package app.text;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.nsoftware.ipworks3ds.sdk.Warning;

import java.util.ArrayList;
import java.util.List;

/** The device checks at initialize; each finding is a Warning with its 3-D Secure id. */
public class DeviceSecurityCheck {
    public static final String ROOTED_ID = "SW01";
    public static final String TAMPERED_ID = "SW02";
    public static final String EMULATOR_ID = "SW03";
    public static final String DEBUG_ID = "SW04";

    public final List<Warning> warnings = new ArrayList<>();

    public static DeviceSecurityCheck run(Context context, ProviderConfig config) {
        DeviceSecurityCheck check = new DeviceSecurityCheck();
        if (DeviceInspector.isRooted()) {
            check.warnings.add(new Warning(ROOTED_ID));
        }
        if (isTampered(context, config)) {
            check.warnings.add(new Warning(TAMPERED_ID));
        }
        if (DeviceInspector.isEmulator()) {
            check.warnings.add(new Warning(EMULATOR_ID));
        }
        if (Debug.isDebuggerConnected() || (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            check.warnings.add(new Warning(DEBUG_ID));
        }
        return check;
    }

    /**
     * Installed from a store the config does not trust, or a known malicious app on the device.
     * Empty lists check nothing.
     */
    public static boolean isTampered(Context context, ProviderConfig config) {
        PackageManager packages = context.getPackageManager();
        if (config.trustedAppStores != null && !config.trustedAppStores.isEmpty()
                && !config.trustedAppStores.contains(packages.getInstallerPackageName(context.getPackageName()))) {
            return true;
        }
        for (String app : config.maliciousApps == null ? new ArrayList<String>() : config.maliciousApps) {
            try {
                packages.getPackageInfo(app, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return false;
    }
}
