/*
 * Implements the 3-D Secure SDK service as a process-wide singleton used in the order initialize,
 * then createTransaction, getSDKVersion or getWarnings, then cleanup. initialize checks its
 * inputs, builds a ProviderConfig and a SecureClient session, runs the device security check and
 * reports known warnings to the security listener, then stores collected device filters in the
 * session. Every SDK interface method except initialize first checks the initialized flag, and
 * cleanup tears the session state down and clears the flag so initialize can run again. The
 * logging helpers forward to the session only once one exists.
 */
package app.text;

import android.content.Context;
import android.os.Looper;

import com.nsoftware.ipworks3ds.sdk.ClientEventListener;
import com.nsoftware.ipworks3ds.sdk.ConfigParameters;
import com.nsoftware.ipworks3ds.sdk.SecurityEventListener;
import com.nsoftware.ipworks3ds.sdk.Transaction;
import com.nsoftware.ipworks3ds.sdk.Warning;
import com.nsoftware.ipworks3ds.sdk.customization.UiCustomization;
import com.nsoftware.ipworks3ds.sdk.exception.InvalidInputException;
import com.nsoftware.ipworks3ds.sdk.exception.SDKAlreadyInitializedException;
import com.nsoftware.ipworks3ds.sdk.exception.SDKNotInitializedException;
import com.nsoftware.ipworks3ds.sdk.exception.SDKRuntimeException;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ThreeDsServiceImpl implements ThreeDsService {
    public static final ThreeDsServiceImpl INSTANCE2 = new ThreeDsServiceImpl();
    public static final Charset UTF_8 = StandardCharsets.UTF_8;
    /**
     * Log tags used by logWarning, logDebug and logError in turn.
     */
    public static final String warningTag = ChallengeHelper.decodeTextF(0, 7, 102);
    public static final String debugTag = ChallengeHelper.decodeTextF(7, 10, 115);
    public static final String traceTag = ChallengeHelper.decodeTextF(17, 8, 74);
    public Context context;
    public ProviderConfig config;
    public ChallengeStatusForwarder errorHandler;
    public UiCustomization uiCustomization;
    /**
     * Null before initialize and after cleanup; getWarnings hands out copies.
     */
    public List<Warning> warnings;
    /**
     * Set only as the last step of initialize and cleared by cleanup; checkInitialized reads it.
     */
    public boolean initialized = false;
    public SecurityEventListener securityListener;
    public SecureClient session;

    @Override // com.nsoftware.ipworks3ds.sdk.ThreeDS2Service
    public void cleanup(Context context) throws SDKNotInitializedException {
        // Throws SDKNotInitializedException when called before initialize or twice in a row.
        checkInitialized();
        ChallengeActivity.imageCache.clear();
        this.uiCustomization = null;
        this.warnings = null;
        SecureClient secureClient = this.session;
        if (secureClient.client != null) {
            try {
                secureClient.client.sendCommand(ChallengeHelper.decodeText(152, 19, 41));
            } catch (ErrorCodeException e) {
                // best effort, failures are ignored during cleanup
            }
        }
        // Close and the filter teardown run whether or not the command above failed.
        secureClient.close();
        // Each filter is finished before the list is cleared and dropped; a null list is skipped.
        List<CloneableHolder> filters = secureClient.filters;
        if (filters != null) {
            int size = filters.size();
            for (int i = 0; i < size; i++) {
                StreamFinisher.finish(secureClient.filters.get(i));
            }
            secureClient.filters.clear();
            secureClient.filters = null;
        }
        secureClient.context = null;
        secureClient.listener = null;
        secureClient.sessionId = null;
        secureClient.config = null;
        // Clearing the flag lets initialize run again and makes the other SDK calls throw until it
        // does; the session object itself is kept.
        this.initialized = false;
        this.context = null;
    }

    @Override // com.nsoftware.ipworks3ds.sdk.ThreeDS2Service
    public void initialize(Context context, ConfigParameters configParameters, String locale, UiCustomization uiCustomization, ClientEventListener clientEventListener, SecurityEventListener securityEventListener) throws InvalidInputException, SDKAlreadyInitializedException, SDKRuntimeException {
        // A second initialize without a cleanup in between is rejected.
        if (this.initialized) {
            throw new SDKAlreadyInitializedException();
        }
        // Both null checks run before any field is assigned, so a rejected call leaves the service
        // as it was.
        if (configParameters == null) {
            throw new InvalidInputException(ChallengeHelper.decodeTextF(25, 35, 80));
        }
        if (context == null) {
            throw new InvalidInputException(ChallengeHelper.decodeTextF(60, 37, 58));
        }
        this.context = context;
        this.securityListener = securityEventListener;
        this.config = new ProviderConfig(configParameters);
        this.uiCustomization = uiCustomization;
        this.session = new SecureClient(context, clientEventListener, this.config);
        this.warnings = DeviceSecurityCheck.run(context, this.config).warnings;
        List<Warning> list = this.warnings;
        if (list != null) {
            int size = list.size();
            // Known warning IDs become security events through the singleton: rooted gives (3,1),
            // which is HIGH ROOT; tampered gives (3,2); emulator gives (3,5); debug gives (2,7),
            // which is MEDIUM DEBUG_ENABLED. Other IDs raise nothing.
            for (int i = 0; i < size; i++) {
                String id = this.warnings.get(i).getID();
                if (DeviceSecurityCheck.ROOTED_ID.equals(id)) {
                    INSTANCE2.raiseSecurityEvent(3, 1);
                } else if (DeviceSecurityCheck.TAMPERED_ID.equals(id)) {
                    INSTANCE2.raiseSecurityEvent(3, 2);
                } else if (DeviceSecurityCheck.EMULATOR_ID.equals(id)) {
                    INSTANCE2.raiseSecurityEvent(3, 5);
                } else if (DeviceSecurityCheck.DEBUG_ID.equals(id)) {
                    INSTANCE2.raiseSecurityEvent(2, 7);
                }
            }
        }
        SecureClient secureClient = this.session;
        List<Warning> detectedWarnings = this.warnings;
        try {
            // ensureClient must come first because the builder is given the client's version.
            secureClient.ensureClient();
            FilterBuilder filterBuilder = new FilterBuilder(context, secureClient.listener, secureClient.sessionId, secureClient.client.getVersion());
            List<CloneableHolder> filters = new ArrayList<>();
            // A missing app info aborts; the catch below closes the session and rethrows, leaving
            // initialized false.
            if (filterBuilder.appInfo == null) {
                throw new InvalidInputException(ChallengeHelper.decodeMessageText(0, 26, 121));
            }
            // The blacklist is lower-cased once, and only when the builder has a config, so
            // "DeviceA" becomes "devicea".
            if (filterBuilder.lowerCaseNames == null) {
                ProviderConfig builderConfig = filterBuilder.config;
                if (builderConfig != null) {
                    List<String> names = builderConfig.deviceBlackList;
                    filterBuilder.lowerCaseNames = new ArrayList<>();
                    for (String name : names) {
                        filterBuilder.lowerCaseNames.add(name.toLowerCase());
                    }
                }
            }
            filterBuilder.collect(filters);
            // Each detected warning is also added as a filter after the collected ones, keyed by
            // its ID.
            if (detectedWarnings != null) {
                for (Warning warning : detectedWarnings) {
                    filters.add(new CloneableHolder(warning.getID(), null, 2, 3));
                }
            }
            secureClient.filters = filters;
        } catch (Throwable t) {
            secureClient.close();
            throw t;
        }
        // In strict mode a process-wide default handler replaces any earlier one for every thread.
        if (this.config.strictMode) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override // java.lang.Thread.UncaughtExceptionHandler
                public void uncaughtException(Thread thread, Throwable error) {
                    // The message is a fixed prefix, the error's localized message, a fixed
                    // separator, then one stack frame per line.
                    String stringBuilder = ChallengeHelper.decodeTextF(97, 26, 81) + error.getLocalizedMessage() + ChallengeHelper.decodeTextF(123, 14, 103);
                    StackTraceElement[] stackTrace = error.getStackTrace();
                    for (int i = 0; i < stackTrace.length; i++) {
                        stringBuilder = StringBuilders.newBuilder(stringBuilder).append(stackTrace[i].toString()).append("\n").toString();
                    }
                    ThreeDsServiceImpl.this.logError(stringBuilder);
                    // The process exits with status 2 only when the failing thread is the main
                    // thread; errors on other threads are just logged.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        System.exit(2);
                    }
                }
            });
        }
        this.initialized = true;
    }

    @Override // com.nsoftware.ipworks3ds.sdk.ThreeDS2Service
    public Transaction createTransaction(String directoryServerId, String messageVersion) throws InvalidInputException, SDKNotInitializedException, SDKRuntimeException {
        // Requires initialize, then runs the environment guard before touching the client.
        checkInitialized();
        EnvironmentGuard.checkEnvironment(-1);
        this.session.ensureClient();
        try {
            // The client is stopped, then its account info is replaced by the session filters only
            // when there are some; otherwise it is left as it is.
            this.session.client.stop();
            if (this.session.filters != null && this.session.filters.size() > 0) {
                AccountInfo accountInfo = this.session.client.getAccountInfo();
                accountInfo.clear();
                accountInfo.addAll(this.session.filters);
            }
            // The session id is then passed to setLanguage; any ErrorCodeException in these steps
            // becomes a ClientRuntimeException.
            this.session.client.setLanguage(this.session.sessionId);
        } catch (ErrorCodeException e) {
            throw new ClientRuntimeException(e);
        }
        // Both arguments reach the transaction without any check here.
        return new TransactionImpl(directoryServerId, messageVersion);
    }

    @Override // com.nsoftware.ipworks3ds.sdk.ThreeDS2Service
    public String getSDKVersion() throws SDKNotInitializedException, SDKRuntimeException {
        checkInitialized();
        // As in initialize, ensureClient runs before the client is used.
        this.session.ensureClient();
        return this.session.client.getVersion();
    }

    @Override // com.nsoftware.ipworks3ds.sdk.ThreeDS2Service
    public List<Warning> getWarnings() {
        checkInitialized();
        List<Warning> list = this.warnings;
        // Returns a fresh list on every call, empty when none were stored, so callers can't change
        // the stored warnings.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * Shared guard for every SDK call but initialize, throwing SDKNotInitializedException.
     */
    public final void checkInitialized() {
        if (!this.initialized) {
            throw new SDKNotInitializedException(ChallengeHelper.decodeTextF(137, 31, 18));
        }
    }

    /**
     * Gives other classes the session, but only while initialized.
     */
    public SecureClient getSession() {
        checkInitialized();
        return this.session;
    }

    public ChallengeStatusForwarder getErrorHandler() {
        // Created on first use with a null argument and reused afterwards.
        if (this.errorHandler == null) {
            this.errorHandler = new ChallengeStatusForwarder(null);
        }
        return this.errorHandler;
    }

    public void reportError(ErrorCodeException errorCodeException) {
        // The exception's error code is turned into its string form, so 101 becomes "101", and
        // sent with the message as a runtime error.
        getErrorHandler().runtimeError(new RuntimeErrorInfo(StringBuilders.newBuilder("").append(errorCodeException.errorCode).toString(), errorCodeException.getMessage()));
    }

    /**
     * Debug and error lines both use level 1 and warnings use level 2; each logger does nothing
     * until initialize has created a session.
     */
    public void logDebug(String message) {
        SecureClient secureClient = this.session;
        if (secureClient != null) {
            secureClient.log(1, message, debugTag);
        }
    }

    public void logWarning(String message) {
        SecureClient secureClient = this.session;
        if (secureClient != null) {
            secureClient.log(2, message, warningTag);
        }
    }

    public void logError(String message) {
        SecureClient secureClient = this.session;
        if (secureClient != null) {
            secureClient.log(1, message, traceTag);
        }
    }

    public void raiseSecurityEvent(int severityLevel, int eventCode) {
        SecurityEventListener.SecurityEvent securityEvent;
        // Without a listener the event is dropped.
        if (this.securityListener != null) {
            // Severity 1 is LOW, 2 is MEDIUM and any other value HIGH, so (3,1) gives HIGH.
            SecurityEventListener.Severity severity = severityLevel != 1 ? severityLevel != 2 ? SecurityEventListener.Severity.HIGH : SecurityEventListener.Severity.MEDIUM : SecurityEventListener.Severity.LOW;
            // Codes 1 to 6 name their events; 7 and any unknown code fall to DEBUG_ENABLED.
            switch (eventCode) {
                case 1:
                    securityEvent = SecurityEventListener.SecurityEvent.ROOT;
                    break;
                case 2:
                    securityEvent = SecurityEventListener.SecurityEvent.TAMPERED;
                    break;
                case 3:
                    securityEvent = SecurityEventListener.SecurityEvent.INSTALLED_FROM_UNTRUSTED_STORE;
                    break;
                case 4:
                    securityEvent = SecurityEventListener.SecurityEvent.HOOK;
                    break;
                case 5:
                    securityEvent = SecurityEventListener.SecurityEvent.EMULATOR;
                    break;
                case 6:
                    securityEvent = SecurityEventListener.SecurityEvent.DEBUGGING;
                    break;
                case 7:
                default:
                    securityEvent = SecurityEventListener.SecurityEvent.DEBUG_ENABLED;
                    break;
            }
            this.securityListener.alarm(severity, securityEvent);
        }
    }
}
