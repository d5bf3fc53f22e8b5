package app.text;

import com.nsoftware.ipworks3ds.sdk.exception.SDKRuntimeException;

/**
 * A client error while SecureClient sets up its channel or directory server target.
 */
public class ClientException extends SDKRuntimeException {
    public ClientException(String message, ErrorCodeException cause) {
        super(message, cause);
    }

    public ClientException(ErrorCodeException cause) {
        super(cause.getMessage(), cause);
    }
}
