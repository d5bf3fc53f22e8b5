/*
 * Decodes a tag-48 structure that holds an OID followed by a tagged value. readContent feeds bytes
 * to decoder until the OID is complete and accepts only the supported key type. It then decodes
 * the rest into buffer before skipping end-of-contents. writeTo rebuilds the OID and buffer in a
 * nested node, tags it 48 and appends its encoding.
 */
package app.text;

public class ResponseDecoder extends TlvDecoder {
    public Reader2 decoder = new Reader2();
    public TaggedObject buffer = new TaggedObject(160);

    public ResponseDecoder() {
        expectedTag = 48;
    }

    @Override
    public int readContent(byte[] data, int offset) {
        // Each early return hands back the offset reached so far, so decoding resumes there when
        // more bytes arrive.
        offset = decoder.decode(data, offset);
        if (decoder.complete) {
            if (decoder.oid.equals(KeyTypeNames.SUPPORTED_KEY_TYPE)) {
                offset = buffer.decodeWith(data, offset, new DecodeContext());
                if (!buffer.complete) {
                    return offset;
                }
            } else {
                // Any other OID stops decoding with code 224, naming that OID.
                throw new CodecException(224, AlgoNames.formatIntTriple06(159, 44, 122) + decoder.oid);
            }
        } else {
            return offset;
        }
        return skipEndOfContents(data, offset);
    }

    @Override
    public void writeTo(DerNode serializer) throws CodecException {
        DerNode serializer2 = new DerNode();
        serializer2.writeOid2(decoder.oid);
        buffer.writeTo(serializer2);
        // The tag is set on the nested node, so the OID and value are wrapped in one element of
        // the expected tag.
        serializer2.tag = expectedTag;

        serializer.appendEncoding(serializer2.encode());
    }
}
