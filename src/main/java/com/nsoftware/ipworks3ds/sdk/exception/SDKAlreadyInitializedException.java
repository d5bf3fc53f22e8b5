package com.nsoftware.ipworks3ds.sdk.exception;

/**
 * initialize was called again without cleanup.
 */
public class SDKAlreadyInitializedException extends RuntimeException {
    public SDKAlreadyInitializedException() {
        super();
    }
}
