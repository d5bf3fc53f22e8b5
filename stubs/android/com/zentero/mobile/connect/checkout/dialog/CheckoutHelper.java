package com.zentero.mobile.connect.checkout.dialog;

import android.content.Context;

/** Stand-in for the payment SDK (vendor-private, not served). */
public final class CheckoutHelper {
    private CheckoutHelper() {
    }

    /** The device's first locale, e.g. "en_ZA". */
    public static String getSystemLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).toString();
    }
}
