package com.zentero.mobile.connect.provider;

/** Stand-in for the payment SDK (vendor-private, not served). */
public final class Connect {
    private Connect() {
    }

    /** Test or live payment environment. */
    public enum ProviderMode { TEST, LIVE }
}
