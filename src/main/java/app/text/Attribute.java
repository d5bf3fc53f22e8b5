package app.text;

import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Hashtable;

/**
 * A certificate object: a key store of a store type (ProtocolClient's protocolType) loaded from a
 * file or data with its password, and the certificate in it that the subject names ("*": the
 * first), described by profile. Its key usage flags and named values can be set while initialized.
 * KIND_FOUR is the algorithm name of EncodedPrivateKey: a hidden lookup with placeholder arguments,
 * as AlgorithmNames' entries are.
 */
public class Attribute implements Cloneable {
    public static final String KIND_FOUR = AlgoNames.formatIntTriple(2215, 20, 0);

    public int storeType = 0;
    public String subject = "*";
    public KeyStoreHandle store = null;
    public CertProfile profile = null;
    /** Set while ProtocolClient applies a setting, which the setters below serve. */
    public boolean initialized = false;
    public int keyUsage = 0;
    public Hashtable attributeTable = new Hashtable();

    public Attribute() {
    }

    /** Loads the store (a CodecException when it can't be) and picks the certificate. */
    public Attribute(int storeType, String store, String password, String subject) throws CodecException {
        open(storeType, store, password, subject);
    }

    /**
     * The store comes from ProtocolClient.createProtocol, which picks the store class by its type;
     * the store's text goes as its bytes (one per char).
     */
    public final void open(int storeType, String store, String password, String subject) {
        ProtocolClient client = new ProtocolClient(null, this);
        client.protocolType = storeType;
        client.keyBytes = store.getBytes(StandardCharsets.ISO_8859_1);
        client.target = password;
        this.storeType = storeType;
        this.subject = subject;
        this.store = client.createProtocol();
        X509Certificate certificate = this.store.getCertificate();
        this.profile = certificate == null ? null : this.store.getEntry(subject, null);
        this.keyUsage = 0;
        boolean[] usage = certificate == null ? null : this.store.getCertificate().getKeyUsage();
        for (int i = 0; usage != null && i < usage.length; i++) {
            this.keyUsage |= usage[i] ? 1 << i : 0;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Attribute copy = (Attribute) super.clone();
        copy.attributeTable = (Hashtable) attributeTable.clone();
        return copy;
    }

    public Hashtable getAttributeTable() {
        return attributeTable;
    }

    /** The certificate and its issuers as the store holds them; none without a store. */
    public Certificate[] getCertificateChain() {
        return store == null ? new Certificate[0] : store.getCertificateChain(subject);
    }

    /** The CN value of the certificate's subject (RFC 4514 form), "" without one. */
    public String getCommonName() {
        X509Certificate certificate = store == null ? null : store.getCertificate();
        if (certificate == null) {
            return "";
        }
        for (String part : certificate.getSubjectX500Principal().getName().split("(?<!\\\\),")) {
            if (part.startsWith("CN=")) {
                return part.substring(3);
            }
        }
        return "";
    }

    /** The key usage flags: bit i is the certificate's KeyUsage bit i (RFC 5280 4.2.1.3). */
    public int getKeyUsage() {
        return keyUsage;
    }

    /** Sets the key usage flags that getKeyUsage reads. */
    public void setPathLength(int usage) {
        keyUsage = usage;
    }

    /** The certificate's encoding (empty without one). */
    public byte[] getRawPayload() {
        return profile == null ? RuntimeConfig.EMPTY_BYTES : profile.encoded;
    }

    /** The certificate's encoding in base64, which importFromText reads back. */
    public String getTextValue() {
        return HexUtil.encodeToString(getRawPayload());
    }

    /** Takes the certificate (and any key) of PEM or base64 text, as a type 7 store. */
    public void importFromText(String text) {
        open(7, text, "", "*");
    }

    /** The certificate's thumbprint as getEntry reports it (profile.displayName). */
    public String getThumbprint() {
        return profile == null ? "" : profile.displayName;
    }

    /** The subject name as the stores match a selector against it (profile.subjectDn), "" without one. */
    public String getDisplayName() {
        return profile == null ? "" : profile.subjectDn;
    }

    /** The certificate as PEM text (the label PkcsKeyStore.load gives certificates), empty without one. */
    public byte[] getKeyData() {
        return profile == null ? RuntimeConfig.EMPTY_BYTES : HexUtil.wrapWithMarkers(profile.encoded, ConstantBytes.format(715, 11, 103));
    }

    /** The profile's key id, "" without one. */
    public String getKeyId() {
        return profile == null ? "" : profile.keyId;
    }

    /** 0 while the certificate is valid, 1 after it expired, -1 before it is valid; 0 without one. */
    public int getValidityStatus() {
        X509Certificate certificate = store == null ? null : store.getCertificate();
        long now = System.currentTimeMillis();
        if (certificate == null) {
            return 0;
        }
        return now > certificate.getNotAfter().getTime() ? 1 : now < certificate.getNotBefore().getTime() ? -1 : 0;
    }

    /** The index an attribute listening to a connection gets back with each event. */
    public int attribIndex;

    /**
     * An event for an attribute that listens to a connection (SslSocketConnection's auth listener:
     * a ServerAuthData). A host's attribute overrides it; this one takes no action.
     */
    public void handle(Object source, int index, Object event) {
    }
}
