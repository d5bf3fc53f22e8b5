package app.text;

import java.util.Vector;

/**
 * Collects the log lines of SslSocketConnection: verbose ones up to the level set, and fatal ones
 * with their event id.
 */
public class AlertCollector {
    /** The event id of a call a connection type does not support: a named constant whose value is a hidden string. */
    public static final String EVENTID_BADPROGRAMMING = IntFormatter4.packThreeAlt(702, 24, 0);
    public static int level = 0;
    public static final Vector lines = new Vector();

    public static String formatThreeOpaque58() {
        return IntFormatter4.packThreeAlt(726, 16, 0);
    }

    public static void logVerbose(int messageLevel, String message) {
        if (messageLevel <= level) {
            lines.addElement(message);
        }
    }

    public static void logFatal(String eventId, String message) {
        lines.addElement(eventId + ": " + message);
    }
}
