package app.text;

import com.nsoftware.ipworks3ds.sdk.exception.SDKRuntimeException;

/**
 * A client error while the transaction gathers its authentication request parameters.
 */
public class TransactionException extends SDKRuntimeException {
    public TransactionException(ErrorCodeException cause) {
        super(cause.getMessage(), cause);
    }
}
