/*
 * Holds the settings and runtime state of one client session, plus process-wide facts set once in
 * the static initializer. That initializer probes for a class, reads system properties into
 * osName, runtimeVersion and numericVersion, derives a level from 1 to 7 and picks a
 * NetworkOperations engine from it. Instances expose their settings by name through execute, which
 * reads or assigns one field per ConfigLine. setCount, fail, acquire, waitFor and setBlocking all
 * synchronize on the inherited lock, so a pending error set by fail wakes waiters and is rethrown
 * by waitFor. Log output goes through writeRaw to logStream, logBuffer or both, and logBytes and
 * logEscaped format data on the way there.
 */
package app.text;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class ClientSession extends RuntimeConfig {
    public static NetworkOperations engine;
    /**
     * Derived from specVersion in the static initializer and kept between 1 and 7; it picks the
     * engine, and at 7 the constructor turns verbose off.
     */
    public static int level;
    public static String runtimeVersion;
    /**
     * Numeric prefix of runtimeVersion, for example 11.0 for "11.0.2"; it stays 0.0 when the
     * property test fails or parsing throws.
     */
    public static double numericVersion;
    public static String osName;
    /**
     * True only when the class lookup in the static initializer succeeds; each constructor passes
     * it to setBlocking.
     */
    public static boolean available;
    public boolean enabled = true;
    /**
     * Capped by setCount; waitDeadline multiplies it by intervalMs to find how long after deadline
     * a wait ends.
     */
    public int pending = 0;
    /**
     * Start time set by touch; 0 means no count is pending, and waitDeadline then waits a fixed
     * 100 ms.
     */
    public long deadline = 0L;
    public boolean quiet = false;
    /**
     * Either 1000 or 1, switched through execute; with pending 5 and 1000, the wait ends 5000 ms
     * after deadline.
     */
    public int intervalMs = 1000;
    public int activeCount = 0;
    public long lastActive = 0L;
    /**
     * The thread that last took the session in acquire; the thread it displaces is pushed onto
     * waiters.
     */
    public Thread owner = null;
    public Vector waiters = new Vector<>();
    public boolean queued = false;
    public boolean fair = true;
    public boolean blocking = false;
    public boolean verbose = true;
    public String label = "";
    public FileOutputStream logStream = null;
    public ByteBuilder logBuffer = null;
    public String primaryText = "";
    public String secondaryText = "";
    public int mode = 1;
    /** The last error reportFailure recorded; null after a clean close. */
    public CodecException lastError = null;
    public boolean closing = false;
    /** When set, read errors of a known kind are not reported. */
    public boolean filterErrors = false;
    /** When set, a connection reads into one reused array, whose valid length is truncateLength. */
    public boolean truncated = false;
    public int truncateLength = 0;
    public Object sessionHandle = null;
    public boolean unusedFlag = false;
    /** Bytes a connection has read and written. */
    public long bytesRead = 0L;
    public long bytesWritten = 0L;
    /** 3 marks a session that a stalled read does not reconnect. */
    public int sessionState = 0;

    static {
        available = true;
        StringTable.decodeText(0, 6, 59);
        StringTable.decodeText(6, 6, 5);
        StringTable.decodeText(12, 4, 50);
        engine = null;
        level = 1;
        runtimeVersion = "";
        numericVersion = 0.0;
        osName = null;
        try {
            // Class.forName either returns a class or throws, so available ends true exactly when
            // the lookup succeeds; catching Error too covers linkage failures.
            available = Class.forName(StringTable.decodeText(16, 19, 34)) != null;
        } catch (Exception | Error e) {
            available = false;
        }

        // lowercase osName
        try {
            String name = System.getProperty(StringTable.decodeText(35, 7, 123));
            osName = name;
            if (name != null) {
                // Stored in lower case so that osNameContains can compare without regard to case;
                // a missing property leaves osName null.
                osName = name.toLowerCase();
            }
        } catch (Exception e) {
            osName = null;
        }
        // The second argument is the value used when the property is absent.
        String specVersion = System.getProperty(StringTable.decodeText(42, 12, 82), StringTable.decodeText(54, 3, 21));
        if (System.getProperty(StringTable.decodeText(57, 12, 74)).equals(StringTable.decodeText(69, 6, 116))) {
            try {
                // Reads a public static field by reflection, hence get(null), and keeps the raw
                // text in runtimeVersion before trimming.
                String version = (runtimeVersion = (String) Class.forName(StringTable.decodeText(75, 24, 73)).getField(StringTable.decodeText(99, 7, 28)).get(null))
                        .trim();
                // Keeps digits and only the first '.': for "11.0.2" the first dot is at index 2,
                // the dot at index 4 ends the text, and "11.0" is parsed.
                int index = version.indexOf(".");
                for (int i = 0; i < version.length(); i++) {
                    if (i != index && !Character.isDigit(version.charAt(i))) {
                        // truncate non-numeric characters
                        version = version.substring(0, i);
                        break;
                    }
                }
                // A version that starts with a non-digit is cut to an empty string, and the
                // NumberFormatException from that is swallowed below.
                numericVersion = Double.parseDouble(version);
            } catch (Exception | Error e) {
            }
        }
        if (specVersion.equals("0") && System.getProperty(StringTable.decodeText(106, 12, 59)).equals(StringTable.decodeText(118, 6, 124))) {
            level = 5;
        } else if (specVersion.compareTo(StringTable.decodeText(124, 3, 48)) < 0) {
            level = 1;
        } else if (specVersion.compareTo(StringTable.decodeText(127, 3, 46)) < 0) {
            level = 2;
        } else if (specVersion.compareTo(StringTable.decodeText(130, 3, 114)) < 0) {
            level = 3;
        } else if (specVersion.compareTo(StringTable.decodeText(133, 3, 87)) < 0) {
            level = 4;
        } else if (specVersion.compareTo(StringTable.decodeText(136, 3, 17)) < 0) {
            level = 5;
        } else if (specVersion.compareTo(StringTable.decodeText(139, 3, 65)) < 0) {
            level = 6;
        } else if (specVersion.compareTo(StringTable.decodeText(142, 3, 42)) < 0) {
            level = 7;
        } else {
            level = 7;
        }
        int currentLevel = level;
        // checkLevel compares level with itself here, so it passes and an engine is always chosen:
        // below 2, from 2 to 3, and 4 or more each get their own type.
        if (checkLevel(currentLevel)) {
            if (currentLevel < 2) {
                engine = new DefaultNetworkIo();
            } else if (currentLevel < 4) {
                engine = new NetSocketFactory();
            } else {
                engine = new SocketFactory();
            }
        }
    }

    public ClientSession(Object obj) {
        super(obj);
        try {
            // The CodecException that setBlocking declares is swallowed, so construction never
            // fails on it.
            setBlocking(available);
            if (level >= 7) {
                verbose = false;
            }
        } catch (CodecException unused) {
        }
    }

    /**
     * Case-insensitive substring test on the stored osName; it returns false whenever osName is
     * null.
     */
    public static boolean osNameContains(String arg0) {
        String s1;
        if (arg0 != null) {
            s1 = arg0.toLowerCase();
        } else {
            s1 = arg0;
        }
        return osName != null && osName.contains(s1);
    }

    /**
     * Passes when the asked level is at most the detected one; otherwise it prints a message
     * naming that level and a system property, with a default text when the property is absent,
     * and returns false.
     */
    public static boolean checkLevel(int arg0) {
        boolean success;
        if (arg0 <= level) {
            success = true;
        } else {
            success = false;
        }
        if (! success) {
            System.err.println(StringTable.decodeText(145, 20, 109) + arg0 + StringTable.decodeText(165, 17, 10) + System.getProperty(StringTable.decodeText(182, 12, 72), StringTable.decodeText(194, 7, 105)) + ".");
        }
        return success;
    }

    /**
     * The cap keeps pending * intervalMs within int range: 2147483 * 1000 = 2,147,483,000, just
     * under Integer.MAX_VALUE.
     */
    public void setCount(int newPending) {
        synchronized (lock) {
            // capped so that pending * intervalMs stays within int range
            pending = newPending > 2147483 ? 2147483 : newPending;
            // Wakes threads waiting on lock so that they see the new count.
            lock.notifyAll();
        }
    }

    /**
     * Restarts the deadline at the current time only while a count is pending; a pending of 0
     * clears it to 0.
     */
    public void touch() {
        touchActive();
        deadline = pending == 0 ? 0 : System.currentTimeMillis();
    }

    public void touchActive() {
        lastActive = activeCount == 0 ? 0 : System.currentTimeMillis();
    }

    public void setMode(int newMode) {
        mode = newMode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Stores a code-301 error as pending under the lock and wakes waiters, so the next
     * rethrowPending in waitFor throws it.
     */
    public void fail() {
        synchronized (lock) {
            setPendingError(new CodecException(301, StringTable.decodeText(381, 12, 32)));
            lock.notifyAll();
        }
    }

    @Override
    public String execute(ConfigLine arg0) throws CodecException {
        if (arg0.matchesName(StringTable.decodeText(201, 15, 38))) {
            if (arg0.valueless) {
                return StringBuilders.newBuilder("").append(quiet).toString();
            } else {
                quiet = arg0.asBoolean();
            }
        } else if (arg0.matchesName(StringTable.decodeText(216, 15, 117))) {
            if (arg0.valueless) {
                return StringBuilders.newBuilder("").append(fair).toString();
            } else {
                fair = arg0.asBoolean();
            }
        } else if (arg0.matchesName(StringTable.decodeText(231, 17, 69))) {
            if (arg0.valueless) {
                return StringBuilders.newBuilder("").append(queued).toString();
            } else {
                queued = arg0.asBoolean();
            }
        } else if (arg0.matchesName(StringTable.decodeText(248, 21, 104))) {
            if (arg0.valueless) {
                // Reports true only for the 1 ms interval.
                return StringBuilders.newBuilder("").append(intervalMs == 1).toString();
            } else {
                intervalMs = arg0.asBoolean() ? 1 : 1000;
            }
        } else if (arg0.matchesName(StringTable.decodeText(269, 12, 16))) {
            if (arg0.valueless) {
                return StringBuilders.newBuilder("").append(blocking).toString();
            } else {
                // Goes through setBlocking so that the change is made under the lock.
                setBlocking(arg0.asBoolean());
            }
        } else if (arg0.matchesName(StringTable.decodeText(281, 12, 54))) {
            if (arg0.valueless) {
                return label;
            } else {
                label = arg0.value;
            }
        } else if (arg0.matchesName(StringTable.decodeText(293, 14, 45))) {
            if (arg0.valueless) {
                // Returns everything logged so far as text, or "" when buffering is off.
                return logBuffer != null ? HexUtil.bytesToString(logBuffer.toByteArray()) : "";
            } else {
                // Only "on", in any case, starts a fresh buffer, which drops earlier content; any
                // other value turns buffering off.
                if (arg0.value.equalsIgnoreCase("on")) {
                    logBuffer = new ByteBuilder();
                } else {
                    logBuffer = null;
                }
            }
        } else if (arg0.matchesName(StringTable.decodeText(307, 22, 83))) {
            if (arg0.valueless) {
                return StringBuilders.newBuilder("").append(verbose).toString();
            } else {
                verbose = arg0.asBoolean();
            }
        } else if (arg0.matchesName(StringTable.decodeText(329, 13, 35))) {
            if (arg0.valueless) {
                return primaryText;
            } else {
                primaryText = arg0.value;
            }
        } else if (arg0.matchesName(StringTable.decodeText(342, 15, 53))) {
            if (arg0.valueless) {
                return secondaryText;
            } else {
                secondaryText = arg0.value;
            }
        } else if (arg0.matchesName(StringTable.decodeText(357, 16, 77))) {
            if (arg0.valueless) {
                return "" + enabled;
            } else {
                enabled = arg0.asBoolean();
            }
        } else if (arg0.matchesName(StringTable.decodeText(373, 8, 8))) {
            if (arg0.valueless) {
                return "" + getMode();
            } else {
                setMode(arg0.asInt());
            }
        } else {
            return super.execute(arg0);
        }
        return "";
    }

    /**
     * Refreshes lastActive and, unless quiet, restarts a deadline that is already running; a
     * deadline of 0 is left alone.
     */
    public void poll() {
        touchActive();
        if (! quiet) {
            if (deadline != 0) {
                touch();
            }
        }
    }

    /**
     * With queued and fair both set, a thread other than the owner pushes the current owner,
     * possibly null, onto waiters and takes over. The deadline then restarts and any pending error
     * is cleared, so a failure recorded before acquire is dropped.
     */
    public void acquire() {
        synchronized (lock) {
            if (queued && fair) {
                Thread current = Thread.currentThread();
                Thread previous = owner;
                if (previous != current) {
                    waiters.addElement(previous);
                    owner = current;
                }
            }
            touch();
            pendingError = null;
        }
    }

    /**
     * Rejects a negative delay with code 201 and checks for a pending error both before and after
     * pausing. A single call hands at most 20 ms to IntFormatter.pause, so longer waits take
     * repeated calls.
     */
    public void waitFor(int delayMs) throws CodecException {
        synchronized (lock) {
            if (delayMs < 0) {
                throw new CodecException(201, StringTable.decodeText(393, 8, 107));
            }
            rethrowPending();
            if (delayMs > 0) {
                IntFormatter.pause(lock, delayMs > 20 ? 20 : delayMs);
            }
            rethrowPending();
        }
    }

    public void closeStream() {
        if (logStream != null) {
            try {
                logStream.close();
            } catch (IOException unused) {
            } finally {
                // Cleared even when close fails, so later writeRaw calls no longer write to the
                // stream.
                logStream = null;
            }
        }
    }

    /**
     * Writes to the file first; an IOException becomes a code-304 error, and that record is then
     * not added to logBuffer.
     */
    public void writeRaw(byte[] logRecord) {
        if (logStream != null) {
            try {
                logStream.write(logRecord);
            } catch (IOException e) {
                throw new CodecException(304, StringTable.decodeText(446, 36, 116));
            }
        }
        if (logBuffer != null) {
            logBuffer.appendAll(logRecord);
        }
    }

    public void setBlocking(boolean flag) throws CodecException {
        synchronized (lock) {
            blocking = flag;
        }
    }

    /**
     * Waits toward deadline + pending * intervalMs; with deadline T, pending 3, interval 1000 and
     * now T+1200, 1800 ms remain and waitFor pauses 20 of them. Once that time has passed the
     * value is negative and waitFor throws code 201.
     */
    public void waitDeadline() throws CodecException {
        long start = deadline;
        waitFor(start == 0 ? 100 : (int) (start + pending * intervalMs - System.currentTimeMillis()));
    }

    @Override
    public void setInError(boolean inError) {
        // Only a change into the error state, while finished is false, records a failure and wakes
        // waiters.
        if (inError) {
            if (finished == false) {
                fail();
            }
        }
    }

    /**
     * Writes nothing unless a log target exists and length is positive. Kinds 0 and 1 each frame
     * the escaped slice with their own header and trailer, and any other kind is not logged.
     */
    public void logBytes(int kind, byte[] data, int start, int length) {
        if ((logStream != null || logBuffer != null) && length > 0) {
            if (kind != 0) {
                if (kind == 1) {
                    writeRaw(HexUtil.getBytesDefault(StringTable.decodeText(502, 19, 82)));
                    logEscaped(HexUtil.subArray(data, start, length));
                    logEscaped(HexUtil.getBytesUtf8(""));
                    writeRaw(StringTable.decodeText(521, 3, 42).getBytes());
                }
            } else {
                writeRaw(HexUtil.getBytesDefault(StringTable.decodeText(482, 17, 51)));
                logEscaped(HexUtil.subArray(data, start, length));
                logEscaped(HexUtil.getBytesUtf8(""));
                writeRaw(StringTable.decodeText(499, 3, 46).getBytes());
            }
        }
    }

    // Writes bytes to the log, using octal escapes for non-printable bytes and a backslash before special characters.
    public void logEscaped(byte[] arg0) {
        // One reused array, so each byte that needs no escape is written on its own.
        byte[] single = new byte[1];

        for (int i = 0; i < arg0.length; i++) {
            char c = (char) arg0[i];
            // A negative byte casts to a char above 'z', so bytes 128 to 255 take the octal form,
            // as do '{', '|', '}', '~' and DEL. For example 0xFF gives \377 and a tab gives \011.
            if (c != '\n' && c != '\r' && (c < ' ' || c > 'z')) {
                int b = arg0[i] & 0xFF;
                writeRaw(HexUtil.getBytesDefault(StringBuilders.newBuilder("\\").append(b >> 6 & 7).append(b >> 3 & 7).append(b & 7).toString()));
            } else {
                if (c == '\\' || c == '$' || c == '"' || c == '{' || c == '}' || c == '[' || c == ']') {
                    writeRaw(HexUtil.getBytesDefault("\\"));
                }
                single[0] = arg0[i];
                writeRaw(single);
            }
        }
    }

    // The owner side of a SocketConnection. These defaults suit an owner that keeps no session of
    // its own; TunnelConnection and FtpClient are such owners.

    /** Whether connection sockets are made without the system's proxy. */
    public boolean bypassProxy() {
        return false;
    }

    /**
     * The defaults report no connection, no chunked readiness and do nothing on reconnect, reset,
     * restart or release.
     */
    public boolean isConnected() {
        return false;
    }

    public boolean isChunkedReady() {
        return false;
    }

    public void reconnect() {
    }

    public void resetSession() {
    }

    public void restart(Object host, java.net.Socket socket, Object options) {
    }

    public void releaseConnection(CodecException error, Object plain, Object secure) {
    }

    /** Closes the socket of an ended connection. */
    public void finishConnect(boolean graceful, java.net.Socket socket) throws IOException {
        // The socket is closed the same way whether or not graceful is set, and a null socket is
        // skipped.
        if (socket != null) {
            socket.close();
        }
    }

    /** Records how a connection ended (null: cleanly) and keeps an error for the caller. */
    public void reportFailure(CodecException error) {
        // Overwritten on every call, so a clean end clears an earlier error.
        lastError = error;
        if (error != null) {
            handleError(error);
        }
    }

    /** Logs a connection's status message. */
    public void fireStatus(StatusEvent event) {
        // Adds CRLF and encodes as UTF-8, then goes to whichever log targets are active.
        writeRaw(HexUtil.getBytesUtf8(event.message + "\r\n"));
    }

    public void recordError(Exception error) {
        // Any other exception is wrapped, so handleError always receives a CodecException.
        handleError(error instanceof CodecException ? (CodecException) error : new CodecException(error));
    }
}
