/*
 * Reads and writes an element with tag 48 that holds three integers in fixed order: head, middle,
 * tail. readContent decodes them one after another and returns the stop position as soon as one is
 * incomplete. writeTo encodes each integer with its own tag inside a new node and appends that
 * node's encoding.
 */
package app.text;

public class TripleSegmentCodec extends TlvDecoder {
    public IntegerValue head = new IntegerValue();
    public IntegerValue middle = new IntegerValue();
    public IntegerValue tail = new IntegerValue();

    public TripleSegmentCodec() {
        // writeTo reuses this value as the outer tag of the encoded element.
        this.expectedTag = 48;
    }

    @Override
    public int readContent(byte[] data, int i) {
        int afterHead = this.head.decode(data, i);
        if (!this.head.complete) {
            return afterHead;
        }
        int afterMiddle = this.middle.decode(data, afterHead);
        if (!this.middle.complete) {
            return afterMiddle;
        }
        int afterTail = this.tail.decode(data, afterMiddle);
        // skipEndOfContents runs only after the tail is complete, and its returned position is
        // passed back.
        return !this.tail.complete ? afterTail : skipEndOfContents(data, afterTail);
    }

    @Override
    public void writeTo(DerNode out) throws CodecException {
        // Each integer keeps its own expectedTag, so a tag set on a part is written out unchanged.
        DerNode sequence = new DerNode();
        sequence.writeIntegerWithTag(this.head.value, this.head.expectedTag);
        sequence.writeIntegerWithTag(this.middle.value, this.middle.expectedTag);
        sequence.writeIntegerWithTag(this.tail.value, this.tail.expectedTag);
        sequence.tag = this.expectedTag;
        out.appendEncoding(sequence.encode());
    }
}
