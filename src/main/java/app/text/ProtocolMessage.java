/*
 * Decodes and re-encodes a DER SEQUENCE (tag 48) whose fields come in a fixed order: an integer
 * header, a body chosen by the header value, a name section, an optional [0] element (0xA0), a
 * trailer section, a content field and an optional [1] element (0xA1). readContent stops at the
 * first field whose complete flag is false, and the padDetected flags make each optional-tag check
 * happen only once. writeTo rebuilds the same sequence from the field values and emits an optional
 * element only when its lengthKnown flag is set.
 */
package app.text;

public class ProtocolMessage extends TlvDecoder {

    public IntegerField header = new IntegerField();
    public BlockCodec bodyA = new BlockCodec();
    public TaggedField bodyB = new TaggedField();
    public AlgorithmSection nameField = new AlgorithmSection();
    public OptionalSection optionalC = new OptionalSection();
    public ChainDecoder trailer = new AlgorithmSection();
    public ContentField footer = new ContentField();
    public BooleanField optionalD = new BooleanField();

    public boolean padDetected = false;
    public boolean padDetectedEnd = false;


    public ProtocolMessage() {
        super();
        expectedTag = 48;

        // lengthKnown doubles as the presence flag for the two optional elements, and both start
        // as absent until readContent peeks at their tags.
        optionalC.lengthKnown = false;
        optionalD.lengthKnown = false;

        optionalC.expectedTag = 0xA0;
        optionalD.expectedTag = 0xA1;
    }

    @Override
    public int readContent(byte[] source, int offset) {
        offset = header.decode(source, offset);
        if (!header.complete)
            return offset; // need more bytes

        // the header value selects which body follows
        if (header.value == 1) {
            offset = bodyA.decode(source, offset);
            if (!bodyA.complete)
                return offset; // need more bytes
        } else if (header.value == 3) {
            offset = bodyB.decode(source, offset);
            if (!bodyB.complete)
                return offset; // need more bytes
        } else
            throw new CodecException(0x01BE, AlgoNames.formatIntTriple15(664, 28, 108));

        offset = nameField.decode(source, offset);
        if (!nameField.complete)
            return offset; // need more bytes

        // check once whether the optional element with tag 0xA0 is there
        if (!padDetected) {
            // With no byte to peek at, the decision is deferred and padDetected stays false for
            // the next call.
            if (offset >= source.length)
                return offset; // need more bytes
            if ((source[offset] & 0xFF) == 0xA0)
                optionalC.lengthKnown = true;
            else
                optionalC.lengthKnown = false;
            padDetected = true;
        }

        if (optionalC.lengthKnown) {
            offset = optionalC.decode(source, offset);
            if (!optionalC.complete)
                return offset; // need more bytes
        }

        offset = trailer.decode(source, offset);
        if (!trailer.complete)
            return offset; // need more bytes


        offset = footer.decode(source, offset);
        if (!footer.complete)
            return offset; // need more bytes

        // an optional trailing element is present if the next tag is 0xA1
        if (offset < source.length) {
            if (!padDetectedEnd) {
                // optionalD requires exactly the tag 0xA1.
                if ((source[offset] & 0xFF) == 0xA1)
                    optionalD.lengthKnown = true;
                else
                    optionalD.lengthKnown = false;
                padDetectedEnd = true;
            }
            if (optionalD.lengthKnown) {
                offset = optionalD.decode(source, offset);
                if (!optionalD.complete)
                    return offset; // need more bytes
            }
        }

        return skipEndOfContents(source, offset);
    }

    @Override
    public void writeTo(DerNode root)
            throws CodecException {
        DerNode derForEach = new DerNode();
        derForEach.writeIntegerWithTag(this.header.value, header.expectedTag);
        if (header.value == 1)
            bodyA.writeTo(derForEach);
        else if (header.value == 3) {
            // The tag is forced to 0x80 on write, whatever decoding stored, so this body is always
            // written as context tag [0], primitive.
            bodyB.expectedTag = 0x80;
            derForEach.writeTagged(bodyB.payload, bodyB.expectedTag);
        }

        nameField.writeTo(derForEach);
        if (optionalC.lengthKnown) {
            // The tag is reset to 0xA0 before writing so the output carries the tag that
            // readContent looks for.
            optionalC.expectedTag = 0xA0;
            optionalC.writeTo(derForEach);
        }

        trailer.writeTo(derForEach);
        derForEach.writeTagged(footer.payload, footer.expectedTag);
        if (optionalD.lengthKnown) {
            optionalD.expectedTag = 0xA1;
            derForEach.writeTagged(optionalD.payload, optionalD.expectedTag);
        }

        // Fields are collected in a child node first, so the whole sequence is appended to root as
        // one tagged encoding.
        derForEach.tag = expectedTag;
        root.appendEncoding(derForEach.encode());
    }

}
