package com.zentero.mobile.connect.provider;

import com.zentero.mobile.connect.payment.card.CardPaymentParams;

/** Stand-in for the payment SDK (vendor-private, not served): one card transaction. */
public class Transaction {
    private final CardPaymentParams paymentParams;

    public Transaction(CardPaymentParams paymentParams) {
        this.paymentParams = paymentParams;
    }

    public CardPaymentParams getPaymentParams() {
        return paymentParams;
    }

    public TransactionType getTransactionType() {
        return TransactionType.SYNC;
    }

    public String getRedirectUrl() {
        return null;
    }
}
