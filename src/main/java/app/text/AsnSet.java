/*
 * Holds a DER SET (tag 0x31) whose decoded children are created as ChainedHasher elements and
 * written back out in list order.
 */
package app.text;

public class AsnSet extends ElementList {
    @Override
    public TlvDecoder createChild() {
        return new ChainedHasher();
    }

    public AsnSet() {
        this.expectedTag = 0x31;
    }

    @Override
    public void writeTo(DerNode derNode) throws CodecException {
        DerNode tmpNode = new DerNode();

        for (int i = 0; i < this.children.size(); i++) {
            Object asnStructure = this.children.get(i);

            // Any child that is not a ChainedHasher stops encoding with a CodecException instead
            // of being skipped.
            if (!(asnStructure instanceof ChainedHasher)) {
                throw new CodecException(222, AlgoNames.formatIntTriple15(92, 37, 22));
            }

            ((ChainedHasher) asnStructure).writeTo(tmpNode);
        }

        // The tag is set after all children are written, so it applies to the whole set.
        tmpNode.tag = this.expectedTag;
        derNode.appendEncoding(tmpNode.encode());
    }
}
