/*
 * Decodes a DER SEQUENCE (tag 48) that holds an object identifier, optionally followed by an
 * explicit [0] element (tag 160). readContent first reads the identifier and then checks whether
 * any content remains. When content remains, it chooses the decoder for the [0] element by
 * matching the identifier. writeTo reverses this, writing the identifier and, when present, the
 * tagged element.
 */
package app.text;

public class StreamDecoder extends TlvDecoder {
    public TaggedObject matchDecoder = new TaggedObject(160);
    public SimpleModel decoder = new SimpleModel();

    public StreamDecoder() {
        this.expectedTag = 48;
    }

    public StreamDecoder(Config2 marker) {
        this.expectedTag = 48;
    }

    @Override
    public int readContent(byte[] source, int offset) {
        // If the identifier element is still incomplete, the method stops at the position reached
        // and goes no further.
        int pos = decoder.decode(source, offset);
        if (!decoder.complete) {
            return pos;
        }
        // Offset just past the identifier element. For definite lengths, reaching contentLength
        // means no tagged part follows; for example, a 2-byte header plus 9 content bytes against
        // contentLength 11.
        int endPos = decoder.headerLength + decoder.contentLength;
        if (indefinite) {
            // Two bytes are needed to test for end-of-contents, so the method returns early until
            // both are available.
            if (pos + 1 >= source.length) {
                return pos;
            }
            // Two zero bytes mark the end of indefinite-length contents
            if (readByte(source, pos) == 0 && readByte(source, pos + 1) == 0) {
                matchDecoder.lengthKnown = false;
            }
        } else if (endPos >= contentLength) {
            matchDecoder.lengthKnown = false;
        }

        // lengthKnown is cleared above when nothing follows the identifier, so here it means the
        // tagged part is present.
        if (matchDecoder.lengthKnown) {
            if (decoder.oid.equals(KeyTypeNames.literalType)) {
                pos = matchDecoder.decodeWith(source, pos, new LiteralCodec());
            } else if (decoder.oid.equals(KeyTypeNames.envelopeType)) {
                pos = matchDecoder.decodeWith(source, pos, new Envelope(null));
            } else if (decoder.oid.equals(KeyTypeNames.packetType)) {
                pos = matchDecoder.decodeWith(source, pos, new PacketDecoder(null));
            } else if (decoder.oid.equals(KeyTypeNames.recordType)) {
                pos = matchDecoder.decodeWith(source, pos, new RecordParser());
            } else if (decoder.oid.equals(KeyTypeNames.repType)) {
                pos = matchDecoder.decodeWith(source, pos, new RepCodec());
            } else {
                // An identifier that matches none of the known types raises CodecException, with
                // the identifier appended to the message.
                if (!decoder.oid.equals(KeyTypeNames.blockTransformType)) {
                    throw new CodecException(224, AlgoNames.decodeString(298, 44, 48) + decoder.oid);
                }
                pos = matchDecoder.decodeWith(source, pos, new FourByteBlockTransform());
            }
        }

        // The end-of-contents step runs only once the tagged part is absent or fully decoded.
        if (!matchDecoder.lengthKnown || matchDecoder.complete) {
            return skipEndOfContents(source, pos);
        }
        return pos;
    }

    @Override
    public void writeTo(DerNode target) throws CodecException {
        // Builds the body in a separate node, then tags it with expectedTag, so the identifier and
        // tagged part are wrapped in a single SEQUENCE.
        DerNode inner = new DerNode();
        inner.writeOid2(decoder.oid);
        if (matchDecoder.lengthKnown) {
            matchDecoder.writeTo(inner);
        }
        inner.tag = expectedTag;
        target.appendEncoding(inner.encode());
    }
}
