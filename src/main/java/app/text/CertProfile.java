package app.text;

/**
 * What a key store's getEntry reports of a certificate (ResourceLoader.getEntry and
 * PkcsKeyStore.profileOf fill it): its encoding, names, serial number, thumbprints and friendly name
 * as text, and whether it is self-signed.
 */
public class CertProfile {
    public byte[] encoded = RuntimeConfig.EMPTY_BYTES;
    public boolean selfSigned = false;
    public String validFrom = "";
    public String validTo = "";
    public String certificateList = "";
    public String keyId = "";
    public String friendlyName = "";
    public String subjectDn = "";
    public String subjectAlias = "";
    public String serialNumber = "";
    public String issuerName = "";
    public String keyAlgorithm = "";
    public String ocspAlias = "";
    public String displayName = "";
    public String email = "";
    public String description = "";

    /** Keeps the encoding; the certificate is self-signed when its issuer and subject encode alike. */
    public void setEncoded(byte[] encoded) {
        this.encoded = encoded;
        this.selfSigned = HexUtil.bytesEqual(PkcsKeyStore.tbsField(encoded, 2).contentArray,
                PkcsKeyStore.tbsField(encoded, 4).contentArray);
    }
}
