package com.nsoftware.ipworks3ds.sdk.event;

/**
 * A challenge that ended with a result from the server.
 */
public interface CompletionEvent {
    String getSDKTransactionID();

    String getTransactionStatus();
}
