package com.nsoftware.ipworks3ds.sdk.exception;

/**
 * A host's argument or setting that the SDK can't use.
 */
public class InvalidInputException extends RuntimeException {
    public InvalidInputException(String message) {
        super(message);
    }

    public InvalidInputException(String message, Throwable cause) {
        super(message, cause);
    }
}
