package app.text;

/**
 * A certificate of the resolver (session) with its public key as a KeyMessage (controlBlock).
 */
public class SessionHolder {
    public ChoiceDecoder session;
    public KeyMessage controlBlock = new KeyMessage();

    public SessionHolder(ChoiceDecoder certificate) {
        this.session = certificate;
        this.controlBlock.publicKey = certificate.sequenceBranch.tbsCertificate.subjectPublicKeyInfo.encodeBytes();
    }

    /** The certificate of a DER encoding. */
    public SessionHolder(byte[] der) {
        this(PkcsKeyStore.parseCertificate(der));
    }
}
