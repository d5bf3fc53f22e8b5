/*
 * Encodes a public key as a DER SEQUENCE: an algorithm SEQUENCE (KEY_ALGORITHM plus the OID in
 * label), followed by the key as a BIT STRING.
 */
package app.text;

public class KeyInfoSequence extends TlvDecoder {
	public String label;
	public byte[] publicKey;

	public KeyInfoSequence() {
		this.expectedTag = 48;
	}

	@Override
	public void writeTo(DerNode target) throws CodecException {
		DerNode dn = new DerNode();
		dn.setSequenceTag();
		dn.writeOid(ObjectIds.KEY_ALGORITHM);
		dn.writeOid(this.label);
		DerNode seq = new DerNode();
		seq.setSequenceTag();
		seq.appendEncoding(dn.encode());
		seq.writeBytesAsBitString(this.publicKey, 3);
		target.appendEncoding(seq.encode());
	}
}
