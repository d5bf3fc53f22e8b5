package app.text;

/**
 * DSA domain parameters (RFC 3279 2.3.2): SEQUENCE { p, q, g }, three INTEGERs of any size kept as
 * their content bytes (payload).
 */
public class PolymorphicAttribute extends TlvDecoder {
    public PairMessage headStage = new PairMessage();
    public PairMessage bodyStage = new PairMessage();
    public PairMessage tailStage = new PairMessage();

    public PolymorphicAttribute() {
        this.expectedTag = 48;
    }

    @Override
    public int readContent(byte[] data, int offset) {
        offset = headStage.decode(data, offset);
        if (!headStage.complete) {
            return offset;
        }
        offset = bodyStage.decode(data, offset);
        if (!bodyStage.complete) {
            return offset;
        }
        offset = tailStage.decode(data, offset);
        if (!tailStage.complete) {
            return offset;
        }
        return skipEndOfContents(data, offset);
    }

    @Override
    public void writeTo(DerNode out) throws CodecException {
        DerNode node = new DerNode();
        headStage.writeTo(node);
        bodyStage.writeTo(node);
        tailStage.writeTo(node);
        node.tag = expectedTag;
        out.appendEncoding(node.encode());
    }
}
