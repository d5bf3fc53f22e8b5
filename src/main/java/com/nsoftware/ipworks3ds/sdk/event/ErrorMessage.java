package com.nsoftware.ipworks3ds.sdk.event;

/**
 * The server's error for a ProtocolErrorEvent.
 */
public interface ErrorMessage {
    String getErrorCode();

    String getErrorDescription();

    String getErrorDetails();

    String getTransactionID();
}
