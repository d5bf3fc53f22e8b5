package com.zentero.mobile.connect.threeds;

/** Stand-in for the payment SDK (vendor-private, not served): 3-D Secure settings, defaults only. */
public class OppThreeDSConfig {
    private OppThreeDSConfig() {
    }

    public static class Builder {
        public OppThreeDSConfig build() {
            return new OppThreeDSConfig();
        }
    }
}
