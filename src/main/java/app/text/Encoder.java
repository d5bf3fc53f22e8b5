package app.text;

/**
 * Coder's RSA engine, routed by RuntimeConfig.strongMode as SslHandle routes the EC engine: to
 * the platform's CryptoEngine when set, to the SDK's RsaEngine otherwise. The engine comes from
 * the registry (IntFormatter.parseString) and must match the current mode or the casts fail.
 * The key is a KeyMaterial in DigestRegistry's RSA layout (macKey modulus, encKey public
 * exponent, tagBytes private exponent, then the CRT values).
 */
public class Encoder {
    public BaseBlock engine;

    /** keyBits: the engine's key size until a key is set. */
    public Encoder(BaseBlock engine, int keyBits) {
        this.engine = engine;
        engine.size = keyBits;
    }

    /** Drops the key. */
    public void prepare() {
        if (RuntimeConfig.strongMode) {
            ((CryptoEngine) engine).publicKey = null;
            ((CryptoEngine) engine).privateKey = null;
            return;
        }
        RsaEngine rsa = (RsaEngine) engine;
        rsa.modulus = rsa.publicExponent = rsa.privateExponent = null;
        rsa.primeP = rsa.primeQ = rsa.primeExponentP = rsa.primeExponentQ = rsa.crtCoefficient = null;
    }

    public void init(KeyMaterial key) throws CryptoException {
        if (RuntimeConfig.strongMode) {
            ((CryptoEngine) engine).importKey(key);
        } else {
            ((RsaEngine) engine).setKey(key);
        }
    }

    /** The key size in bits (the modulus's once a key is set). */
    public int getDictSize() {
        return engine.size;
    }

    /** Encrypts with the public key: OAEP (label, digest and MGF1 digest names) or PKCS #1 v1.5. */
    public byte[] encodeBlock(byte[] data, boolean oaep, byte[] label, String digest, String mgfDigest) throws CryptoException {
        if (RuntimeConfig.strongMode) {
            return ((CryptoEngine) engine).wrapKey(data, oaep, label, digest, mgfDigest);
        }
        return ((RsaEngine) engine).encodeBlock(data, oaep, label, digest, mgfDigest);
    }

    /** Decrypts with the private key, the padding as encodeBlock's. */
    public byte[] decodeBlock(byte[] data, boolean oaep, byte[] label, String digest, String mgfDigest) throws CryptoException {
        if (RuntimeConfig.strongMode) {
            return ((CryptoEngine) engine).unwrapKey(data, oaep, label, digest, mgfDigest);
        }
        return ((RsaEngine) engine).decodeBlock(data, oaep, label, digest, mgfDigest);
    }

    /**
     * Checks a signature over the digest hash (digest names its algorithm): PSS with the salt
     * length (MGF1 with the same digest), else PKCS #1 v1.5, with the DigestInfo prefix when
     * withPrefix is set.
     */
    public boolean decodeVerified(byte[] hash, String digest, byte[] signature, boolean pss, int saltLength, boolean withPrefix) throws CryptoException {
        if (RuntimeConfig.strongMode) {
            return ((CryptoEngine) engine).verifyData(hash, digest, signature, !withPrefix);
        }
        return ((RsaEngine) engine).verifyBlock(hash, digest, signature, pss, digest, saltLength, withPrefix);
    }
}
