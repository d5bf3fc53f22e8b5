/*
 * Passes each ChallengeStatusReceiver callback on to a wrapped receiver, and does nothing when
 * that receiver is null. Protocol errors, runtime errors and timeouts are logged through
 * ThreeDsServiceImpl.INSTANCE2 before forwarding. completed first calls
 * EnvironmentGuard.checkEnvironment(1). A NullPointerException thrown while forwarding is caught
 * and its message logged instead of reaching the caller.
 */
package app.text;

import com.nsoftware.ipworks3ds.sdk.ChallengeStatusReceiver;
import com.nsoftware.ipworks3ds.sdk.event.CompletionEvent;
import com.nsoftware.ipworks3ds.sdk.event.ProtocolErrorEvent;
import com.nsoftware.ipworks3ds.sdk.event.RuntimeErrorEvent;

/**
 * Forwards the callbacks to the wrapped ChallengeStatusReceiver.
 */
public class ChallengeStatusForwarder implements ChallengeStatusReceiver {
    /**
     * Null is allowed, because every callback checks it before forwarding.
     */
    public ChallengeStatusReceiver receiver;

    public ChallengeStatusForwarder(ChallengeStatusReceiver runtimeReceiver) {
        receiver = runtimeReceiver;
    }

    @Override
    public void cancelled() {
        try {
            if (receiver != null)
                receiver.cancelled();
        } catch (NullPointerException ex) {
            ThreeDsServiceImpl.INSTANCE2.logError(ex.getMessage());
        }
    }

    @Override
    public void completed(CompletionEvent completionEvent) {
        // This runs before forwarding, so if it throws, the wrapped receiver never sees the
        // completion.
        EnvironmentGuard.checkEnvironment(1);
        try {
            if (receiver != null)
                receiver.completed(completionEvent);
        } catch (NullPointerException ex) {
            ThreeDsServiceImpl.INSTANCE2.logError(ex.getMessage());
        }
    }

    @Override
    public void protocolError(ProtocolErrorEvent protocolErrorEvent) {
        // The error is logged before the null check, so it is recorded even when there is no
        // receiver.
        ThreeDsServiceImpl.INSTANCE2.logError(IntFormatter.formatInts(8,15,20) + protocolErrorEvent.getErrorMessage());
        try {
            if (receiver != null)
                receiver.protocolError(protocolErrorEvent);
        } catch (NullPointerException ex) {
            ThreeDsServiceImpl.INSTANCE2.logError(ex.getMessage());
        }
    }

    @Override
    public void runtimeError(RuntimeErrorEvent runtimeErrorEvent) {
        ThreeDsServiceImpl.INSTANCE2.logError(IntFormatter.formatInts(23,13,7) + runtimeErrorEvent.getErrorCode() + ": " + runtimeErrorEvent.getErrorMessage());
        try {
            if (receiver != null)
                receiver.runtimeError(runtimeErrorEvent);
        } catch (NullPointerException ex) {
            ThreeDsServiceImpl.INSTANCE2.logError(ex.getMessage());
        }
    }

    @Override
    public void timedout() {
        ThreeDsServiceImpl.INSTANCE2.logError(IntFormatter.formatInts(0,8,109));
        try {
            if (receiver != null)
                receiver.timedout();
        } catch (NullPointerException ex) {
            ThreeDsServiceImpl.INSTANCE2.logError(ex.getMessage());
        }
    }
}
