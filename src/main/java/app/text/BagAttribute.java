package app.text;

/**
 * A PKCS #9 attribute of a PKCS #12 bag (RFC 7292 4.2): SEQUENCE { type OBJECT IDENTIFIER, values
 * SET OF ANY }. Each value is kept raw with its own tag (expectedTag) and content (payload).
 */
public class BagAttribute extends TlvDecoder {
    public ObjectIdentifierCodec type = new ObjectIdentifierCodec();
    public CompoundElement values = new CompoundElement();

    public BagAttribute() {
        this.expectedTag = 48;
    }

    @Override
    public int readContent(byte[] data, int offset) {
        offset = type.decode(data, offset);
        if (!type.complete) {
            return offset;
        }
        offset = values.decode(data, offset);
        if (!values.complete) {
            return offset;
        }
        return skipEndOfContents(data, offset);
    }

    @Override
    public void writeTo(DerNode out) throws CodecException {
        DerNode node = new DerNode();
        type.writeTo(node);
        values.writeTo(node);
        node.tag = expectedTag;
        out.appendEncoding(node.encode());
    }
}
