package com.zentero.mobile.connect.provider;

/** Stand-in for the payment SDK (vendor-private, not served): the checkout host per mode. */
public final class BaseUrlMapping {
    private BaseUrlMapping() {
    }

    /** e.g. TEST and "pay.example" give "https://test.pay.example". */
    public static String getBaseUrl(Connect.ProviderMode mode, String domain) {
        return "https://" + (mode == Connect.ProviderMode.TEST ? "test." : "") + domain;
    }
}
