/*
 * A single callback that receives a byte array.
 */
package app.text;

public abstract class ByteConsumer {
    public abstract void accept(byte[] data);
}
