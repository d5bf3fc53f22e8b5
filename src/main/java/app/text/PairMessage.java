/*
 * Holds one integer field: the constructor expects tag 2, and writeTo emits the payload bytes
 * under that tag.
 */
package app.text;

public class PairMessage extends TlvDecoder {
    public PairMessage() {
        expectedTag = 2;
    }

    @Override
    public void writeTo(DerNode serializer) throws CodecException {
        serializer.writeIntegerBytesWithTag(payload, expectedTag);
    }
}
