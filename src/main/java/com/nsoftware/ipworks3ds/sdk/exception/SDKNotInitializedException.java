package com.nsoftware.ipworks3ds.sdk.exception;

/**
 * A call that needs initialize came before it or after cleanup.
 */
public class SDKNotInitializedException extends RuntimeException {
    public SDKNotInitializedException(String message) {
        super(message);
    }
}
