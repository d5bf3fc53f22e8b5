package com.zentero.mobile.connect.exception;

/** Stand-in for the payment SDK (vendor-private, not served): a transaction that can't be sent. */
public class PaymentException extends Exception {
    public PaymentException(String message) {
        super(message);
    }
}
