/*
 * Receives reports as a code with text, as a label and text with an offset, or as text with a map.
 */
package app.text;

public interface ErrorSink {
    void reportCode(int code, String text);
    void reportAt(String label, String text, int offset);

    void reportMessage(String text, String map);
}
