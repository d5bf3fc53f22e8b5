package app.text;

/**
 * DER SEQUENCE holding two child values.
 */
public class PbeParams extends TlvDecoder {
    /** First child value. */
    public DataPacket header = new DataPacket();
    /** Second child value. */
    public IntegerValue body = new IntegerValue();

    /** Initialises with the expected SEQUENCE tag. */
    public PbeParams() {
        super();
        // Tag 48 is 0x30, the DER SEQUENCE tag.
        expectedTag = 48;
    }

    /** Decodes the header, then the body. */
    @Override
    public int readContent(byte[] bs, int offset) {
        offset = header.decode(bs, offset);
        // An incomplete child stops decoding and returns the offset reached, so the
        // end-of-contents step runs only after both children are complete.
        if (!header.complete) {
            return offset;
        }
        offset = body.decode(bs, offset);
        if (!body.complete) {
            return offset;
        }
        return skipEndOfContents(bs, offset);
    }

    /**
     * Writes the header and body into a new SEQUENCE node and
     * appends its encoding to the builder.
     */
    @Override
    public void writeTo(DerNode builder) throws CodecException {
        DerNode seq = new DerNode();
        header.writeTo(seq);
        // The body keeps its own expected tag, not a fixed one.
        seq.writeIntegerWithTag(body.value, body.expectedTag);
        seq.tag = expectedTag;
        builder.appendEncoding(seq.encode());
    }
}
