package com.nsoftware.ipworks3ds.sdk.event;

/**
 * A challenge that the server answered with an error.
 */
public interface ProtocolErrorEvent {
    ErrorMessage getErrorMessage();
}
