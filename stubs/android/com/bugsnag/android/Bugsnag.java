// Stand-in for the Bugsnag error-reporting SDK (not served by Maven Central): notify only logs the
// error, nothing is sent anywhere.
package com.bugsnag.android;

import android.util.Log;

public final class Bugsnag {
    private Bugsnag() {}

    public static void notify(Throwable exception) {
        Log.e("Bugsnag", "notify", exception);
    }
}
