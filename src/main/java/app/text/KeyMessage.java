package app.text;

import java.security.PrivateKey;
import java.util.Hashtable;

/**
 * A key as the key stores and the resolver hand it on: its PKCS #8 PrivateKeyInfo (privateKey)
 * and/or X.509 SubjectPublicKeyInfo (publicKey), its type code (Pkcs12KeyStore.size's: 1 RSA, 2 DSA,
 * 3 ECDSA, 4 ECDH; 0 unknown), the platform key KeyCodec.buildKeyObject makes (state), and named
 * values that come with it (attributes: a key file's fields, the key's name).
 */
public class KeyMessage {
    public Hashtable attributes = new Hashtable();
    public int keyType = 0;
    public byte[] privateKey = null;
    public byte[] publicKey = null;
    public PrivateKey state = null;

    /** The name ProtocolClient gives a key it imports, under its hidden attribute name; "" without one. */
    public String getName() {
        Object name = attributes.get(StringTable.joinInts(21039, 12, 79));
        return name == null ? "" : (String) name;
    }

    public boolean hasKeyMaterial() {
        return privateKey != null || publicKey != null;
    }
}
