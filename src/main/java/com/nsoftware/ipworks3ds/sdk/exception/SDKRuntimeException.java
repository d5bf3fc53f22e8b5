package com.nsoftware.ipworks3ds.sdk.exception;

/**
 * A failure inside the SDK.
 */
public class SDKRuntimeException extends RuntimeException {
    public SDKRuntimeException(String message) {
        super(message);
    }

    public SDKRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
