package app.text;

/**
 * TLV (Tag-Length-Value) decoder.
 *
 * <p>Decodes the tag+length prefix of a BER/DER value and provides
 * write/encode hooks for subclasses, which override the virtual methods
 * to implement specific TLV value decoding.</p>
 */
public class TlvDecoder {

    /** Expected tag for this TLV (set via {@link #saveTag()} after decoding). */
    public int expectedTag = 5;

    /** Raw value bytes for this TLV element. */
    public byte[] payload = new byte[0];

    /**
     * When true, {@link #decode(byte[], int)} validates the decoded tag
     * against {@link #expectedTag} and raises a CodecException on mismatch.
     */
    public boolean checkTag = true;

    public boolean lengthKnown = true;

    /** Number of bytes in the tag+length header. */
    public int headerLength = 0;

    /** The decoded tag byte value. */
    public int tagByte = 0;

    /** The decoded length. */
    public int contentLength = 0;

    /** True if this is an indefinite-length TLV (length byte 0x80). */
    public boolean indefinite = false;

    /** True once the tag and length have been read. */
    public boolean headerParsed = false;

    /** True once decoding is complete, or when an end-of-contents marker (0x00 0x00) was read. */
    public boolean complete = false;

    public TlvDecoder() {
    }

    /**
     * Reads the tag and length prefix from the byte array.
     *
     * @param data   encoded bytes (tag + length + value)
     * @param offset start offset
     * @return updated offset after reading the header, or same offset if insufficient data
     */
    public int readHeader(byte[] data, int offset) {
        int headerBytes = 2;
        // With fewer than two bytes, headerParsed stays false, so decode can be called again once
        // more data arrives.
        if (data.length - offset < 2) {
            return offset;
        }

        this.tagByte = data[offset] & 255;
        offset++;

        // Tag bits 0-4 all set mean the multi-byte tag form, which is rejected.
        if ((this.tagByte & 31) == 31) {
            throw new CodecException(305, StringTable.decode(29, 20, 41));
        }

        int lengthByte = this.readByte(data, offset);
        offset++;

        // -33 clears bit 0x20, so 0x00 0x00, or either byte with only 0x20 set, counts as an
        // end-of-contents marker.
        this.complete = (this.tagByte & -33) == 0 && (lengthByte & -33) == 0;
        if (this.complete) {
            return offset;
        }

        if ((lengthByte & 128) > 0) {
            // This leaves the count of length bytes; 0x82 gives 2.
            lengthByte = (byte)(lengthByte & -129) & 255;

            this.indefinite = lengthByte == 0;
            if (this.indefinite) {
                this.headerParsed = true;
                return offset;
            }

            // Lengths are limited to four bytes so they fit in an int.
            if (lengthByte > 4) {
                throw new CodecException(446, StringTable.decode(49, 15, 61));
            }

            this.contentLength = 0;
            if (offset + lengthByte > data.length) {
                // Not all length bytes are present, so this returns the tag's offset, and the
                // header is read again on the next call.
                return offset - 2;
            }

            for (int i = 0; i < lengthByte; i++) {
                // Big-endian: 0x82 0x01 0x00 gives 256.
                this.contentLength = (this.contentLength << 8) | this.readByte(data, offset);
                headerBytes++;
                offset++;
            }

            // A four-byte length with the high bit set does not fit in a non-negative int.
            if (this.contentLength < 0) {
                throw new CodecException(446, StringTable.decode(49, 15, 61));
            }
        } else {
            this.contentLength = lengthByte;
        }

        this.headerParsed = true;
        // For example, the header 0x82 0x01 0x00 sets headerLength to 4.
        this.headerLength = headerBytes;
        return offset;
    }

    /**
     * Decodes a single TLV element from the stream.
     *
     * @param data   encoded bytes
     * @param offset start offset
     * @return updated offset after the element
     */
    public int decode(byte[] data, int offset) throws CodecException {
        if (this.complete) {
            return offset;
        }

        if (!this.headerParsed) {
            offset = this.readHeader(data, offset);
            if (!this.headerParsed) {
                return offset;
            }

            // Empty definite content completes here, before the tag check, and parseValue is not
            // called.
            if (!this.indefinite && this.contentLength == 0) {
                this.complete = true;
                return offset;
            }

            // Bit 0x20 is ignored, so primitive and constructed forms of the same tag both pass.
            if (this.checkTag && (this.tagByte & -33) != (this.expectedTag & -33)) {
                throw new CodecException(222,
                    StringTable.decode(64, 29, 123) + this.expectedTag + StringTable.decode(93, 8, 42) + this.tagByte);
            }
        }

        // For an indefinite length, the base readContent throws.
        offset = this.readContent(data, offset);
        if (this.complete) {
            this.parseValue();
        }

        return offset;
    }

    /**
     * Reads the content of a definite-length TLV.
     *
     * @param data   encoded bytes
     * @param offset start offset of content
     * @return updated offset after content
     */
    public int readContent(byte[] data, int offset) {
        if (this.indefinite) {
            throw new CodecException(702, StringTable.decode(13, 16, 108));
        }

        // If content is missing, offset is returned unchanged and complete stays false, so the
        // call can be repeated with more data.
        if (this.headerParsed && this.contentLength <= data.length - offset) {
            this.payload = HexUtil.subArray(data, offset, this.contentLength);
            offset += this.contentLength;
            this.complete = true;
            return this.skipEndOfContents(data, offset);
        }

        return offset;
    }

    /**
     * Writes this TLV into the DER encoder.
     *
     * @param enc DER encoder
     */
    public void writeTo(DerNode enc) throws CodecException {
        enc.writeTagged(this.payload, this.expectedTag);
    }

    /**
     * Parses the decoded value into structured data.
     */
    public void parseValue() {
    }

    /**
     * Skips end-of-contents markers for indefinite-length TLVs.
     *
     * @param data   encoded bytes
     * @param offset current offset
     * @return updated offset after skipping
     */
    public int skipEndOfContents(byte[] data, int offset) {
        if (this.indefinite) {
            // If fewer than two bytes remain, complete is left unset.
            if (offset + 1 >= data.length) {
                return offset;
            }

            // Only 0x00 0x00 is accepted as the end-of-contents marker.
            if ((data[offset] & 255) != 0 || this.readByte(data, offset + 1) != 0) {
                throw new CodecException(446, StringTable.decode(101, 15, 104));
            }

            offset += 2;
        }

        this.complete = true;
        return offset;
    }

    /**
     * Parses a complete TLV from byte array.
     *
     * @param data encoded bytes
     */
    public void parse(byte[] data) throws CodecException {
        this.decode(data, 0);
        // The whole element must be present in data.
        if (!this.complete) {
            throw new CodecException(447, StringTable.decode(0, 13, 122));
        }
    }

    /**
     * Saves the decoded tag as the expected tag for validation.
     */
    public void saveTag() {
        this.expectedTag = this.tagByte;
    }

    /**
     * Reads an unsigned byte from the array.
     *
     * @param data   encoded bytes
     * @param offset position
     * @return unsigned byte value (0-255)
     */
    public int readByte(byte[] data, int offset) {
        return data[offset] & 255;
    }

    /**
     * Encodes this TLV into a ByteSlice.
     *
     * @return ByteSlice with encoded bytes
     */
    public ByteSlice encodeBlock() throws CodecException {
        DerNode enc = new DerNode();
        this.writeTo(enc);
        return enc.encode();
    }

    /**
     * Encodes this TLV and returns the raw bytes.
     *
     * @return encoded byte array
     */
    public byte[] encodeBytes() {
        DerNode enc = new DerNode();
        this.writeTo(enc);
        return enc.encode().data;
    }
}
