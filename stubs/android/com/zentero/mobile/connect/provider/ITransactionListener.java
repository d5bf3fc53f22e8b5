package com.zentero.mobile.connect.provider;

import com.zentero.mobile.connect.exception.PaymentError;

/** Stand-in for the payment SDK (vendor-private, not served): a transaction's outcome. */
public interface ITransactionListener {
    void transactionCompleted(Transaction transaction);

    void transactionFailed(Transaction transaction, PaymentError error);
}
