/*
 * A growable byte string kept in a ByteBuilder, with setters, appenders, truncation and tail
 * copies, and every mutator returns 0. equals compares against a String through asString and
 * otherwise falls back to Object identity.
 */
package app.text;

public class ByteStringBuilder {
    public ByteBuilder buffer;

    public ByteStringBuilder() {
        this.buffer = new ByteBuilder();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof String) {
            String string2 = (String) obj;
            if (string2 == null)
                string2 = "";
            return this.asString().equals(string2);
        } else {
            return super.equals(obj);
        }
    }

    public int clear() {
        buffer.reset();
        return 0;
    }

    public int append(byte[] buf) {
        if (buf != null)
            buffer.appendAll(buf);
        return 0;
    }

    public int append(byte[] buf, int len) {
        // A len of zero or less appends nothing.
        if (len > 0)
            buffer.appendBytes(buf, 0, len);
        return 0;
    }

    public String asString() {
        byte[] buffer = this.buffer.toByteArray();

        return HexUtil.bytesToString(buffer);
    }

    public int truncate(int len) {
        int currentLen, targetLen;
        currentLen = this.length();
        targetLen = currentLen;
        // Lengths above the current one keep it; for example, with length 10, truncate(4) gives 4
        // and truncate(20) stays at 10.
        if (len <= currentLen)
            targetLen = len;
        buffer.setAll(buffer.copyRange(0, targetLen));
        return 0;
    }

    public int length() {
        return buffer.length;
    }

    public int set(byte[] buf) {
        if (buf == null) {
            this.clear();
            return 0;
        }
        buffer.setAll(buf);

        return 0;
    }

    public int set(byte[] buf, int len) {
        if (buf == null) {
            this.clear();
            return 0;
        }
        // A negative len leaves the contents unchanged.
        if (len >= 0) {
            buffer.setBytes(buf, 0, len);
        }
        return 0;
    }

    public char charAt(int index) {
        if (index >= buffer.length)
            return (char) 0;

        // Masking returns each byte as 0..255, so byte -1 becomes char 255.
        return (char) (buffer.buffer[index] & 0xFF);
    }

    public byte[] toByteArray() {
        return buffer.toByteArray();
    }

    public byte[] tail(int offset) {
        // The offset must lie inside the data; for example, with length 5, tail(2) copies 3 bytes
        // and tail(5) returns null.
        if (offset < 0 || offset >= length())
            return null;

        return buffer.copyRange(offset, buffer.length);
    }
}
