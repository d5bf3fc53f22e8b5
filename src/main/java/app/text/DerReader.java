/*
 * Holds a byte array with a count of valid bytes and one cursor shared by reads and writes, so it
 * serves both to parse and to build binary messages. Reads check through requireAvailable that
 * enough bytes lie between position and size, then advance the cursor. Writes grow the array
 * through ensureCapacity, write at position, and advance both position and size. Multi-byte
 * integers go through the LongCodec that createCodec returns.
 */
package app.text;

public class DerReader {
    public byte[] buffer = RuntimeConfig.EMPTY_BYTES;

    /**
     * This is the count of valid bytes; reads may not pass it, and it can be less than
     * buffer.length.
     */
    public int size = 0;

    public LongCodec codec = null;

    public int position = 0;

    /**
     * When true, ensureCapacity allocates spare room beyond what the write needs.
     */
    public boolean growable = false;

    /**
     * createCodec is called from the constructor, so a subclass override runs before that
     * subclass's own field initialisers.
     */
    public DerReader() {
        codec = createCodec();
    }

    public int readShortAt(int index) {
        // Reads two bytes at an absolute index without moving the cursor or checking size, and
        // sign-extends them to int.
        return (short) (int) codec.readLong(buffer, index, 2);
    }

    public void writeInt(int i) {
        writeValue((long) i, 4);
    }

    public void writeUInt24(int i) {
        writeValue((long) i, 3);
    }

    /**
     * Returns the bytes from index length up to size, that is, everything after the first length
     * bytes.
     */
    public byte[] copyFrom(int length) {
        return HexUtil.subArray(buffer, length, size - length);
    }

    public void writeUByte(int b) {
        writeByte((byte) b);
    }

    public void writeUShort(int i) {
        writeValue((long) i, 2);
    }

    public LongCodec createCodec() {
        return new MemoryAccessor();
    }

    /**
     * There is no bound check here; the next read fails in requireAvailable if the cursor has
     * passed size.
     */
    public void skip(int i) {
        position += i;
    }

    public long readUnsigned(int sizeInBytes) {
        requireAvailable(sizeInBytes);
        long value = codec.readLong(buffer, position, sizeInBytes);
        position += sizeInBytes;
        return value;
    }

    public void reset() {
        buffer = RuntimeConfig.EMPTY_BYTES;
        size = 0;
        position = 0;
    }

    public byte byteAt(int index) {
        return buffer[index];
    }

    public void rewind() {
        position = 0;
    }

    public byte[] readBytes(int sizeInBytes) {
        requireAvailable(sizeInBytes);

        byte[] result = new byte[sizeInBytes];
        // After requireAvailable succeeds, this minimum always equals sizeInBytes.
        int bytesRead = Math.min(size - position, sizeInBytes);
        System.arraycopy(buffer, position, result, 0, bytesRead);
        position += bytesRead;

        return result;
    }

    public void putUInt24At(int index, int value) {
        codec.writeLong(value, buffer, index, 3);
    }

    public String readString() {
        // Scans forward to a zero byte or to the end of the valid data.
        int endPosition = position;
        while (endPosition < size && buffer[endPosition] != 0) {
            endPosition++;
        }
        if (endPosition > size) {
            throw new CodecException(0,
                IntFormatter.xorDecodeSubstring("\u0014$%,%5b7#\"n< &8?zZwnvy<qqe0u{{p7x|dg*yi}chnbvjv'`VJ\u001bIINVPV\u001e", 17, 42, 34)
            );
        }

        String str = HexUtil.newStringRange(
            buffer, position, endPosition - position);
        // The terminator is skipped, and position is clamped to size when the string runs to the
        // end without one.
        position = Math.min(endPosition + 1, size);

        return str;
    }

    public byte[] readRest() {
        return readBytes(size - position);
    }

    public String readPrefixedString() {
        return HexUtil.bytesToString(readPrefixedBytes());
    }

    public byte readByte() {
        requireAvailable(1);
        return buffer[position++];
    }

    public byte[] readPrefixedBytes() {
        // The 4-byte length prefix is read first; a negative or too-large value fails in
        // requireAvailable.
        return readBytes(readInt());
    }

    public byte[] readBitVector() {
        // The 4-byte prefix counts bits, rounded up to whole bytes, so 9 bits reads 2 bytes.
        return readBytes((readInt() + 7) / 8);
    }

    public void setBuffer(byte[] data) {
        this.buffer = data;
        this.size = data.length;
    }

    public int readInt() {
        return (int) readUnsigned(4);
    }

    public int remaining() {
        return size - position;
    }

    public byte[] toByteArray() {
        // When the array holds exactly size bytes it is returned itself, so later changes to the
        // result reach this reader.
        if (size == buffer.length) {
            return buffer;
        }

        return HexUtil.subArray(buffer, 0, size);
    }

    public void setBufferRange(byte[] data, int offset, int length) {
        // A whole array is used directly; a sub-range goes through HexUtil.subArray.
        if (offset == 0 && length == data.length) {
            this.buffer = data;
            this.size = data.length;
            return;
        }

        setBuffer(HexUtil.subArray(data, offset, length));
    }

    public int readUInt24() {
        return (int) readUnsigned(3);
    }

    public short readShort() {
        return (short) readUnsigned(2);
    }

    public void ensureCapacity(int additionalSpaceInBytes){
        // Capacity is measured from position, not size. With buffer 10, position 8 and 6 bytes
        // needed, 4 are missing, so a growable reader allocates 10 + 4 + 7 = 21 bytes and a fixed
        // one 14. Only bytes before position are copied over.
        int requiredCapacity = position + additionalSpaceInBytes;
        int additionalCapacity = requiredCapacity - buffer.length;
        if (additionalCapacity > 0) {
            if (growable) {
                int growth = (buffer.length + additionalCapacity) / 2;
                byte[] newBuffer = new byte[buffer.length + additionalCapacity + growth];
                System.arraycopy(buffer, 0, newBuffer, 0, position);
                buffer = newBuffer;
            } else {
                byte[] newBuffer = new byte[buffer.length + additionalCapacity];
                System.arraycopy(buffer, 0, newBuffer, 0, position);
                buffer = newBuffer;
            }
        }
    }

    public void writeShortAt(int index, long value) {
        codec.writeLong(value, buffer, index, 2);
    }

    public byte[] copyRange(int offset, int length) {
        return HexUtil.subArray(buffer, offset, length);
    }

    public void writeString(String s) {
        byte[] utf8Bytes = HexUtil.getBytesDefault(s);

        int bytesWritten = 0;
        // Bytes are written up to the first zero byte, and the terminator is appended only when
        // the encoded string contains no zero byte.
        while (bytesWritten < utf8Bytes.length) {
            if (utf8Bytes[bytesWritten] == 0) {
                break;
            }

            bytesWritten++;
        }

        appendRange(
            utf8Bytes, 0, bytesWritten);
        if (bytesWritten == utf8Bytes.length) {
            writeUByte(0);
        }
    }

    public DerReader(byte[] data, int offset, int length) {
        this();
        setBufferRange(data, offset, length);
    }

    public DerReader(byte[] data) {
        this();
        setBufferRange(data, 0, data.length);
    }

    public void append(byte[] message) {
        appendRange(
            message, 0, message.length);
    }

    public DerReader(int capacity) {
        this(new byte[capacity]);
        // The array from the delegated constructor is kept as free space, and size is reset so the
        // reader starts empty.
        size = 0;
    }

    public void appendRange(byte[] message, int offset, int length) {
        ensureCapacity(length);

        System.arraycopy(message, offset, buffer, position, length);
        position += length;
        size += length;
    }

    public void writeByte(byte b) {
        ensureCapacity(1);
        buffer[position++] = b;

        size += 1;
    }

    public void writeShort(short i) {
        writeValue((long) i, 2);
    }

    public void writeLong(long l) {
        writeValue(l, 8);
    }

    /**
     * Each fixed-width write shares this path; for example, writeUInt24 writes 3 bytes and adds 3
     * to both position and size.
     */
    public final void writeValue(long l, int sizeInByte) {
        ensureCapacity(sizeInByte);
        codec.writeLong(l, buffer, position, sizeInByte);
        position += sizeInByte;

        size += sizeInByte;
    }

    public void requireAvailable(int sizeInBytes) {
        // Negative counts are rejected too, so a negative length prefix cannot move the cursor
        // backwards.
        if (sizeInBytes < 0 || position + sizeInBytes > size) {
            throw new CodecException(0,
                    IntFormatter.xorDecodeSubstring("\u0014$%,%5b7#\"n< &8?zZwnvy<qqe0u{{p7x|dg*yi}chnbvjv'`VJ\u001bIINVPV\u001e", 0, 17, 85)
            );
        }
    }
}
