/*
 * Immutable error record for the ErrorMessage event interface. The constructor stores transaction
 * id, code, description and details, and each getter returns its field unchanged, including null.
 * toString formats all four fields in that order, using a format string obtained from
 * IntFormatter.
 */
package app.text;

import com.nsoftware.ipworks3ds.sdk.event.ErrorMessage;

public class ErrorInfo implements ErrorMessage {
    
    public final String transactionId;
    public final String errorCode;
    public final String errorDescription;
    public final String errorDetails;

    
    public ErrorInfo(String errorTransactionId, String errorCode, String errorDescription, String errorDetails) {
        this.transactionId = errorTransactionId;
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
        this.errorDetails = errorDetails;
    }
    
    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorDescription() {
        return errorDescription;
    }

    @Override
    public String getErrorDetails() {
        return errorDetails;
    }

    @Override
    public String getTransactionID() {
        return transactionId;
    }
    
    @Override
    public String toString() {
        return String.format(
            IntFormatter.decodeString("", 0, 62, 61),
            transactionId,
            errorCode,
            errorDescription,
            errorDetails
        );
    }
    
}
