package app.text;

/**
 * SequenceNode's child: a PKCS #12 SafeBag (RFC 7292 4.2), SEQUENCE { bagId OBJECT IDENTIFIER,
 * bagValue [0] EXPLICIT, bagAttributes SET OF BagAttribute OPTIONAL }. The value's decoder is
 * chosen by the shape of its SEQUENCE: a leading INTEGER is a plain key (DefaultBuffer), a leading
 * SEQUENCE a shrouded key (TaggedNode), a leading OBJECT IDENTIFIER a certificate bag
 * (ResponseDecoder); anything else is kept raw.
 */
public class TlvNode extends TlvDecoder {
    public ObjectIdentifierCodec bagId = new ObjectIdentifierCodec();
    public TaggedObject content = new TaggedObject(160);
    public ElementList attributes = new ElementList() {
        @Override
        public TlvDecoder createChild() {
            return new BagAttribute();
        }
    };

    public TlvNode() {
        this.expectedTag = 48;
        // lengthKnown marks the optional attributes as present.
        this.attributes.lengthKnown = false;
    }

    @Override
    public int readContent(byte[] data, int offset) {
        int end = offset + contentLength;
        offset = bagId.decode(data, offset);
        if (!bagId.complete) {
            return offset;
        }
        if (content.inner == null) {
            // The first byte inside the value's SEQUENCE, past the [0] and SEQUENCE headers.
            int inner = new TlvDecoder().readHeader(data, offset);
            int first = inner == offset ? inner : new TlvDecoder().readHeader(data, inner);
            if (first == inner || first >= data.length) {
                return offset;
            }
            int tag = data[first] & 255;
            content.inner = tag == 2 ? new DefaultBuffer() : tag == 48 ? new TaggedNode()
                    : tag == 6 ? new ResponseDecoder() : new TlvDecoder();
            content.inner.checkTag = tag == 2 || tag == 48 || tag == 6;
        }
        offset = content.decode(data, offset);
        if (!content.complete) {
            return offset;
        }
        if (indefinite ? offset < data.length && (data[offset] & 255) == 49 : offset < end) {
            attributes.lengthKnown = true;
            offset = attributes.decode(data, offset);
            if (!attributes.complete) {
                return offset;
            }
        }
        return skipEndOfContents(data, offset);
    }

    @Override
    public void writeTo(DerNode out) throws CodecException {
        DerNode node = new DerNode();
        bagId.writeTo(node);
        content.writeTo(node);
        if (attributes.lengthKnown) {
            DerNode set = new DerNode();
            for (int i = 0; i < attributes.childCount(); i++) {
                attributes.childAt(i).writeTo(set);
            }
            set.tag = 49;
            node.appendEncoding(set.encode());
        }
        node.tag = expectedTag;
        out.appendEncoding(node.encode());
    }
}
