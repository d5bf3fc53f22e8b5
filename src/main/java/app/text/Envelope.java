/*
 * Decodes and re-encodes a DER SEQUENCE (tag 0x30) made of an integer, an item, a stream element,
 * an optional [0] element (0xA0), an optional [1] element (0xA1) and an item sequence, in that
 * order. readContent walks the fields in that fixed order and returns the current position as soon
 * as one is incomplete, so it can be called again as more bytes arrive. Whether each optional
 * element is present is decided once from its first byte and kept in that field's lengthKnown
 * flag, which writeTo later reads to emit or omit it.
 */
package app.text;

public class Envelope extends TlvDecoder {
    public IntegerField intField = new IntegerField();
    public ItemField itemField = new ItemField();
    public StreamDecoder streamDecoder = new StreamDecoder();
    public SequenceBuilder sequenceBuilder = new SequenceBuilder();
    public BooleanField booleanField = new BooleanField();
    public ItemSequence itemSequence = new ItemSequence();
    /**
     * Records that the [0] presence check has run, so the decision is made only once for this
     * envelope.
     */
    public boolean parsedFirst = false;
    public boolean parsedSecond = false;

    public Envelope() {
        this.expectedTag = 48;
        this.sequenceBuilder.expectedTag = 160;
        // The [1] element stays off until a decode finds its 0xA1 tag, so a freshly built envelope
        // writes no [1].
        this.booleanField.lengthKnown = false;
    }

    public Envelope(Config2 config) {
        // Same as the default constructor, except that the stream element is built from config and
        // replaces the field's default instance.
        this.streamDecoder = new StreamDecoder(config);
        this.expectedTag = 48;
        this.sequenceBuilder.expectedTag = 160;
        this.booleanField.lengthKnown = false;
    }

    @Override
    public int readContent(byte[] data, int offset) {
        int afterIntField = this.intField.decode(data, offset);
        if (!this.intField.complete) {
            return afterIntField;
        }
        int afterItemField = this.itemField.decode(data, afterIntField);
        if (!this.itemField.complete) {
            return afterItemField;
        }
        int position = this.streamDecoder.decode(data, afterItemField);
        if (!this.streamDecoder.complete) {
            return position;
        }
        // Optional [0] element: present only if the next tag is 0xA0
        if (!this.parsedFirst) {
            // At least the tag byte is needed to decide, so return and retry when more data
            // arrives.
            if (position >= data.length) {
                return position;
            }
            // Example: a next byte of 0xA0 marks [0] as present; any other byte, such as 0x30,
            // leaves it absent, and that byte goes on to the [1] check.
            this.sequenceBuilder.lengthKnown = (data[position] & 255) == 160;
            this.parsedFirst = true;
        }
        if (this.sequenceBuilder.lengthKnown) {
            position = this.sequenceBuilder.decode(data, position);
            if (!this.sequenceBuilder.complete) {
                return position;
            }
        }
        // Optional [1] element: present only if the next tag is 0xA1
        if (!this.parsedSecond) {
            if (position >= data.length) {
                return position;
            }
            this.booleanField.lengthKnown = (data[position] & 255) == 161;
            this.parsedSecond = true;
        }
        if (this.booleanField.lengthKnown) {
            position = this.booleanField.decode(data, position);
            if (!this.booleanField.complete) {
                return position;
            }
        }
        int afterItemSequence = this.itemSequence.decode(data, position);
        if (!this.itemSequence.complete) {
            return afterItemSequence;
        }
        return skipEndOfContents(data, afterItemSequence);
    }

    @Override
    public void writeTo(DerNode der) throws CodecException {
        DerNode content = new DerNode();
        IntegerField integerField = this.intField;
        // The integer is always written as 1, whatever value was decoded.
        integerField.value = 1;
        content.writeIntegerWithTag(integerField.value, integerField.expectedTag);
        this.itemField.writeTo(content);
        this.streamDecoder.writeTo(content);
        if (this.sequenceBuilder.lengthKnown) {
            SequenceBuilder sequenceBuilder = this.sequenceBuilder;
            sequenceBuilder.expectedTag = 160;
            sequenceBuilder.writeTo(content);
        }
        if (this.booleanField.lengthKnown) {
            BooleanField booleanField = this.booleanField;
            booleanField.expectedTag = 161;
            // [1] is written as its raw payload under tag 0xA1 rather than through the field's own
            // writer.
            content.writeTagged(booleanField.payload, booleanField.expectedTag);
        }
        this.itemSequence.writeTo(content);
        // The fields go into a separate node first, so the outer 0x30 header can be built around
        // the finished content before it is appended to der.
        content.tag = this.expectedTag;
        der.appendEncoding(content.encode());
    }
}
