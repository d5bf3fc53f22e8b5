/*
 * Declares two calls: update feeds in a byte range, and getValue returns a long.
 */
package app.text;

public interface Checksum {
    void update(byte[] data, int offset, int length);
    
    long getValue();
}
