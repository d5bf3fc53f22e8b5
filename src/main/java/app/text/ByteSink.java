package app.text;

/**
 * Receives one int per call.
 */
public interface ByteSink {
    void accept(int value);
}
