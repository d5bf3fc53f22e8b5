/*
 * Decodes and encodes a DER INTEGER (tag 2) whose content is at most four bytes, held as a signed
 * int.
 */
package app.text;

public class IntegerValue extends TlvDecoder {
    public int value;

    public IntegerValue() {
        this.expectedTag = 2;
    }

    @Override
    public void writeTo(DerNode node) throws CodecException {
        node.writeIntegerWithTag(this.value, this.expectedTag);
    }

    @Override
    public void parseValue() {
        // Content longer than four bytes would not fit in an int.
        if (this.contentLength > 4) {
            throw new CodecException(446, StringTable.decodeTitle(147, 15, 122));
        } else {
            // sign-extend from the first content byte
            this.value = ((this.payload[0] & 128) == 0) ? 0 : -1;

            for(int i = 0; i < this.contentLength; ++i) {
                // The bytes accumulate big-endian over the sign fill; content FF 7F starts from -1
                // and yields -129.
                this.value = this.value << 8 | this.payload[i] & 255;
            }

        }
    }
}
