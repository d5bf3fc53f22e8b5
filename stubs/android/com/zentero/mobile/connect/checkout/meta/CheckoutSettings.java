package com.zentero.mobile.connect.checkout.meta;

import com.zentero.mobile.connect.provider.Connect;

/** Stand-in for the payment SDK (vendor-private, not served): the settings of one checkout. */
public class CheckoutSettings {
    private final String checkoutId;
    private final Connect.ProviderMode providerMode;
    private final String providerDomain;
    private final CheckoutSkipCVVMode skipCVVMode;
    private final String shopperResultUrl;
    private final String locale;

    public CheckoutSettings(String checkoutId, Connect.ProviderMode providerMode, String providerDomain,
                            CheckoutSkipCVVMode skipCVVMode, String shopperResultUrl, String locale) {
        this.checkoutId = checkoutId;
        this.providerMode = providerMode;
        this.providerDomain = providerDomain;
        this.skipCVVMode = skipCVVMode;
        this.shopperResultUrl = shopperResultUrl;
        this.locale = locale;
    }

    public String getCheckoutId() {
        return checkoutId;
    }

    public Connect.ProviderMode getProviderMode() {
        return providerMode;
    }

    public String getProviderDomain() {
        return providerDomain;
    }

    public CheckoutSkipCVVMode getSkipCVVMode() {
        return skipCVVMode;
    }

    public String getShopperResultUrl() {
        return shopperResultUrl;
    }

    public String getLocale() {
        return locale;
    }
}
