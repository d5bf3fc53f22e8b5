package app.text;

import com.nsoftware.ipworks3ds.sdk.exception.SDKRuntimeException;

/**
 * A client error while the service creates a transaction.
 */
public class ClientRuntimeException extends SDKRuntimeException {
    public ClientRuntimeException(ErrorCodeException cause) {
        super(cause.getMessage(), cause);
    }
}
