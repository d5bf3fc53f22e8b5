/*
 * Callback interface for log events, messages and errors, each carrying an int code.
 */
package app.text;

public interface LogSink {
    void fireLog(int i, String str, String str2);

    void logMessage(int i, String str);

    void logError(int i, String str);
}
