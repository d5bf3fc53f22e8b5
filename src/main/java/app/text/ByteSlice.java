package app.text;

/**
 * Byte buffer with a position.
 */
public class ByteSlice {
    /** Backing buffer. */
    public byte[] data;

    /** Position inside {@link #data}. */
    public int offset = 0;
}
