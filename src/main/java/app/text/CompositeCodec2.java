/*
 * SEQUENCE (tag 0x30) whose decoded elements are all created as GeneralName. Encoding accepts only
 * GeneralName children.
 */
package app.text;

public class CompositeCodec2 extends ElementList {

    public CompositeCodec2() {
        this.expectedTag = 0x30;
    }

    @Override
    public TlvDecoder createChild() {
        return new GeneralName();
    }

    @Override
    public void writeTo(DerNode writer) throws CodecException {
        DerNode node = new DerNode();
        for (int i = 0; i < children.size(); i++) {
            // A child of any other type aborts the whole encoding with error 222 before anything
            // is appended to writer.
            if (!(children.get(i) instanceof GeneralName))
                throw new CodecException(222, AlgoNames.formatIntTriple15(765, 36, 20));
            ((GeneralName) children.get(i)).writeTo(node);
        }
        node.tag = expectedTag;
        writer.appendEncoding(node.encode());
    }
}
