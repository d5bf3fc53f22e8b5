package com.zentero.mobile.connect.checkout.meta;

/** Stand-in for the payment SDK: when the card's CVV may be skipped. */
public enum CheckoutSkipCVVMode { NEVER, FOR_STORED_CARDS, ALWAYS }
