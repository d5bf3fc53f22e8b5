/*
 * An immutable completion event that carries a transaction ID and status and returns them
 * unchanged through the CompletionEvent getters.
 */
package app.text;

import com.nsoftware.ipworks3ds.sdk.event.CompletionEvent;

public class TransactionCompletedEvent implements CompletionEvent {
    public final String transactionId;
    public final String transactionStatus;

    public TransactionCompletedEvent(String id, String transactionStatus) {
        this.transactionId = id;
        this.transactionStatus = transactionStatus;
    }

    @Override
    public String getSDKTransactionID() { return this.transactionId; }

    @Override
    public String getTransactionStatus() { return this.transactionStatus; }
}
