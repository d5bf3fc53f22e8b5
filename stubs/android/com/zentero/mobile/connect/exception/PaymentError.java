package com.zentero.mobile.connect.exception;

/** Stand-in for the payment SDK (vendor-private, not served): why a transaction failed. */
public class PaymentError {
    private final String errorMessage;

    public PaymentError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
