/*
 * Builds public and private key objects from raw encoded bytes, either through a KeyFactory looked
 * up by KeyHolder when a signature name is given or by wrapping the bytes directly in DhPublicKey
 * and EncodedPrivateKey. The type code is kept in flags and also passed to both key specs through
 * a RoundsParameterSpec. getKeyBits reads its size back from whichever wrapped key exists.
 */
package app.text;

import java.security.KeyFactory;

public class AsymmetricKey extends KeyHolder {
    public int flags;
    public byte[] publicKeyBytes;
    public byte[] privateKeyBytes;
    public String algorithm;

    public AsymmetricKey(int type, byte[] publicBytes, byte[] privateBytes, String format, String signatureName) {
        this.flags = type;
        this.publicKeyBytes = publicBytes;
        this.privateKeyBytes = privateBytes;
        this.algorithm = format;
        // Either encoding may be null by itself, but not both.
        if (privateBytes == null && publicBytes == null) {
            throw new CodecException(StringTable.joinInts(19775, 53, 66));
        }
        this.keyBits = 4;
        RoundsParameterSpec spec = new RoundsParameterSpec(this.flags);
        try {
            // A blank signatureName skips the KeyFactory entirely and uses the local key classes.
            if (!HexUtil.isBlank(signatureName)) {
                KeyFactory factory = KeyHolder.getKeyFactory(StringTable.joinInts(19828, 5, 66), signatureName);
                if (this.publicKeyBytes != null) {
                    this.publicKey = factory.generatePublic(new ByteKeySpec(this.publicKeyBytes, spec));
                }
                if (this.privateKeyBytes != null) {
                    this.privateKey = factory.generatePrivate(new ByteKeySpec(this.privateKeyBytes, spec));
                }
            } else {
                if (this.publicKeyBytes != null) {
                    this.publicKey = new DhPublicKey(this.publicKeyBytes, spec);
                }
                if (this.privateKeyBytes != null) {
                    // The private key also receives the public bytes and the algorithm string, so
                    // it can hold both halves.
                    this.privateKey = new EncodedPrivateKey(this.privateKeyBytes, this.publicKeyBytes, this.algorithm, spec);
                }
            }
        } catch (Exception e) {
            // Any failure while building either key, including the factory lookup, comes out as
            // CodecException with code 280.
            throw new CodecException(280, StringTable.joinInts(19833, 34, 55));
        }
    }

    /**
     * Only types 3 and 4 have names; any other type gives an empty string.
     */
    public static String algorithmName(int type) {
        if (type == 3) {
            return KeyTypeNames.constant23;
        } else if (type == 4) {
            return KeyTypeNames.constant24;
        }
        return "";
    }

    public AsymmetricKey() {
    }

    /**
     * Returns the length of the public key's encodedKey array when a public key exists, else the
     * private key's keyData length, else 0, so the count is in bytes of encoding. It casts
     * publicKey to DhPublicKey and privateKey to EncodedPrivateKey.
     */
    @Override
    public int getKeyBits() {
        int length;
        if (this.publicKey != null) {
            DhPublicKey pub = (DhPublicKey)this.publicKey;
            int n = pub.encodedKey != null ? pub.encodedKey.length : 0;
            length = n;
        } else {
            int n2 = 0;
            if (this.privateKey != null) {
                EncodedPrivateKey priv = (EncodedPrivateKey)this.privateKey;
                if (priv.keyData != null) {
                    n2 = priv.keyData.length;
                }
            }
            length = n2;
        }
        return length;
    }
}
