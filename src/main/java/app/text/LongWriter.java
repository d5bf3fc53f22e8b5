/*
 * Reads a long from a byte range with the first byte least significant, and hands writing to
 * HexUtil.writeLongLE.
 */
package app.text;

public class LongWriter extends LongCodec {
    @Override
    public void writeLong(long value, byte[] storage, int offset, int length) {
        HexUtil.writeLongLE(value, storage, offset, length);
    }

    @Override
    public long readLong(byte[] bytes, int start, int length) {
        long value = 0;
        for (int i = length - 1; i >= 0; i--) {
            // Bytes are taken from the last down to the first, so bytes 01 02 read with length 2
            // give 0x0201.
            value = (value << 8) | (bytes[start + i] & 0xFF);
        }
        return value;
    }
}
