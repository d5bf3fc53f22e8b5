package app.text;

import java.io.ByteArrayInputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The key store of the platform's KeyStore types: ProtocolClient's store types 4 and 5, and every
 * type when RuntimeConfig.allowed is set. Types 2 and 3 are PKCS #12, the others the platform's
 * default type; an even type up to 10 names a file (as in PkcsKeyStore), any other carries the
 * store, in base64 when it has no high bytes. Entries are named by their aliases ("*": the first).
 */
public class CertificateStore implements KeyStoreHandle {
    public KeyStore store = null;
    public String password = "";
    /** The alias getEntry last picked, or null. */
    public String selected = null;

    /** Loads the store; a file or store that can't be read, or a wrong password, gives code 271. */
    @Override
    public void setKeyEntry(int type, byte[] data, String password) {
        if (type % 2 == 0 && type <= 10) {
            data = KeyCodec.readFileBytes(HexUtil.toStringTrimNul(data));
        } else if (!HexUtil.containsHighBytes(data)) {
            data = HexUtil.processWithMode(1, data);
        }
        this.password = password == null ? "" : password;
        try {
            store = KeyStore.getInstance(type == 2 || type == 3 ? "PKCS12" : KeyStore.getDefaultType());
            store.load(new ByteArrayInputStream(data), this.password.toCharArray());
        } catch (Exception e) {
            throw new CodecException(e, 271, "Cannot load the key store: " + CodecException.messageOf(e));
        }
    }

    /** The alias itself when the store holds it, the first alias with a certificate for "*", else null. */
    public String aliasOf(String alias) {
        try {
            if (!alias.equals("*")) {
                return store.containsAlias(alias) ? alias : null;
            }
            for (Enumeration names = store.aliases(); names.hasMoreElements(); ) {
                String name = (String) names.nextElement();
                if (store.getCertificate(name) != null) {
                    return name;
                }
            }
            return null;
        } catch (Exception e) {
            throw new CodecException(e, 271, CodecException.messageOf(e));
        }
    }

    /** The certificate named alias, or the one encoded as encoded; null when none is. */
    public X509Certificate find(String alias, byte[] encoded) {
        try {
            String name = aliasOf(alias);
            for (Enumeration names = store.aliases(); name == null && encoded != null && names.hasMoreElements(); ) {
                String other = (String) names.nextElement();
                Certificate cert = store.getCertificate(other);
                name = cert != null && HexUtil.bytesEqual(cert.getEncoded(), encoded) ? other : null;
            }
            return name == null ? null : (X509Certificate) store.getCertificate(name);
        } catch (Exception e) {
            throw new CodecException(e, 271, CodecException.messageOf(e));
        }
    }

    /** The number of entries. */
    @Override
    public int size() {
        try {
            return store.size();
        } catch (Exception e) {
            throw new CodecException(e, 271, CodecException.messageOf(e));
        }
    }

    @Override
    public PublicKey getPublicKey(String alias, byte[] rawCertData) {
        X509Certificate cert = find(alias, rawCertData);
        return cert == null ? null : cert.getPublicKey();
    }

    /** The private key of alias; a missing key or a wrong key password gives code 289. */
    @Override
    public PrivateKey getPrivateKey(String alias) {
        String name = aliasOf(alias);
        Key key = null;
        try {
            key = name == null ? null : store.getKey(name, password.toCharArray());
        } catch (Exception e) {
            throw new CodecException(e, 289, "Cannot read the private key: " + CodecException.messageOf(e));
        }
        if (!(key instanceof PrivateKey)) {
            throw new CodecException(289, "No private key for " + alias);
        }
        return (PrivateKey) key;
    }

    @Override
    public Certificate[] getCertificateChain(String alias) {
        try {
            String name = aliasOf(alias);
            Certificate[] chain = name == null ? null : store.getCertificateChain(name);
            if (chain == null && name != null && store.getCertificate(name) != null) {
                chain = new Certificate[] {store.getCertificate(name)};
            }
            return chain == null ? new Certificate[0] : chain;
        } catch (Exception e) {
            throw new CodecException(e, 271, CodecException.messageOf(e));
        }
    }

    /** Adds the certificate under its subject name. */
    @Override
    public void setCertificateEntry(X509Certificate cert) {
        try {
            store.setCertificateEntry(cert.getSubjectX500Principal().getName(), cert);
        } catch (Exception e) {
            throw new CodecException(e, 271, CodecException.messageOf(e));
        }
    }

    /** The certificate getEntry picked, else the first one. */
    @Override
    public X509Certificate getCertificate() {
        return find(selected != null ? selected : "*", null);
    }

    @Override
    public boolean containsAlias(String alias) {
        return aliasOf(alias) != null;
    }

    /**
     * Reports each certificate to the client: its encoding, subject and issuer (as
     * KeyCodec.formatAttributes gives them), serial number in hex and whether its entry holds a key.
     */
    @Override
    public void load(ProtocolClient client) throws Exception {
        for (Enumeration names = store.aliases(); names.hasMoreElements(); ) {
            String name = (String) names.nextElement();
            X509Certificate cert = (X509Certificate) store.getCertificate(name);
            if (cert != null) {
                client.cacheHeader(cert.getEncoded(),
                        KeyCodec.formatAttributes(new DerNode(cert.getSubjectX500Principal().getEncoded()).getData(), false),
                        KeyCodec.formatAttributes(new DerNode(cert.getIssuerX500Principal().getEncoded()).getData(), false),
                        cert.getSerialNumber().toString(16), store.isKeyEntry(name));
            }
        }
    }

    /** The alias itself when the store holds it, else "". */
    @Override
    public String getAliasOf(String alias) {
        String name = aliasOf(alias);
        return name == null ? "" : name;
    }

    /** The public key (its encoding in base64) of the certificate named name or encoded as data. */
    @Override
    public String encrypt(String name, byte[] data) {
        X509Certificate cert = find(name, data);
        if (cert == null) {
            throw new CodecException(272, "No such certificate: " + name);
        }
        return HexUtil.encodeToString(cert.getPublicKey().getEncoded());
    }

    @Override
    public CertProfile getEntry(String name, byte[] key) {
        X509Certificate cert = find(name, key);
        if (cert == null) {
            throw new CodecException(272, "No such certificate: " + name);
        }
        try {
            selected = aliasOf(name) != null ? aliasOf(name) : store.getCertificateAlias(cert);
            return PkcsKeyStore.profileOf(cert.getEncoded(), selected);
        } catch (java.security.GeneralSecurityException e) {
            throw new CodecException(e, 271, CodecException.messageOf(e));
        }
    }

    /** A certificate object for each certificate named name ("*": all). */
    @Override
    public Attribute[] getEntryAttributes(String name) {
        Vector result = new Vector();
        try {
            for (Enumeration names = store.aliases(); names.hasMoreElements(); ) {
                String alias = (String) names.nextElement();
                Certificate cert = store.getCertificate(alias);
                if (cert != null && (name.equals("*") || alias.equals(name))) {
                    result.add(new Attribute(7, HexUtil.encodeToString(cert.getEncoded()), "", "*"));
                }
            }
        } catch (java.security.GeneralSecurityException e) {
            throw new CodecException(e, 271, CodecException.messageOf(e));
        }
        return (Attribute[]) result.toArray(new Attribute[0]);
    }
}
