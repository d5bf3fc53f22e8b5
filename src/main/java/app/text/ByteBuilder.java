/*
 * Collects bytes in a growable array, where length counts the valid bytes at the front of buffer
 * and capacity is the size reset() restores. The write methods replace the content when the
 * builder is empty and append otherwise, growing the array through ensureCapacity. Static helpers
 * compare arrays and search for a byte sequence.
 */
package app.text;

public class ByteBuilder {
    /**
     * Number of valid bytes; buffer.length may be larger.
     */
    public int length;
    public byte[] buffer;
    /**
     * Size that reset() gives the buffer; it does not limit growth.
     */
    public int capacity;
    public String charset;

    public ByteBuilder(int initialCapacity) {
        this.buffer = new byte[initialCapacity];
        this.capacity = initialCapacity;
    }
    public ByteBuilder() {
        this(256);
    }
    @Override
    public String toString() {
        return HexUtil.newStringRange(this.buffer, 0, this.length);
    }
    /**
     * Copies in place only when the buffer is strictly longer than length; otherwise buffer is
     * replaced by the array HexUtil.subArray returns.
     */
    public ByteBuilder setBytes(byte[] values, int start, int length) {
        if (this.buffer.length > length) {
            System.arraycopy(values, start, this.buffer, 0, length);
        } else {
            this.buffer = HexUtil.subArray(values, start, length);
        }
        this.length = length;
        return this;
    }
    public ByteBuilder writeRange(byte[] values, int start, int length) {
        // setBytes takes a count but appendBytes takes an exclusive end index, hence start +
        // length.
        return this.length == 0 ? setBytes(values, start, length) : appendBytes(values, start, start + length);
    }
    public byte[] toByteArray() {
        byte[] bytes = new byte[this.length];
        System.arraycopy(this.buffer, 0, bytes, 0, this.length);
        return bytes;
    }
    public ByteBuilder setAll(byte[] bytes) {
        return setBytes(bytes, 0, bytes.length);
    }
    public byte[] copyFrom(int start) {
        return copyRange(start, this.length);
    }
    /**
     * Shifts the tail left over the removed range, for example length 10 and removeRange(2, 5)
     * moves bytes 5 to 9 to 2 to 6 and leaves length 7. An invalid range leaves the builder
     * unchanged.
     */
    public ByteBuilder removeRange(int start, int end) {
        if (start >= 0 && start < end && end <= this.length) {
            System.arraycopy(this.buffer, end, this.buffer, start, this.length - end);
            this.length -= end - start;
        }
        return this;
    }
    /**
     * Drops the current contents, since reset sets length to 0.
     */
    public void setCapacity(int capacity) {
        this.capacity = capacity;
        reset();
    }
    public ByteBuilder appendAll(byte[] bytes) {
        return appendBytes(bytes, 0, bytes.length);
    }
    /**
     * Reallocates only when the buffer size differs from capacity, so a grown buffer goes back to
     * capacity bytes. Otherwise the old bytes stay in the array but are no longer counted.
     */
    public void reset() {
        this.length = 0;
        if (this.buffer.length != this.capacity) {
            this.buffer = new byte[this.capacity];
        }
    }
    /**
     * end is exclusive. A null array is ignored.
     */
    public ByteBuilder appendBytes(byte[] bytes, int start, int end) {
        if (bytes != null) {
            int count = end - start;
            ensureCapacity(count);
            System.arraycopy(bytes, start, this.buffer, this.length, count);
            this.length += count;
        }
        return this;
    }
    /**
     * Copies from buffer between start and exclusive end. copyFrom passes length as the end.
     */
    public byte[] copyRange(int start, int end) {
        byte[] result = new byte[end - start];
        System.arraycopy(this.buffer, start, result, 0, end - start);
        return result;
    }
    public ByteBuilder writeBytes(byte[] bytes) {
        return this.length == 0 ? setAll(bytes) : appendAll(bytes);
    }
    public ByteBuilder appendByte(byte b) {
        ensureCapacity(1);
        this.buffer[this.length++] = b;
        return this;
    }
    public ByteBuilder appendInt(int value) {
        return appendAll(HexUtil.minimalBytes(value));
    }
    public byte byteAt(int index) {
        return this.buffer[index];
    }
    // Grows the buffer by a quarter beyond what is needed.
    public final void ensureCapacity(int extra) {
        int need = extra + this.length;
        if (this.buffer.length < need) {
            try {
                // For example, length 100 and extra 60 with a 128-byte buffer give need 160,
                // growth 40 and a 200-byte buffer.
                int growth = need / 4;
                byte[] expanded = new byte[need + growth];
                System.arraycopy(this.buffer, 0, expanded, 0, this.length);
                this.buffer = expanded;
            } catch (OutOfMemoryError error) {
                // An allocation failure is turned into CodecException instead of propagating as an
                // Error.
                throw new CodecException(IntFormatter.xorDecodeSubstring("", 0, 30, 54));
            }
        }
    }
    /**
     * A null on either side gives false, even when both are null; two empty arrays are equal.
     */
    public static boolean contentEquals(byte[] a, byte[] b) {
        int i = 0;
        boolean result;
        if (a != null && b != null && a.length == b.length) {
            result = true;
            if (a.length > 0 ) {
                result = true;
                while (i < a.length) {
                    if (a[i] != b[i]) {
                        return false;
                    }
                    i = i + 1;
                }
            }
        } else {
            result = false;
        }
        return result;
    }
    /**
     * Returns the first index in [start, end) where the whole needle matches, or -1, which is also
     * the result for an empty needle. Matching the first byte is checked before the rest. The
     * bound keeps a match inside end: with end 10 and a 3-byte needle, the last start tried is 7,
     * covering 7 to 9.
     */
    public static int indexOfBytes(byte[] haystack, byte[] needle, int start, int end) {
        if (needle.length != 0) {
            int bound = end - needle.length + 1;
            if (bound >= 0) {
                byte first = needle[0];
                int idx = start;
                while (idx < bound) {
                    if (haystack[idx] == first) {
                        boolean match = true;
                        int j = 1;
                        while (j < needle.length) {
                            if (haystack[idx + j] != needle[j]) {
                                match = false;
                                break;
                            }
                            j++;
                        }
                        if (match) {
                            return idx;
                        }
                    }
                    idx++;
                }
            }
        }
        return -1;
    }
    /**
     * Uses the charset field for the conversion, over the valid bytes only.
     */
    public String decode() throws CodecException {
        return HexUtil.newStringCharset(this.buffer, 0, this.length, this.charset);
    }
    /**
     * Unlike reset, keeps the current array whatever its size.
     */
    public void clear() {
        this.length = 0;
    }
}
