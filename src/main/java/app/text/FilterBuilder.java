package app.text;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.nsoftware.ipworks3ds.sdk.ClientEventListener;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Collects the device data entries of the authentication request (3-D Secure device data ids),
 * leaving out those named in the config's device black list (lowerCaseNames, lower-cased).
 */
public class FilterBuilder {
    public final Context context;
    public final String sessionId;
    public final String version;
    public final ApplicationInfo appInfo;
    public final ProviderConfig config;
    public List<String> lowerCaseNames;

    public FilterBuilder(Context context, ClientEventListener listener, String sessionId, String version) {
        this.context = context;
        this.sessionId = sessionId;
        this.version = version;
        this.appInfo = context.getApplicationInfo();
        this.config = ThreeDsServiceImpl.INSTANCE2.config;
    }

    public void collect(List<CloneableHolder> filters) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        add(filters, "C001", "Android");
        add(filters, "C002", Build.MANUFACTURER + "||" + Build.MODEL);
        add(filters, "C003", "Android " + Build.VERSION.RELEASE);
        add(filters, "C004", Build.VERSION.RELEASE);
        add(filters, "C005", Locale.getDefault().toString());
        add(filters, "C006", TimeZone.getDefault().getID());
        add(filters, "C008", metrics.widthPixels + "x" + metrics.heightPixels);
        add(filters, "C010", appInfo.packageName);
        add(filters, "C012", sessionId);
        add(filters, "C013", version);
    }

    public void add(List<CloneableHolder> filters, String name, String value) {
        if (lowerCaseNames == null || !lowerCaseNames.contains(name.toLowerCase())) {
            filters.add(new CloneableHolder(name, value, 2, 3));
        }
    }
}
