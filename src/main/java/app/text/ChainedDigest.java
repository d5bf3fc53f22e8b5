/*
 * Decodes and encodes a DER SEQUENCE of two elements. readContent decodes the first element, then
 * the second, and returns the current index early if either one is incomplete. writeTo wraps an
 * integer taken from the first element, followed by the second element's own encoding, in a new
 * sequence node.
 */
package app.text;

// DER SEQUENCE of two elements
public class ChainedDigest extends TlvDecoder {
    public ChainStageOne stageOne;
    public CompoundElement stageTwo;

    public ChainedDigest() {
        this.stageOne = new ChainStageOne();
        this.stageTwo = new CompoundElement();
        this.expectedTag = 0x30;
    }

    @Override
    public int readContent(byte[] bytes, int idx) {
        idx = stageOne.decode(bytes, idx);
        if (!stageOne.complete) {
            return idx;
        }
        idx = stageTwo.decode(bytes, idx);
        if (!stageTwo.complete) {
            return idx;
        }
        return skipEndOfContents(bytes, idx);
    }

    @Override
    public void writeTo(DerNode node) throws CodecException {
        DerNode information = new DerNode();
        // The first element is written from its value field as an integer, so its own writeTo is
        // not used.
        information.writeIntegerBytes(this.stageOne.value);
        this.stageTwo.writeTo(information);
        information.setSequenceTag();
        node.appendEncoding(information.encode());
    }

}
