package app.text;

/**
 * The decoder of ChecksumInputStream's gzip data (RFC 1952): it holds the bytes back until the gzip
 * header is whole, skips the header, and inflates the deflate data behind it. The trailer (CRC-32 and
 * size) stays in the input for ChecksumInputStream to check.
 */
public class ChecksumImpl extends DecodeBuffer {
    /** The header bytes so far; null once the header has been skipped. */
    public ByteBuilder header = new ByteBuilder();

    @Override
    public void write(byte[] data, int offset, int length) {
        if (this.header == null) {
            super.write(data, offset, length);
            return;
        }
        this.header.appendBytes(data, offset, offset + length);
        int start = headerLength(this.header.toByteArray());
        if (start > 0) {
            byte[] rest = this.header.copyFrom(start);
            this.header = null;
            super.write(rest, 0, rest.length);
        }
    }

    /** The length of the gzip header at the start of data, or 0 while it is not whole. */
    public static int headerLength(byte[] data) {
        if (data.length >= 3 && ((data[0] & 255) != 0x1F || (data[1] & 255) != 0x8B || data[2] != 8)) {
            throw new CodecException(102, "Not gzip data");
        }
        if (data.length < 10) {
            return 0;
        }
        int flags = data[3];
        int pos = 10;
        if ((flags & 4) != 0) {
            if (data.length < 12) {
                return 0;
            }
            pos = 12 + ((data[10] & 255) | (data[11] & 255) << 8);
        }
        // FNAME (8) and FCOMMENT (16) are zero-terminated.
        for (int flag = 8; flag <= 16; flag <<= 1) {
            if ((flags & flag) != 0) {
                while (pos < data.length && data[pos] != 0) {
                    pos++;
                }
                pos++;
            }
        }
        if ((flags & 2) != 0) {
            pos += 2;
        }
        return pos <= data.length ? pos : 0;
    }
}
