package com.zentero.mobile.connect.payment;

import java.util.List;

/** Stand-in for the payment SDK (vendor-private, not served): card brands in detection order. */
public class BrandsValidation {
    private final List<String> brandDetectionPriority;

    public BrandsValidation(List<String> brandDetectionPriority) {
        this.brandDetectionPriority = brandDetectionPriority;
    }

    public List<String> getBrandDetectionPriority() {
        return brandDetectionPriority;
    }
}
