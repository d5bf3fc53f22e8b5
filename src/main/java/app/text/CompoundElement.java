/*
 * Encodes a list of child elements as one container element with tag 49. writeTo encodes every
 * child into a scratch node, then tags that node and appends its whole encoding to the parent
 * node, so the children end up nested inside a single element.
 */
package app.text;

public class CompoundElement extends ElementList {
    public CompoundElement() {
        this.expectedTag = 49;
    }

    @Override
    public TlvDecoder createChild() {
        return new TlvDecoder();
    }

    @Override
    public void writeTo(DerNode derNode) throws CodecException {
        DerNode derNode2 = new DerNode();
        // Each child must be a TlvDecoder; the first other kind of child aborts the whole write
        // with a CodecException, and nothing is appended to the parent.
        for (int i = 0; i < this.children.size(); i++) {
            if (this.children.get(i) instanceof TlvDecoder) {
                ((TlvDecoder) this.children.get(i)).writeTo(derNode2);
            } else {
                throw new CodecException(222, AlgoNames.formatIntTriple15(0, 46, 78));
            }
        }
        derNode2.tag = this.expectedTag;
        derNode.appendEncoding(derNode2.encode());
    }
}
