/*
 * Keeps a copy of an element's content bytes on decode and writes them back under the same tag.
 */
package app.text;

public class OctetString extends PairMessage {
    public byte[] bytes = null;

    @Override
    public int readContent(byte[] data, int offset) {
        int length = this.contentLength;
        // Zero length leaves bytes null, so writeTo falls back to writing payload through
        // writeIntegerBytesWithTag.
        if (length > 0) {
            this.bytes = HexUtil.subArray(data, offset, length);
        }
        return super.readContent(data, offset);
    }

    @Override
    public void writeTo(DerNode der) throws CodecException {
        byte[] data = this.bytes;
        if (data != null) {
            der.writeTagged(data, this.expectedTag);
        } else {
            der.writeIntegerBytesWithTag(this.payload, this.expectedTag);
        }
    }
}
