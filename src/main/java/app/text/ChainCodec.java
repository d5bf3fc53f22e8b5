/*
 * Decodes and encodes a DER SEQUENCE (tag 0x30) made of three nested elements in a fixed order.
 * Decoding is incremental: each stage must report complete before the next one reads. Otherwise
 * the current index is returned so decoding can resume later. Encoding writes the three stages
 * into one node and wraps it with this codec's tag.
 */
package app.text;

public class ChainCodec extends TlvDecoder {

    public SimpleModel stageOne;
    public StageCodec stageTwo;
    public PacketDecoder stageThree;

    public ChainCodec() {
        stageOne = new SimpleModel();
        stageTwo = new StageCodec();
        stageThree = new PacketDecoder();
        expectedTag = 0x30;
        // Without a config the third element is expected as context-specific primitive [0] (0x80).
        // The config constructor expects constructed [0] (0xA0) instead.
        stageThree.expectedTag = 0x80;
    }

    public ChainCodec(Config2 conf) {
        stageOne = new SimpleModel();
        stageTwo = new StageCodec();
        stageThree = new PacketDecoder(conf);
        expectedTag = 0x30;
        stageThree.expectedTag = 0xA0;
    }

    @Override
    public int readContent(byte[] data, int index) {
        // Each early return hands back the index reached so far. The end-of-contents skip runs
        // only after all three stages are complete.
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
        // A fresh node collects the children, so the outer length covers exactly the three
        // encodings.
        DerNode node = new DerNode();
        stageOne.writeTo(node);
        stageTwo.writeTo(node);
        stageThree.writeTo(node);
        // The encoded node carries this codec's expectedTag.
        node.tag = expectedTag;
        writer.appendEncoding(node.encode());
    }

}
