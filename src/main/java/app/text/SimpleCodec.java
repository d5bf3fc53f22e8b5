package app.text;

/**
 * Decodes three sub-elements in a fixed order. Each stage must report complete before the next one
 * reads.
 */
public class SimpleCodec extends TlvDecoder {

    public MessageCodec stageOne;
    public ChainDecoder stageTwo;
    public BinaryElement stageThree;
    public byte[] fixedOutput = null;

    public SimpleCodec() {
        stageOne = new MessageCodec();
        stageTwo = new ChainDecoder();
        stageThree = new BinaryElement();
        expectedTag = 0x30;
    }

    @Override
    public int readContent(byte[] data, int index) {
        index = stageOne.decode(data, index);
        if (!stageOne.complete) return index;
        index = stageTwo.decode(data, index);
        if (!stageTwo.complete) return index;
        index = stageThree.decode(data, index);
        if (!stageThree.complete) return index;
        index = skipEndOfContents(data, index);
        return index;
    }

    @Override
    public void writeTo(DerNode writer) throws CodecException {
        // When fixedOutput is set it is written verbatim, and the three stages are not encoded.
        if (fixedOutput != null) {
            writer.writeRaw(fixedOutput);
        } else {
            DerNode node = new DerNode();
            stageOne.writeTo(node);
            stageTwo.writeTo(node);
            // The third stage is written as a bit string with its own payload and tag, not through
            // its writeTo.
            node.writeBitString(stageThree.payload, stageThree.expectedTag);
            node.tag = expectedTag;
            writer.appendEncoding(node.encode());
        }
    }

}
