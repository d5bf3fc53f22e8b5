package app.text;

/**
 * SEQUENCE (tag 48) of an object identifier and optional parameters of any tag, as an algorithm
 * is named. bodyDecoder.lengthKnown says whether the parameters are there: decoding sets it, and
 * writeTo writes them only then. By default they are a NULL (tag 5).
 */
public class ChainDecoder extends TlvDecoder {
    public ObjectIdentifierCodec headerDecoder = new ObjectIdentifierCodec();
    public TlvDecoder bodyDecoder = new TlvDecoder();
    public boolean bodyChecked = false;

    public ChainDecoder() {
        this.expectedTag = 48;
        this.bodyDecoder.checkTag = false;
    }

    @Override
    public int readContent(byte[] data, int offset) {
        offset = this.headerDecoder.decode(data, offset);
        if (!this.headerDecoder.complete) {
            return offset;
        }
        if (!this.bodyChecked) {
            if (this.indefinite && offset >= data.length) {
                return offset;
            }
            // Parameters follow when content is left after the identifier.
            int headerEnd = this.headerDecoder.headerLength + this.headerDecoder.contentLength;
            this.bodyDecoder.lengthKnown =
                this.indefinite ? data[offset] != 0 : headerEnd < this.contentLength;
            this.bodyChecked = true;
        }
        if (this.bodyDecoder.lengthKnown) {
            offset = this.bodyDecoder.decode(data, offset);
            if (!this.bodyDecoder.complete) {
                return offset;
            }
            this.bodyDecoder.saveTag();
        }
        return skipEndOfContents(data, offset);
    }

    @Override
    public void writeTo(DerNode out) throws CodecException {
        DerNode node = new DerNode();
        this.headerDecoder.writeTo(node);
        if (this.bodyDecoder.lengthKnown) {
            this.bodyDecoder.writeTo(node);
        }
        node.tag = this.expectedTag;
        out.appendEncoding(node.encode());
    }
}
