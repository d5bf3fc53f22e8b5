/*
 * Subclass of DerReader whose array constructor hands the whole byte array to setBufferRange, and
 * whose createCodec returns a new LongWriter.
 */
package app.text;

public class ByteArrayReader extends DerReader {
    public ByteArrayReader() {

    }

    @Override
    public LongCodec createCodec() {
        return new LongWriter();
    }

    public ByteArrayReader(byte[] inBuffer) {
        // A null array throws NullPointerException here, before setBufferRange is called.
        int len = inBuffer.length;
        // Covers the full array: offset 0 and the array's length, so a 10-byte array gives range 0
        // to 10.
        setBufferRange(inBuffer, 0, len);
    }
}
