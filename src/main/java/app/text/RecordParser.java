/*
 * Decodes and encodes a tag-48 record of three parts in fixed order: an integer header, a body and
 * a trailer.
 */
package app.text;

public class RecordParser extends TlvDecoder {
    public IntegerField header = new IntegerField();
    public Postamble body = new Postamble();
    public StreamDecoder trailer = new StreamDecoder();

    public RecordParser() {
        this.expectedTag = 48;
        // Replaces the trailer created by the field initializer with one built from null.
        this.trailer = new StreamDecoder(null);
    }

    @Override
    public int readContent(byte[] bArr, int i) {
        // Each part decodes from the offset the previous part returned; if a part reports itself
        // incomplete, that offset is returned at once and the later parts are not touched.
        int decode = this.header.decode(bArr, i);
        if (!this.header.complete) {
            return decode;
        }
        int decode2 = this.body.decode(bArr, decode);
        if (!this.body.complete) {
            return decode2;
        }
        int decode3 = this.trailer.decode(bArr, decode2);
        if (!this.trailer.complete) {
            return decode3;
        }
        // End-of-contents is skipped only after all three parts are complete.
        return skipEndOfContents(bArr, decode3);
    }

    @Override
    public void writeTo(DerNode derNode) throws CodecException {
        DerNode derNode2 = new DerNode();
        // The header is written from its value and its own tag instead of through a writeTo call.
        derNode2.writeIntegerWithTag(this.header.value, this.header.expectedTag);
        this.body.writeTo(derNode2);
        this.trailer.writeTo(derNode2);
        derNode2.tag = this.expectedTag;
        derNode.appendEncoding(derNode2.encode());
    }
}
