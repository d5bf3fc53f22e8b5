/*
 * Callback taking either a number or a text value, each tagged with an int kind.
 */
package app.text;

public interface Recorder {
    void recordNumber(long value, int kind);

    void recordText(int kind, String text);
}
