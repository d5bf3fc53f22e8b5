package com.google.android.libraries.places.api;

import android.content.Context;

/**
 * Stand-in for Google Places (the SDK is not served at the API the lift-club code calls). It keeps
 * the API key; the place search is the autocomplete screen, widget.AutocompleteActivity.
 */
public final class Places {
    private static String apiKey;

    private Places() {
    }

    public static void initialize(Context context, String key) {
        apiKey = key;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }
}
