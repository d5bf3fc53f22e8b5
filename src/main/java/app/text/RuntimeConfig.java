package app.text;

/**
 * Settings that the whole SDK reads, and the base of its components (ClientSession and the
 * connections, coders and sessions on it).
 */
public abstract class RuntimeConfig {

    /** Shared empty array: the start value of buffers that grow on demand. */
    public static final byte[] EMPTY_BYTES = new byte[0];

    /** When set, the weak legacy ciphers (DES, RC2) refuse to run. */
    public static boolean strongMode = false;

    /**
     * When set, the legacy uses go ahead: SHA-1 (Sha1Digest), random padding (BlockCipherMode
     * padding 5) and CipherEngine's transforms; otherwise they refuse (code 702). Nothing in the SDK
     * sets it.
     */
    public static boolean verifyEnabled;

    /** When set, CipherEngine takes keys from 8 bits, and CipherSpec2 from 32; else from 112. */
    public static boolean checkEnabled;
    public static boolean zlibEnabled;

    /** 2 makes DigestRegistry's random bytes come from the registry's second generator. */
    public static int mode;

    /** When set, SslSocketConnection's cipher-suite summary keeps suites that strong mode refuses. */
    public static boolean allowed;

    /** When set, SslSocketConnection fires and logs its status messages. */
    public static boolean verbose;

    /**
     * When set, CertTrustVerifier takes the trusted issuers from the platform's trust manager;
     * otherwise from the key store file the system properties name. Nothing in the SDK sets it.
     */
    public static boolean osSpecific;

    /**
     * The component part: the monitor that setters, waits and worker threads share, an error a
     * worker raised for the caller to throw, and whether the component is done.
     */
    public Object lock;
    public CodecException pendingError;
    public boolean finished;

    public RuntimeConfig(Object lock) {
        this.lock = lock != null ? lock : new Object();
    }

    /** The ready flag, 1 or 0 (StreamTask keeps it the inverse of its engine's enabled flag). */
    public int flags;

    public void setReady(boolean ready) {
        flags = ready ? 1 : 0;
    }

    /**
     * Reads (no value) or sets one named setting: here the two that components hand on, strong
     * mode and the ready flag; names no component knows are refused. The names are hidden, as the
     * components' own are: lookups with placeholder arguments after OptionValues.ENABLED's.
     */
    public String execute(ConfigLine line) throws CodecException {
        if (line.matchesName(StringTable.toTripleString(2619, 20, 0))) {
            if (line.valueless) {
                return "" + strongMode;
            }
            strongMode = line.asBoolean();
            return "";
        }
        if (line.matchesName(StringTable.toTripleString(2639, 20, 0))) {
            if (line.valueless) {
                return "" + flags;
            }
            setReady(line.asBoolean());
            return "";
        }
        throw new CodecException(203, "Unknown setting: " + line.name);
    }

    public void setError(int code, String message) {
    }

    public void setInError(boolean inError) {
    }

    public void onStatus(int code, String text) {
    }

    public void setPendingError(CodecException error) {
        pendingError = error;
    }

    /** Any other exception is kept as a CodecException with its message (code 700). */
    public void setPendingError(Exception error) {
        setPendingError(error instanceof CodecException ? (CodecException) error
                : new CodecException(error, CodecException.messageOf(error)));
    }

    public void rethrowPending() throws CodecException {
        if (pendingError != null) {
            throw pendingError;
        }
    }

    /** Keeps an error a worker thread met, for the caller to throw, and wakes the waiting threads. */
    public void handleError(CodecException error) {
        synchronized (lock) {
            setPendingError(error);
            lock.notifyAll();
        }
    }
}
