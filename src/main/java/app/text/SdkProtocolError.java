package app.text;

import com.nsoftware.ipworks3ds.sdk.event.ErrorMessage;
import com.nsoftware.ipworks3ds.sdk.event.ProtocolErrorEvent;

/**
 * A protocol error for ChallengeStatusReceiver.protocolError: the server's error for one transaction.
 */
public class SdkProtocolError implements ProtocolErrorEvent {
    public final String sdkTransactionId;
    public final ErrorInfo errorMessage;

    public SdkProtocolError(String sdkTransactionId, ErrorInfo errorMessage) {
        this.sdkTransactionId = sdkTransactionId;
        this.errorMessage = errorMessage;
    }

    @Override
    public ErrorMessage getErrorMessage() {
        return errorMessage;
    }
}
