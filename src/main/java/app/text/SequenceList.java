/*
 * SEQUENCE (0x30) whose children are StreamDecoder elements; writeTo encodes them in list order.
 */
package app.text;

public class SequenceList extends ElementList {
    public SequenceList() {
        this.expectedTag = 48;
    }

    @Override
    public TlvDecoder createChild() {
        return new StreamDecoder();
    }

    @Override
    public void writeTo(DerNode der) throws CodecException {
        DerNode content = new DerNode();
        for (int i = 0; i < this.children.size(); i++) {
            // Any other child type aborts with CodecException 222; because content is local, der
            // is left untouched.
            if (!(this.children.get(i) instanceof StreamDecoder)) {
                throw new CodecException(222, AlgoNames.formatIntTriple06(0, 38, 79));
            }
            ((StreamDecoder) this.children.get(i)).writeTo(content);
        }
        content.tag = this.expectedTag;
        der.appendEncoding(content.encode());
    }
}
