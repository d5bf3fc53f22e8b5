package app.text;

/**
 * Holds a checksum value.
 */
public class ChecksumHolder {

    /**
     * The checksum value.
     */
    public long value;
}
