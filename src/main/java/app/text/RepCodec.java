package app.text;

/**
 * SEQUENCE (tag 48) of a version INTEGER and the ChainCodec that holds the encrypted content, the
 * content StreamDecoder decodes for its repType.
 */
public class RepCodec extends TlvDecoder {
    public IntegerValue version = new IntegerValue();
    public ChainCodec chain = new ChainCodec();

    public RepCodec() {
        this.expectedTag = 48;
    }

    @Override
    public int readContent(byte[] data, int offset) {
        offset = this.version.decode(data, offset);
        if (!this.version.complete) {
            return offset;
        }
        offset = this.chain.decode(data, offset);
        if (!this.chain.complete) {
            return offset;
        }
        return skipEndOfContents(data, offset);
    }

    @Override
    public void writeTo(DerNode out) throws CodecException {
        DerNode node = new DerNode();
        this.version.writeTo(node);
        this.chain.writeTo(node);
        node.tag = this.expectedTag;
        out.appendEncoding(node.encode());
    }
}
