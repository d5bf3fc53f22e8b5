/*
 * Decodes and encodes two PairMessage items inside one 0x30 element. readContent can be called
 * again with more data: it returns early while the first item is incomplete and starts the second
 * only after the first is done, then calls skipEndOfContents. writeTo encodes both items into a
 * fresh node and appends that node's encoding, tagged with expectedTag.
 */
package app.text;

// Tag 0x30 SEQUENCE holding two elements.
public class Sequence extends TlvDecoder {
    public PairMessage firstItem = new PairMessage();
    public PairMessage secondItem = new PairMessage();

    public Sequence() {
        this.expectedTag = 0x30;
    }

    @Override
    public int readContent(byte[] buf, int offset) {
        int offset2 = firstItem.decode(buf, offset);
        if (!firstItem.complete) return offset2;
        int offset3 = secondItem.decode(buf, offset2);
        if (!secondItem.complete) return offset3;
        return skipEndOfContents(buf, offset3);
    }

    @Override
    public void writeTo(DerNode w) throws CodecException {
        DerNode inner = new DerNode();
        firstItem.writeTo(inner);
        secondItem.writeTo(inner);
        inner.tag = expectedTag;
        w.appendEncoding(inner.encode());
    }
}
