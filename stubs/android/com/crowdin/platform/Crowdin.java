// Stand-in for the Crowdin translation SDK (not served by Maven Central): translator mode has no
// Crowdin project behind it here, so both calls do nothing.
package com.crowdin.platform;

import android.content.Context;

public final class Crowdin {
    private Crowdin() {}

    public static void authorize(Context context) {}

    public static void registerScreenShotContentObserver(Context context) {}
}
