/*
 * Decodes and re-encodes a constructed element with tag 48. The element is an integer selector
 * followed by fields that depend on it: field A when the selector is 0, field B when it is 2, and
 * neither otherwise. Fields C and D come after in every case. Decoding runs the fields in that
 * order. When a field reports itself incomplete, decoding returns the position reached so far and
 * does not read later fields. writeTo emits the same sequence into a child node and appends that
 * node's encoding.
 */
package app.text;

public class StructuredCodec extends TlvDecoder {
    public IntegerField headerField;
    public BlockCodec fieldA;
    public AltTlvDecoder fieldB;
    public RecordCodec fieldC;
    public IpGeneralName fieldD;

    public StructuredCodec() {
        expectedTag = 48;
        headerField = new IntegerField();
        fieldA = new BlockCodec();
        fieldB = new AltTlvDecoder();
        fieldC = new RecordCodec();
        fieldD = new IpGeneralName();
    }

    @Override
    public int readContent(byte[] data, int offset) {
        int pos = headerField.decode(data, offset);
        // Later fields are skipped, since their offsets depend on the earlier field having been
        // read in full.
        if (!headerField.complete) {
            return pos;
        }
        // Any selector other than 0 or 2 goes straight to field C.
        int selector = headerField.value;
        if (selector == 0) {
            pos = fieldA.decode(data, pos);
            if (!fieldA.complete) {
                return pos;
            }
        }
        else if (selector == 2) {
            pos = fieldB.decode(data, pos);
            if (!fieldB.complete) {
                return pos;
            }
        }
        pos = fieldC.decode(data, pos);
        if (!fieldC.complete) {
            return pos;
        }
        pos = fieldD.decode(data, pos);
        if (!fieldD.complete) {
            return pos;
        }
        // All fields are read; the end-of-contents handling is left to the base decoder.
        return skipEndOfContents(data, pos);
    }

    @Override
    public void writeTo(DerNode dnode) throws CodecException {
        DerNode dnode1 = new DerNode();
        dnode1.writeIntegerWithTag(headerField.value, headerField.expectedTag);
        int selector = headerField.value;
        if (selector == 0) {
            fieldA.writeTo(dnode1);
        }
        else if (selector == 2) {
            // Field B and field D are written from their stored payload bytes and tags rather than
            // through a writeTo of their own.
            dnode1.writeTagged(fieldB.payload, fieldB.expectedTag);
        }
        fieldC.writeTo(dnode1);
        dnode1.writeTagged(fieldD.payload, fieldD.expectedTag);
        // The tag is set before encode so that the child is framed as the 48-tagged element
        // decoded by readContent.
        dnode1.tag = expectedTag;
        dnode.appendEncoding(dnode1.encode());
    }
}
