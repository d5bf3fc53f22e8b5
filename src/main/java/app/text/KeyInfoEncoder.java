package app.text;

/**
 * A private key in the form of RFC 8410 / RFC 5958 (OneAsymmetricKey): SEQUENCE { version,
 * SEQUENCE { OID algorithm }, OCTET STRING { OCTET STRING privateKey }, [1] publicKey }. The
 * version is 1 with a public key and 0 without.
 */
public class KeyInfoEncoder extends TlvDecoder {
    public String algorithm;
    public byte[] privateKey;
    public byte[] publicKey;

    public KeyInfoEncoder() {
        this.expectedTag = 48;
    }

    @Override
    public void writeTo(DerNode target) throws CodecException {
        boolean withPublic = publicKey != null && publicKey.length > 0;
        DerNode algorithmNode = new DerNode();
        algorithmNode.setSequenceTag();
        algorithmNode.writeOid(this.algorithm);
        DerNode inner = new DerNode();
        inner.writeTagged(this.privateKey, 4);
        DerNode root = new DerNode();
        root.setSequenceTag();
        root.writeInteger(withPublic ? 1 : 0);
        root.appendEncoding(algorithmNode.encode());
        root.writeTagged(inner.getEncoded(), 4);
        if (withPublic) {
            root.writeBytesAsBitString(this.publicKey, 0x81);
        }
        target.appendEncoding(root.encode());
    }
}
