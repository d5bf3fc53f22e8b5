package app.text;

import com.nsoftware.ipworks3ds.sdk.event.RuntimeErrorEvent;

/**
 * A runtime error for ChallengeStatusReceiver.runtimeError; a client error carries its numeric
 * code as a decimal string, as ThreeDsServiceImpl.reportError gives it.
 */
public class RuntimeErrorInfo implements RuntimeErrorEvent {
    public final String errorCode;
    public final String errorMessage;

    public RuntimeErrorInfo(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public RuntimeErrorInfo(ErrorCodeException ex) {
        this(String.valueOf(ex.errorCode), ex.getMessage());
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}
