package app.text;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Vector;

/**
 * The key store of PEM and DER data (ProtocolClient's store types 6 and above) and the base of
 * Pkcs12KeyStore and ResourceLoader. Its certificates are Candidates in entries, its private key a
 * KeyMessage. An even store type up to 10 names a file (CertTrustVerifier's 4 is a key store file,
 * while 7 and 9 carry certificates themselves); the data is PEM text, base64 text or DER, and each
 * item is a certificate or a key by its shape. The static helpers read a certificate's fields.
 */
public class PkcsKeyStore implements KeyStoreHandle {
    public Vector entries = new Vector();
    /** The store password loadStore keeps, and the password of the key itself. */
    public String passphrase = "";
    public String password = "";
    public int storeType = 0;
    /** The private key of the store, or null. */
    public KeyMessage key = null;
    /** The encoding and subject of the certificate getEntry last picked. */
    public byte[] certData = null;
    public String currentName = "";

    @Override
    public void setKeyEntry(int type, byte[] data, String password) {
        if (type % 2 == 0 && type <= 10) {
            data = KeyCodec.readFileBytes(HexUtil.toStringTrimNul(data));
        }
        loadStore(type, data, password);
    }

    /** Adds the certificates and the key of data; an item of another kind gives code 271. */
    public void loadStore(int type, byte[] data, String pass) {
        this.passphrase = pass;
        this.storeType = type;
        String text = HexUtil.bytesToString(data);
        if (text.indexOf("-----BEGIN ") >= 0) {
            for (int at = text.indexOf("-----BEGIN "); at >= 0; at = text.indexOf("-----BEGIN ", at + 1)) {
                addItem(KeyCodec.decodeArmored(text.substring(at)));
            }
        } else {
            addItem(HexUtil.containsHighBytes(data) ? data : HexUtil.processWithMode(1, data));
        }
    }

    public void addItem(byte[] der) {
        int form = KeyCodec.formOf(der);
        if (form == 3) {
            Candidate entry = new Candidate();
            entry.node = parseCertificate(der);
            entry.subjectDn = getEntryName(entry.node);
            entries.add(entry);
        } else if (form == 1) {
            key = new KeyMessage();
            KeyCodec.importKey(key, HexUtil.encodeToString(der));
        } else {
            throw new CodecException(271, "Neither a certificate nor a private key");
        }
    }

    /**
     * The certificate named alias ("*": any) or encoded as rawCertData; of several, the last in
     * the list. Null when none is.
     */
    public Candidate findCandidate(String alias, byte[] rawCertData) {
        Candidate found = null;
        for (int i = 0; i < entries.size(); i++) {
            Candidate current = (Candidate) entries.get(i);
            if (alias.equals("*") || KeyCodec.normalizeTokenString(getEntryName(current.node)).indexOf(KeyCodec.normalizeTokenString(alias)) > -1
                    || HexUtil.bytesEqual(rawCertData, getEncodedCertificate(current.node))) {
                found = current;
            }
        }
        return found;
    }

    /** The type code of the key (Pkcs12KeyStore.size's codes; 0 unknown), -1 without a key. */
    @Override
    public int size() {
        return key == null ? -1 : key.keyType;
    }

    @Override
    public PublicKey getPublicKey(String alias, byte[] rawCertData) {
        Candidate found = findCandidate(alias, rawCertData);
        return found == null ? null : getPublicKey(found.node);
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        if (key == null) {
            throw new CodecException(289, "No private key");
        }
        return KeyCodec.buildKeyObject(key, password).state;
    }

    /** The certificate named alias, then its issuers as far as the store holds them. */
    @Override
    public Certificate[] getCertificateChain(String alias) {
        Vector chain = new Vector();
        Candidate current = findCandidate(alias, null);
        while (current != null && !chain.contains(current)) {
            chain.add(current);
            Candidate issuer = null;
            for (int i = 0; i < entries.size(); i++) {
                Candidate c = (Candidate) entries.get(i);
                issuer = getEntryName(c.node).equals(getIssuerName(current.node)) ? c : issuer;
            }
            current = issuer;
        }
        Certificate[] result = new Certificate[chain.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (Certificate) KeyCodec.loadCertificate(getEncodedCertificate(((Candidate) chain.get(i)).node));
        }
        return result;
    }

    @Override
    public void setCertificateEntry(X509Certificate cert) {
        try {
            addItem(cert.getEncoded());
        } catch (java.security.cert.CertificateEncodingException e) {
            throw new CodecException(e, 271, CodecException.messageOf(e));
        }
    }

    /** The certificate getEntry picked, else the first one; null in a store without certificates. */
    @Override
    public X509Certificate getCertificate() {
        if (certData == null && entries.size() == 0) {
            return null;
        }
        byte[] der = certData != null ? certData : getEncodedCertificate(((Candidate) entries.get(0)).node);
        return (X509Certificate) KeyCodec.loadCertificate(der);
    }

    @Override
    public boolean containsAlias(String alias) {
        return findCandidate(alias, null) != null;
    }

    /** Reports each certificate to the client as Pkcs12KeyStore.load does. */
    @Override
    public void load(ProtocolClient client) throws Exception {
        for (int i = 0; i < entries.size(); i++) {
            Candidate cand = (Candidate) entries.get(i);
            client.cacheHeader(HexUtil.wrapWithMarkers(getEncodedCertificate(cand.node), ConstantBytes.format(715, 11, 103)),
                    getEntryName(cand.node), getIssuerName(cand.node), getSerialNumber(cand.node), key != null);
        }
    }

    /** The friendly name of the certificate named alias, "" when none is. */
    @Override
    public String getAliasOf(String alias) {
        Candidate found = findCandidate(alias, null);
        return found == null ? "" : found.description;
    }

    /** The public key (as decodeStringValue gives it) of the certificate named name or encoded as data. */
    @Override
    public String encrypt(String name, byte[] data) {
        Candidate found = findCandidate(name, data);
        if (found == null) {
            throw new CodecException(272, "No such certificate: " + name);
        }
        return KeyCodec.decodeStringValue(found.node.sequenceBranch.tbsCertificate.subjectPublicKeyInfo);
    }

    /** The certificate named name (or encoded as key) described; code 272 when none is. */
    @Override
    public CertProfile getEntry(String name, byte[] key) {
        Candidate found = findCandidate(name, key);
        if (found == null) {
            throw new CodecException(272, "No such certificate: " + name);
        }
        currentName = getEntryName(found.node);
        certData = getEncodedCertificate(found.node);
        return profileOf(certData, found.description);
    }

    /** A certificate object for each certificate named name ("*": all). */
    @Override
    public Attribute[] getEntryAttributes(String name) {
        Vector result = new Vector();
        for (int i = 0; i < entries.size(); i++) {
            Candidate c = (Candidate) entries.get(i);
            if (name.equals("*") || KeyCodec.normalizeTokenString(getEntryName(c.node)).indexOf(KeyCodec.normalizeTokenString(name)) > -1) {
                result.add(new Attribute(7, HexUtil.encodeToString(getEncodedCertificate(c.node)), "", "*"));
            }
        }
        return (Attribute[]) result.toArray(new Attribute[0]);
    }

    /**
     * What getEntry reports of a certificate, filled as ResourceLoader.getEntry fills it (the same
     * fields from the same helpers).
     */
    public static CertProfile profileOf(byte[] der, String description) {
        CertProfile result = new CertProfile();
        result.setEncoded(der);
        String subject = KeyCodec.formatAttributes(tbsField(der, 4).getData(), false);
        result.validFrom = authorityKeyId(der);
        result.validTo = hexOf(certificateContent(der).getContentAt(2));
        result.certificateList = extensionList(der);
        result.keyId = KeyCodec.formatAttributes(tbsField(der, 2).getData(), false);
        result.friendlyName = KeyCodec.formatAttributes(tbsField(der, 2).getData(), true);
        result.subjectDn = subject;
        result.subjectAlias = subjectKeyId(der);
        result.serialNumber = new BigInteger(tbsField(der, 0).getData()).toString(16);
        result.issuerName = KeyCodec.mapName(tbsField(der, 1).readSubElement().getOidString());
        result.keyAlgorithm = subject;
        result.ocspAlias = KeyCodec.formatAttributes(tbsField(der, 4).getData(), true);
        result.displayName = KeyCodec.digestToString(IntFormatter4.formatTripleAlt(276, 4, 58), der);
        result.email = KeyCodec.digestToString(IntFormatter4.formatTripleAlt(280, 6, 18), der);
        result.description = description;
        return result;
    }

    public static ChoiceDecoder parseCertificate(byte[] der) {
        ChoiceDecoder certificate = new ChoiceDecoder();
        certificate.parse(der);
        return certificate;
    }

    /**
     * Field index of the certificate's TBSCertificate (RFC 5280 4.1), the version aside: 0 serial,
     * 1 signature algorithm, 2 issuer, 3 validity, 4 subject, 5 public key, and the optional ones
     * after. The node holds the field's whole encoding.
     */
    public static DerNode tbsField(byte[] der, int index) {
        DerNode certificate = new DerNode(der);
        certificate.parseChildren();
        DerNode tbs = certificate.getChild(0);
        tbs.parseChildren();
        return tbs.getChild(index + (tbs.getChild(0).tagByte == 160 ? 1 : 0));
    }

    /** The value (OCTET STRING content) of the extension oid, null when the certificate has none. */
    public static byte[] extensionBytes(byte[] der, String oid) {
        DerNode extensions = extensions(der);
        while (extensions != null && extensions.canReadElement()) {
            DerNode extension = extensions.readSubElement();
            if (extension.getOidString().equals(oid)) {
                byte[] value = extension.getData();
                // A critical flag (BOOLEAN) may come before the value.
                return extension.tagByte == 1 ? extension.getData() : value;
            }
        }
        return null;
    }

    /** The keyIdentifier of the authority key identifier extension (RFC 5280 4.2.1.1) in hex, or "". */
    public static String authorityKeyId(byte[] der) {
        byte[] value = extensionBytes(der, "2.5.29.35");
        DerNode identifier = value == null ? null : new DerNode(value).readSubElement();
        return identifier != null && identifier.canReadElement() && (identifier.contentArray[identifier.pos] & 255) == 128
                ? hexOf(identifier.getData()) : "";
    }

    /** The subject key identifier (RFC 5280 4.2.1.2) in hex, or "". */
    public static String subjectKeyId(byte[] der) {
        byte[] value = extensionBytes(der, "2.5.29.14");
        return value == null ? "" : hexOf(new DerNode(value).getData());
    }

    /** The certificate's content: TBSCertificate, signature algorithm, signature. */
    public static DerNode certificateContent(byte[] der) {
        DerNode certificate = new DerNode(der);
        certificate.enterContent();
        return certificate;
    }

    /** The OIDs of the certificate's extensions joined by ", ". */
    public static String extensionList(byte[] der) {
        Vector oids = new Vector();
        DerNode extensions = extensions(der);
        while (extensions != null && extensions.canReadElement()) {
            oids.add(extensions.readSubElement().getOidString());
        }
        return String.join(", ", oids);
    }

    /** A reader over the certificate's extensions (the SEQUENCE inside [3]), or null without them. */
    public static DerNode extensions(byte[] der) {
        DerNode certificate = new DerNode(der);
        certificate.parseChildren();
        DerNode tbs = certificate.getChild(0);
        tbs.parseChildren();
        DerNode last = tbs.getChild(tbs.childCount() - 1);
        return last.tagByte == 163 ? new DerNode(new DerNode(last.getData()).getData()) : null;
    }

    public static String hexOf(byte[] data) {
        return HexUtil.bytesToString(HexUtil.encodeWithMode(8, data));
    }

    public static byte[] getEncodedCertificate(ChoiceDecoder certificate) {
        return certificate.encodeBytes();
    }

    /** The subject name as KeyCodec.formatAttributes gives it (in the order of the encoding). */
    public static String getEntryName(ChoiceDecoder certificate) {
        return KeyCodec.formatAttributes(tbsField(getEncodedCertificate(certificate), 4).getData(), false);
    }

    public static String getIssuerName(ChoiceDecoder certificate) {
        return KeyCodec.formatAttributes(tbsField(getEncodedCertificate(certificate), 2).getData(), false);
    }

    /** The serial number in hex, as ProtocolClient logs it. */
    public static String getSerialNumber(ChoiceDecoder certificate) {
        return new BigInteger(tbsField(getEncodedCertificate(certificate), 0).getData()).toString(16);
    }

    public static PublicKey getPublicKey(ChoiceDecoder certificate) {
        return (PublicKey) KeyCodec.platformKey(tbsField(getEncodedCertificate(certificate), 5).contentArray, false);
    }

    public static String getAuthorityKeyId(ChoiceDecoder certificate) {
        return authorityKeyId(getEncodedCertificate(certificate));
    }

    /** The signature value (its BIT STRING content) in hex. */
    public static String getSignature(ChoiceDecoder certificate) {
        return hexOf(certificateContent(getEncodedCertificate(certificate)).getContentAt(2));
    }

    public static String getExtensionList(ChoiceDecoder certificate) {
        return extensionList(getEncodedCertificate(certificate));
    }

    /** The subject key identifier (RFC 5280 4.2.1.2) in hex, "" without one. */
    public static String getKeyId(ChoiceDecoder certificate) {
        return subjectKeyId(getEncodedCertificate(certificate));
    }

    /** The version number: 1 without the [0] field, else its value plus one. */
    public static int getVersion(ChoiceDecoder certificate) {
        DerNode tbs = certificateContent(getEncodedCertificate(certificate)).readSubElement();
        return tbs.canReadElement() && (tbs.contentArray[tbs.pos] & 255) == 160 ? new DerNode(tbs.getData()).readInteger() + 1 : 1;
    }
}
