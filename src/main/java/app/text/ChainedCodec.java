/*
 * Decodes a constructed TLV (tag 48) whose content is an object identifier, then an optional
 * element tagged 1, then a data packet, and writes the same structure back out. Decoding can
 * resume across calls as input arrives, and detected records, once only, whether the optional
 * element is present.
 */
package app.text;

public class ChainedCodec extends TlvDecoder {
    public ObjectIdentifierCodec header = new ObjectIdentifierCodec();
    public TlvDecoder trailer = new TlvDecoder();
    public DataPacket body = new DataPacket();
    public boolean detected = false;

    public ChainedCodec() {
        expectedTag = 48;
        trailer.expectedTag = 1;
    }

    @Override
    public int readContent(byte[] src, int offset) {
        offset = header.decode(src, offset);
        if (!header.complete) return offset;
        if (!detected) {
            // Deciding needs one byte to peek at; without it, return now and decide on the next
            // call.
            if (offset >= src.length) return offset;
            // The peeked byte is the next tag: 1 means the optional element follows, and anything
            // else means the body starts here.
            trailer.lengthKnown = (src[offset] & 0xFF) == 1;
            detected = true;
        }
        int idx = offset;
        if (trailer.lengthKnown) idx = trailer.decode(src, idx);
        if (trailer.lengthKnown && !trailer.complete) return idx;
        idx = body.decode(src, idx);
        if (!body.complete) return idx;
        return skipEndOfContents(src, idx);
    }

    @Override
    public void writeTo(DerNode out) throws CodecException {
        DerNode composite = new DerNode();
        header.writeTo(composite);
        if (trailer.lengthKnown) trailer.writeTo(composite);
        body.writeTo(composite);
        composite.tag = expectedTag;
        out.appendEncoding(composite.encode());
    }
}
