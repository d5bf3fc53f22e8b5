/*
 * Encodes a list of TripleSegmentCodec children as a single element tagged 48. When decoding, it
 * creates a child of that same type for each entry.
 */
package app.text;

public class MessageBatch extends ElementList {
    public MessageBatch() {
        this.expectedTag = 48;
    }

    @Override
    public TlvDecoder createChild() {
        return new TripleSegmentCodec();
    }

    @Override
    public void writeTo(DerNode d) throws CodecException {
        DerNode subElems = new DerNode();
        // Each child writes into one shared node. Any child of another type stops encoding with
        // error 222.
        for (int i = 0; i < this.children.size(); i++) {
            Object e = this.children.get(i);
            if (e instanceof TripleSegmentCodec) {
                ((TripleSegmentCodec) e).writeTo(subElems);
            } else {
                throw new CodecException(222, IntFormatter.xorDecodeSubstring("", 46, 41, 39));
            }
        }
        subElems.tag = this.expectedTag;
        d.appendEncoding(subElems.encode());
    }
}
