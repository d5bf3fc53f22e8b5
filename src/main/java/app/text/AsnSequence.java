/*
 * Decodes and encodes a DER SEQUENCE (tag 0x30) made of an integer header followed by a data
 * packet, read in that order and written back in that order.
 */
package app.text;

public class AsnSequence extends TlvDecoder {
    public IntegerValue header =  new IntegerValue();
    public DataPacket body =  new DataPacket();

    {
        this.expectedTag = 0x30;
    }

    @Override
    public int readContent(byte[] input, int offset) {
        offset = this.header.decode(input, offset);

        // Decoding can resume: if the header is still incomplete, the offset reached so far is
        // returned and the body is not touched.
        if (!this.header.complete) {
            return offset;
        }

        offset = this.body.decode(input, offset);

        if (!this.body.complete) {
            return offset;
        }

        // End-of-contents bytes are skipped only once both parts are complete.
        offset = this.skipEndOfContents(input, offset);

        return offset;
    }

    @Override
    public void writeTo(DerNode derNode) throws CodecException {
        // The parts are encoded into a temporary node first, so the outer 0x30 tag wraps their
        // combined bytes.
        DerNode tmpNode = new DerNode();

        tmpNode.writeIntegerWithTag(this.header.value, this.header.expectedTag);
        this.body.writeTo(tmpNode);
        tmpNode.tag = this.expectedTag;

        derNode.appendEncoding(tmpNode.encode());
    }
}
