package com.nsoftware.ipworks3ds.sdk.event;

/**
 * A challenge that failed inside the SDK.
 */
public interface RuntimeErrorEvent {
    String getErrorCode();

    String getErrorMessage();
}
