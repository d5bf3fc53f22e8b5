package com.zentero.mobile.connect.provider;

import android.content.Context;

import com.zentero.mobile.connect.exception.PaymentError;
import com.zentero.mobile.connect.exception.PaymentException;

/**
 * Stand-in for the payment SDK's provider (a billing service: vendor-private, not served). It
 * charges nothing and answers every transaction unpaid, through transactionFailed; a completed
 * transaction only comes from a test's own call to transactionCompleted.
 */
public class OppPaymentProvider {
    private final Connect.ProviderMode mode;

    public OppPaymentProvider(Context context, Connect.ProviderMode mode) {
        this.mode = mode;
    }

    /** No transaction gets as far as 3-D Secure here, so the listener is never called. */
    public void setThreeDSWorkflowListener(ThreeDSWorkflowListener listener) {
    }

    public void submitTransaction(Transaction transaction, ITransactionListener listener) throws PaymentException {
        if (transaction.getPaymentParams().getCheckoutId().isEmpty()) {
            throw new PaymentException("No checkout id");
        }
        listener.transactionFailed(transaction, new PaymentError("The payment was not made: no payment service is available (" + mode + ")"));
    }
}
