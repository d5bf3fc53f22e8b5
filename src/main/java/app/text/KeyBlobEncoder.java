/*
 * Encodes a key as DER. An outer SEQUENCE holds INTEGER 0, an algorithm SEQUENCE of two OIDs, and
 * an OCTET STRING wrapping an inner SEQUENCE of INTEGER 1 and the secret key.
 */
package app.text;

public class KeyBlobEncoder extends TlvDecoder {
	public KeyParams keyMaterial;

	public KeyBlobEncoder() {
		this.expectedTag = 48;
	}

	@Override
	public void writeTo(DerNode target) throws CodecException {
		DerNode oidNode = new DerNode();
		oidNode.setSequenceTag();
		oidNode.writeOid(ObjectIds.KEY_ALGORITHM);
		oidNode.writeOid(this.keyMaterial.getTypeName());

		DerNode body = new DerNode();
		body.setSequenceTag();
		body.writeInteger(1);
		body.writeTagged(this.keyMaterial.secretKey, 4);

		KeyParams km = this.keyMaterial;
		// The [1] element, which carries the exported public key as a BIT STRING, is added only
		// when publicKey and sharedKey are both non-null and non-empty.
		if ((km.publicKey != null) && (km.sharedKey != null) && (km.publicKey.length > 0)
				&& (km.sharedKey.length > 0)) {
			byte[] exported = km.exportKey(false);
			DerNode pubSeq = new DerNode();
			pubSeq.startConstructed(161);
			pubSeq.writeBytesAsBitString(exported, 3);
			pubSeq.endSequenceDefault();
			body.appendElement(pubSeq);
		}

		DerNode root = new DerNode();
		root.setSequenceTag();
		root.writeInteger(0);
		root.appendEncoding(oidNode.encode());
		root.writeTagged(body.getEncoded(), 4);
		target.appendEncoding(root.encode());
	}
}
