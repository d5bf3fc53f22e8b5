/*
 * Decodes a DER sequence (tag 0x30) holding an object identifier followed by a context tag [0]
 * (0xA0) value. The identifier chooses how the tagged value is decoded. writeTo re-emits the two
 * parts in the same order.
 */
package app.text;

public class HeaderBlockDecoder extends TlvDecoder {
	public TaggedObject taggedValue = new TaggedObject(0xA0);
	public ObjectIdentifierCodec header = new ObjectIdentifierCodec();

	public HeaderBlockDecoder() {
		this.expectedTag = 0x30;
	}

	public int readContent(byte[] data, int p) {
		p = header.decode(data, p);
		if (!header.complete) {
			// An incomplete identifier returns the position reached without reading further.
			return p;
		}
		if (header.oid.equals(KeyTypeNames.constant44)) {
			p = taggedValue.decodeWith(data, p, new FieldWriter());
			if (!taggedValue.complete) {
				return p;
			}
		} else if (header.oid.equals(KeyTypeNames.constant45)) {
			p = taggedValue.decodeWith(data, p, new DataPacket());
			if (!taggedValue.complete) {
				return p;
			}
		} else {
			// Any identifier other than the two known ones raises CodecException with code 0xE0,
			// naming the identifier.
			throw new CodecException(0xE0, AlgoNames.formatIntTriple15(0x35C, 0x2C, 0x38) + header.oid);
		}
		return skipEndOfContents(data, p);
	}

	public void writeTo(DerNode out) throws CodecException {
		DerNode payload = new DerNode();
		header.writeTo(payload);
		taggedValue.writeTo(payload);
		payload.tag = expectedTag;
		out.appendEncoding(payload.encode());
	}
}
