/*
 * Pairs a public byte array with a separate int length that callers set.
 */
package app.text;

public class Chunk {
    public byte[] bytes;
    public int length;
}
