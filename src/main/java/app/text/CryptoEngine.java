/*
 * Wraps JCA providers for one algorithm chosen at construction: key-pair generation, key import
 * and export, key wrapping, signing and verification, and elliptic-curve key agreement. The key
 * pair lives in publicKey and privateKey. exportKey fills both lazily, and importKey fills them
 * through fromKeyStruct; the instance operations then read them, so a key must be generated or
 * imported first. Cipher and Signature objects are cached in fields and replaced only when the
 * requested transformation differs from the cached getAlgorithm(). Signing runs initSignature,
 * then updateSignature calls, then sign or verify, while verifyData does its own initialization.
 * Provider failures are rethrown as CryptoException carrying only the original message.
 */
package app.text;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.KeySpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

/**
 * Extends BaseBlock, whose entries and size fields the constructor may set and exportKey reads as
 * the generated key length.
 */
public class CryptoEngine extends BaseBlock {
    /* Tabela de SHA-1 DigestInfo {hash, ASN1 -> HEX code} */
    public static final byte[] sha1Prefix = {
            (byte)0x30, (byte)0x21,
            (byte)0x30, (byte)0x09,
            (byte)0x06, (byte)0x05,
            (byte)0x2b, (byte)0x0e,
            (byte)0x03, (byte)0x02,
            (byte)0x1a, (byte)0x05,
            (byte)0x00, (byte)0x04,
            (byte)0x14 };

    /* Tabela de SHA-256 DigestInfo {hash, ASN1 -> HEX code} */
    public static final byte[] sha256Prefix = {
            (byte)0x30, (byte)0x31,
            (byte)0x30, (byte)0x0d,
            (byte)0x06, (byte)0x09,
            (byte)0x60, (byte)0x86,
            (byte)0x48, (byte)0x01,
            (byte)0x65, (byte)0x03,
            (byte)0x04, (byte)0x02,
            (byte)0x01,
            (byte)0x05, (byte)0x00,
            (byte)0x04, (byte)0x20 };

    /* Tabela de SHA-384 DigestInfo {hash, ASN1 -> HEX code} */
    public static final byte[] sha384Prefix = {
            (byte)0x30, (byte)0x41,
            (byte)0x30, (byte)0x0d,
            (byte)0x06, (byte)0x09,
            (byte)0x60, (byte)0x86,
            (byte)0x48, (byte)0x01,
            (byte)0x65, (byte)0x03,
            (byte)0x04, (byte)0x02,
            (byte)0x02,
            (byte)0x05, (byte)0x00,
            (byte)0x04, (byte)0x30 };

    /* Tabela de SHA-512 DigestInfo {hash, ASN1 -> HEX code} */
    public static final byte[] sha512Prefix = {
            (byte)0x30, (byte)0x51,
            (byte)0x30, (byte)0x0d,
            (byte)0x06, (byte)0x09,
            (byte)0x60, (byte)0x86,
            (byte)0x48, (byte)0x01,
            (byte)0x65, (byte)0x03,
            (byte)0x04, (byte)0x02,
            (byte)0x03,
            (byte)0x05, (byte)0x00,
            (byte)0x04, (byte)0x40 };

    /* Tabela de SHA-224 DigestInfo {hash, ASN1 -> HEX code} */
    public static final byte[] sha224Prefix = {
            (byte)0x30, (byte)0x2D,
            (byte)0x30, (byte)0x0d,
            (byte)0x06, (byte)0x09,
            (byte)0x60, (byte)0x86,
            (byte)0x48, (byte)0x01,
            (byte)0x65, (byte)0x03,
            (byte)0x04, (byte)0x02,
            (byte)0x04,
            (byte)0x05, (byte)0x00,
            (byte)0x04, (byte)0x1c };

    /**
     * Stored upper-cased by the constructor, so callers may pass any case; every later check
     * compares this value with equals.
     */
    public String algorithm;
    /**
     * Shared by wrapKey and unwrapKey and reused only while its getAlgorithm() equals the
     * requested transformation; alternating OAEP and non-OAEP calls rebuild it each time.
     */
    public Cipher cipher;
    /**
     * Shared by initSignature, verifyData, updateSignature, sign and verify; updateSignature, sign
     * and verify assume an earlier initialization has created and set it.
     */
    public Signature signature;
    /**
     * Read only by sign: value 0 combined with one specific algorithm makes sign pass the provider
     * output through EdwardsKeyCipher.reduceScalar, while the default 1 leaves it unchanged.
     */
    public int signatureFormat = 1;
    /**
     * Selects the named curve when exportKey generates keys and the padding width in toKeyStruct;
     * fromKeyStruct overwrites it with the type of an imported KeyParams.
     */
    public int curveIndex;

    /**
     * exportKey sets both keys only while publicKey is null, and fromKeyStruct sets each
     * independently, so a public-only import leaves privateKey holding whatever it held before.
     */
    public PublicKey publicKey;
    public PrivateKey privateKey;

    /**
     * Reads bytes as an unsigned big-endian magnitude (signum 1), so a leading 0x80 is not a sign
     * bit: {0x80} gives 128, not -128. Null or empty input gives null rather than zero, which
     * callers test to tell absent fields apart.
     */
    public static BigInteger toBigInteger(byte[] input) {
        if (isEmpty(input)) {
            return null;
        } else {
            return new BigInteger(1, input);
        }
    }

    /**
     * Besides upper-casing the name, two specific algorithms get a single Triplet entry and size
     * 2048; any other name leaves entries and size as BaseBlock initialized them.
     */
    public CryptoEngine(String algorithm) {                                  // classe de criptografia
        this.algorithm = algorithm.toUpperCase();
        if (this.algorithm.equals(StringTable.lookup(74, 3, 32))) {
            entries = new Triplet[1];
            entries[0] = new Triplet(0x180, 0x1000, 8);
            size = 2048;
        } else if (this.algorithm.equals(StringTable.lookup(77, 3, 109))) {
            entries = new Triplet[1];
            entries[0] = new Triplet(0x200, 0x1000, 64);
            size = 2048;
        }
    }

    /**
     * Generates a pair only on first use; later calls return the cached pair. With includePrivate
     * false, toKeyStruct receives null for the private key, so the struct carries only public
     * values.
     */
    public Object exportKey(boolean includePrivate) throws CryptoException {
        if (publicKey == null) {
            KeyPairGenerator kpg = null;
            // Two algorithm names share this ECGenParameterSpec path; curveIndex picks the curve
            // name, and only indexes 0, 1, 2, 7, 8, 9 and 10 select a table entry.
            if (algorithm.equals(StringTable.lookup(199, 4, 13)) || algorithm.equals(StringTable.lookup(203, 5, 94))) {
                ECGenParameterSpec ecSpec = new ECGenParameterSpec(
                    curveIndex == 0 ? StringTable.lookup(676, 9, 80) :
                        curveIndex == 1 ? StringTable.lookup(685, 9, 104) :
                            curveIndex == 2 ? StringTable.lookup(694, 9, 21) :
                                curveIndex == 10 ? StringTable.lookup(703, 9, 82) :
                                    curveIndex == 9 ? StringTable.lookup(712, 9, 32) :
                                        curveIndex == 8 ? StringTable.lookup(721, 9, 56) :
                                            curveIndex == 7 ? StringTable.lookup(730, 9, 87) : "");
                try {
                    // Both the generator and its SecureRandom come from named providers; a missing
                    // provider or unsupported curve surfaces as CryptoException with the
                    // underlying message.
                    kpg = KeyPairGenerator.getInstance(algorithm, StringTable.lookup(208, 6, 17));
                    kpg.initialize(ecSpec, SecureRandom.getInstance(StringTable.lookup(214, 7, 14), StringTable.lookup(221, 6, 4)));
                } catch (Exception e) {
                    throw new CryptoException(e.getMessage());
                }
            } else if (algorithm.equals(StringTable.lookup(227, 3, 1))) {
                // The modulus size comes from size, which the constructor sets to 2048 for two
                // algorithms. The public exponent is F4 (65537).
                RSAKeyGenParameterSpec rsaSpec = new RSAKeyGenParameterSpec(size, RSAKeyGenParameterSpec.F4);
                try {
                    kpg = KeyPairGenerator.getInstance(algorithm, StringTable.lookup(230, 6, 78));
                    kpg.initialize(rsaSpec, SecureRandom.getInstance(StringTable.lookup(236, 7, 9), StringTable.lookup(243, 6, 127)));
                } catch (Exception e) {
                    throw new CryptoException(e.getMessage());
                }
            } else if (algorithm.equals(StringTable.lookup(249, 3, 53))) {
                try {
                    kpg = KeyPairGenerator.getInstance(algorithm, StringTable.lookup(252, 6, 12));
                    // This branch passes only the bit length from size with no parameter spec,
                    // leaving every other parameter to the provider's defaults.
                    kpg.initialize(size, SecureRandom.getInstance(StringTable.lookup(258, 7, 86), StringTable.lookup(265, 6, 29)));
                } catch (Exception e) {
                    throw new CryptoException(e.getMessage());
                }
            }
            // The fields are assigned only after generation succeeds; if a provider step above
            // throws, both stay null and the next call tries again.
            KeyPair keyPair = kpg.generateKeyPair();
            privateKey = keyPair.getPrivate();
            publicKey = keyPair.getPublic();
        }
        return toKeyStruct(includePrivate ? privateKey : null, publicKey);
    }

    /**
     * Any failure inside fromKeyStruct, including key-spec rejection by the provider, becomes a
     * CryptoException with the same message; a null input returns without changing either key.
     */
    public void importKey(Object input) throws CryptoException {
        try {
            fromKeyStruct(input);
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
    }

    /**
     * fromKeyStruct and toBigInteger rely on this treating null and zero-length arrays alike as
     * absent fields.
     */
    public static boolean isEmpty(byte[] input) {
        return input == null || input.length == 0;
    }

    /**
     * Upper-cases the name and maps five table spellings onto replacement spellings; unmatched
     * names come back upper-cased but otherwise unchanged. wrapKey and unwrapKey pass both the
     * OAEP digest and the MGF1 digest through it.
     */
    public static String normalizeHashName(String name) {
        name = name.toUpperCase();
        if (name.equals(StringTable.lookup(739, 4, 91))) {
            name = StringTable.lookup(743, 5, 13);
        } else if (name.equals(StringTable.lookup(748, 6, 94))) {
            name = StringTable.lookup(754, 7, 95);
        } else if (name.equals(StringTable.lookup(761, 6, 68))) {
            name = StringTable.lookup(767, 7, 69);
        } else if (name.equals(StringTable.lookup(774, 6, 0))) {
            name = StringTable.lookup(780, 7, 93);
        } else if (name.equals(StringTable.lookup(787, 6, 29))) {
            name = StringTable.lookup(793, 7, 126);
        }
        return name;
    }

    /**
     * Encrypts raw key bytes under publicKey, and only for one algorithm: any other throws before
     * the cipher is touched. With isOAEP the transformation name embeds mgf; otherwise a fixed
     * padding transformation is used.
     */
    public byte[] wrapKey(byte[] input, boolean isOAEP, byte[] resume, Object name, String mgf) throws CryptoException {
        if (!algorithm.equals(StringTable.lookup(800, 3, 15))) {
            throw new CryptoException(StringTable.lookup(803, 25, 96));
        }
        byte[] output;
        if (isOAEP) {
            try {
                String oaep = StringTable.lookup(828, 17, 66) + mgf + StringTable.lookup(845, 14, 109);
                if (cipher == null || !oaep.equals(cipher.getAlgorithm())) {
                    cipher = Cipher.getInstance(oaep, StringTable.lookup(859, 6, 19));
                }
                // With a null name the provider's default OAEP parameters for that transformation
                // apply, and resume is ignored.
                if (name == null) {
                    cipher.init(Cipher.WRAP_MODE, publicKey);
                } else {
                    // resume becomes the OAEP label through PSource.PSpecified; unwrapKey must be
                    // given the same label, digest and mgf or unwrapping fails.
                    OAEPParameterSpec oaepSpec = new OAEPParameterSpec(
                        normalizeHashName(name.toString()),
                        StringTable.lookup(865, 4, 28),
                        new MGF1ParameterSpec(normalizeHashName(mgf)),
                        new PSource.PSpecified(resume));
                    cipher.init(Cipher.WRAP_MODE, publicKey, oaepSpec);
                }
                // input is wrapped as a SecretKeySpec, whose encoded bytes are what the cipher
                // encrypts; a null or empty input makes SecretKeySpec throw, which surfaces as
                // CryptoException.
                Key key = new SecretKeySpec(input, StringTable.lookup(869, 3, 40));
                output = cipher.wrap(key);
            } catch (Exception e) {
                throw new CryptoException(e.getMessage());
            }
        } else {
            try {
                String pkcs = StringTable.lookup(872, 21, 90);
                if (cipher == null || !pkcs.equals(cipher.getAlgorithm())) {
                    cipher = Cipher.getInstance(pkcs, StringTable.lookup(893, 6, 20));
                }
                cipher.init(Cipher.WRAP_MODE, publicKey);
                Key key = new SecretKeySpec(input, StringTable.lookup(899, 3, 91));
                output = cipher.wrap(key);
            } catch (Exception e) {
                throw new CryptoException(e.getMessage());
            }
        }
        return output;
    }

    /**
     * Picks the struct type from the public key's interface: EC gives KeyParams, RSA gives
     * KeyMaterial, DSA gives KeyBlock. The private key is cast to the matching private interface,
     * so it must belong to the same family. Returns null when both keys are null or publicKey is
     * none of the three, including a private key alone.
     */
    public final Object toKeyStruct(PrivateKey privateKey, PublicKey publicKey) {
        Object object = null;
        if (privateKey != null || publicKey != null) {
            if (publicKey instanceof ECPublicKey) {
                object = new KeyParams();
                // Fields do not follow their names: secretKey gets S, publicKey the affine X and
                // sharedKey the affine Y. toByteArray is minimal two's complement, so its length
                // varies with the value (a 0x00 is prepended when the top bit is set); padKey
                // receives the curve size from curveIndex.
                if (privateKey != null) {
                    ((KeyParams) object).secretKey = KeyParams.padKey(((ECPrivateKey) privateKey).getS().toByteArray(), KeyParams.getKeySizeForType(curveIndex));
                }
                ((KeyParams) object).publicKey = KeyParams.padKey(((ECPublicKey) publicKey).getW().getAffineX().toByteArray(), KeyParams.getKeySizeForType(curveIndex));
                ((KeyParams) object).sharedKey = KeyParams.padKey(((ECPublicKey) publicKey).getW().getAffineY().toByteArray(), KeyParams.getKeySizeForType(curveIndex));
                ((KeyParams) object).type = curveIndex;
            } else if (publicKey instanceof RSAPublicKey) { // RSA
                // Only d goes into tagBytes; no primes or CRT values are exported, so re-importing
                // this struct through fromKeyStruct yields a plain RSAPrivateKeySpec. Values stay
                // unpadded two's-complement bytes.
                object = new KeyMaterial();
                if (privateKey != null) {
                    ((KeyMaterial) object).tagBytes = ((RSAPrivateKey) privateKey).getPrivateExponent().toByteArray();
                }
                ((KeyMaterial) object).encKey = ((RSAPublicKey) publicKey).getPublicExponent().toByteArray();     // e
                ((KeyMaterial) object).macKey = ((RSAPublicKey) publicKey).getModulus().toByteArray();              // n
            } else if (publicKey instanceof DSAPublicKey) {
                // P, Q and G go into keyData, publicKey and privateKey, Y into sharedSecret, and X
                // into signature only when a private key is given.
                object = new KeyBlock();
                DSAParams dsaParams = ((DSAPublicKey) publicKey).getParams();
                ((KeyBlock) object).keyData = dsaParams.getP().toByteArray();       // P
                ((KeyBlock) object).publicKey = dsaParams.getQ().toByteArray();      // Q
                ((KeyBlock) object).privateKey = dsaParams.getG().toByteArray();     // G
                ((KeyBlock) object).sharedSecret = ((DSAPublicKey) publicKey).getY().toByteArray();           // Y
                if (privateKey != null) {
                    ((KeyBlock) object).signature = ((DSAPrivateKey) privateKey).getX().toByteArray();          // X
                }
            }
        }
        return object;
    }

    /**
     * Builds KeySpecs from the struct fields, read as unsigned big-endian, and converts them with
     * a single KeyFactory at the end. An object of any other class leaves kf and both specs null,
     * so nothing changes.
     */
    public final void fromKeyStruct(Object object) throws Exception {
        KeySpec pubKey = null;
        KeySpec prvKey = null;
        KeyFactory kf = null;
        if (object == null) {
            return;
        }
        if (object instanceof KeyMaterial) {
            KeyMaterial k = (KeyMaterial) object;
            // A public spec is built whenever encKey (e) is present, taking the modulus from
            // macKey.
            kf = KeyFactory.getInstance(StringTable.lookup(271, 3, 120), StringTable.lookup(274, 6, 122));
            if (!isEmpty(k.encKey)) {
                pubKey = new RSAPublicKeySpec(toBigInteger(k.macKey), toBigInteger(k.encKey));
            }
            if (!isEmpty(k.tagBytes)) {
                // The CRT form needs e and both primes in encIv and macIv; missing values are
                // computed as dP = d mod (p-1), dQ = d mod (q-1) and qInv = q^-1 mod p. For p=11,
                // q=13, d=7 this gives dP=7, dQ=7 and qInv=6, since 13*6=78 is 1 mod 11.
                if (!isEmpty(k.encKey) && !isEmpty(k.encIv) && !isEmpty(k.macIv)) {
                    BigInteger modulus = toBigInteger(k.macKey);
                    BigInteger publicExponent = toBigInteger(k.encKey);
                    BigInteger privateExponent = toBigInteger(k.tagBytes);
                    BigInteger primeP = toBigInteger(k.encIv);
                    BigInteger primeQ = toBigInteger(k.macIv);
                    BigInteger primeExponentP = isEmpty(k.salt) ? privateExponent.mod(primeP.subtract(BigInteger.ONE)) : toBigInteger(k.salt);
                    BigInteger primeExponentQ = isEmpty(k.nonceBytes) ? privateExponent.mod(primeQ.subtract(BigInteger.ONE)) : toBigInteger(k.nonceBytes);
                    BigInteger crtCoefficient = isEmpty(k.aadBytes) ? primeQ.modInverse(primeP) : toBigInteger(k.aadBytes);
                    prvKey = new RSAPrivateCrtKeySpec(
                        modulus,
                        publicExponent,
                        privateExponent,
                        primeP,
                        primeQ,
                        primeExponentP,
                        primeExponentQ,
                        crtCoefficient);
                } else {
                    // Without e or either prime, only the modulus and d are kept.
                    prvKey = new RSAPrivateKeySpec(toBigInteger(k.macKey), toBigInteger(k.tagBytes));
                }
            }
        } else if (object instanceof KeyParams) {
            KeyParams k = (KeyParams) object;
            kf = KeyFactory.getInstance(StringTable.lookup(280, 5, 26), StringTable.lookup(285, 6, 23));
            BigInteger x = null;
            BigInteger y = null;
            BigInteger s = null;
            // The public point needs both coordinates; a lone X or Y is ignored rather than
            // rejected.
            if (!isEmpty(k.publicKey) && !isEmpty(k.sharedKey)) {
                x = toBigInteger(k.publicKey);
                y = toBigInteger(k.sharedKey);
            }
            if (!isEmpty(k.secretKey)) {
                s = toBigInteger(k.secretKey);
            }
            // Either a full point or a scalar is required, otherwise the import throws. curveIndex
            // adopts the struct's type only on success, so later padding and agreement use the
            // imported curve.
            if ((x != null && y != null) || s != null) {
                ECParameterSpec spec = EcCurveParams.getCurveSpec(k.type);
                if (x != null && y != null) {
                    pubKey = new ECPublicKeySpec(new ECPoint(x, y), spec);
                }
                if (s != null) {
                    prvKey = new ECPrivateKeySpec(s, spec);
                }
                curveIndex = k.type;
            } else {
                throw new CryptoException(StringTable.lookup(291, 50, 99));
            }
        } else if (object instanceof KeyBlock) {
            KeyBlock k = (KeyBlock) object;
            BigInteger p = null;
            BigInteger q = null;
            BigInteger g = null;
            BigInteger y = null;
            BigInteger x = null;
            if (!isEmpty(k.keyData)) {
                p = toBigInteger(k.keyData);
            }
            if (!isEmpty(k.publicKey)) {
                q = toBigInteger(k.publicKey);
            }
            if (!isEmpty(k.privateKey)) {
                g = toBigInteger(k.privateKey);
            }
            if (!isEmpty(k.sharedSecret)) {
                y = toBigInteger(k.sharedSecret);
            }
            if (!isEmpty(k.signature)) {
                x = toBigInteger(k.signature);
            }
            // P, Q and G are mandatory and at least one of Y and X; each missing case throws its
            // own table message before any provider lookup.
            if (p != null && q != null && g != null) {
                if (y != null || x != null) {
                    // derive the public value from the private one when it is missing
                    if (y == null) {
                        // For g=2, x=3, p=7 this gives 8 mod 7 = 1.
                        y = g.modPow(x, p);
                    }
                    kf = KeyFactory.getInstance(StringTable.lookup(439, 3, 62), StringTable.lookup(442, 6, 15));
                    pubKey = new DSAPublicKeySpec(y, p, q, g);
                    if (x != null) {
                        prvKey = new DSAPrivateKeySpec(x, p, q, g);
                    }
                } else {
                    throw new CryptoException(StringTable.lookup(388, 51, 62));
                }
            } else {
                throw new CryptoException(StringTable.lookup(341, 47, 18));
            }
        }
        // Keys are produced only after all specs are built; if generatePrivate throws, publicKey
        // has already been replaced while privateKey keeps its old value.
        if (pubKey != null) {
            publicKey = kf.generatePublic(pubKey);
        }
        if (prvKey != null) {
            privateKey = kf.generatePrivate(prvKey);
        }
    }

    /**
     * With pss the name is digest plus a table suffix, and an explicit PSSParameterSpec uses
     * digest for both the hash and MGF1. Otherwise the name joins digest, a table infix and
     * algorithm. isSign picks initSign with privateKey or initVerify with publicKey.
     */
    public void initSignature(String digest, boolean isSign, boolean pss, int nonceSize) throws CryptoException {
        try {
            if (pss) {
                String pssParam = digest + StringTable.lookup(448, 14, 52);
                if (signature == null || !pssParam.equals(signature.getAlgorithm())) {
                    signature = Signature.getInstance(pssParam, StringTable.lookup(462, 6, 17));
                }
                // a negative salt length falls back to the digest size in bytes
                int saltLength = nonceSize < 0 ? DigestRegistry.getKeySizeForName(digest) / 8 : nonceSize;
                // If the registry gives 256 for the digest, nonceSize -1 yields salt length 32,
                // while nonceSize 0 yields an empty salt.
                PSSParameterSpec pssSpec = new PSSParameterSpec(
                    digest,
                    StringTable.lookup(468, 4, 13),
                    new MGF1ParameterSpec(digest),
                    saltLength,
                    PSSParameterSpec.DEFAULT.getTrailerField());
                // The parameters are set on every call, even on a reused instance, so a changed
                // salt length takes effect.
                signature.setParameter(pssSpec);
            } else {
                String sigType = digest + StringTable.lookup(472, 4, 86) + algorithm;
                if (signature == null || !sigType.equals(signature.getAlgorithm())) {
                    signature = Signature.getInstance(sigType, StringTable.lookup(476, 6, 62));
                }
            }
            if (isSign) {
                signature.initSign(privateKey);
            } else {
                signature.initVerify(publicKey);
            }
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
    }

    /**
     * Valid only after initSignature or verifyData has initialized signature; the slice is added
     * to everything fed since that initialization.
     */
    public void updateSignature(byte[] input, int offset, int length) throws CryptoException {
        try {
            signature.update(input, offset, length);
        } catch (SignatureException e) {
            throw new CryptoException(e.getMessage());
        }
    }

    /**
     * Signs everything fed since initialization. For one algorithm with signatureFormat 0, the
     * provider output is re-encoded by EdwardsKeyCipher.reduceScalar using curveIndex.
     */
    public byte[] sign() throws CryptoException {
        byte[] output;
        try {
            output = signature.sign();
            if (algorithm.equals(StringTable.lookup(482, 5, 32)) && signatureFormat == 0) {
                output = EdwardsKeyCipher.reduceScalar(output, curveIndex);
            }
        } catch (SignatureException e) {
            throw new CryptoException(e.getMessage());
        }
        return output;
    }

    public boolean verify(byte[] sign) throws CryptoException {
        try {
            // For two algorithms, a signature that DigestRegistry.parseSequence rejects is first
            // passed through EdwardsKeyCipher.joinHalves; all others reach the provider unchanged.
            if ((algorithm.equals(StringTable.lookup(487, 5, 102)) || algorithm.equals(StringTable.lookup(492, 3, 124))) && !DigestRegistry.parseSequence(sign, new KeyIvPair())) {
                sign = EdwardsKeyCipher.joinHalves(sign);
            }
            return signature.verify(sign);
        } catch (SignatureException e) {
            throw new CryptoException(e.getMessage());
        }
    }

    /**
     * Like initSignature, this creates signature when it is null or names another algorithm.
     * initVerify then resets whatever instance is held.
     */
    public boolean verifyData(byte[] data, String digest, byte[] sign, boolean treatAsRaw) throws CryptoException {
        try {
            // Unlike initSignature, the name ignores digest and is a fixed table prefix plus
            // algorithm.
            String sigType = StringTable.lookup(563, 8, 123) + algorithm;
            if (signature == null || !sigType.equals(signature.getAlgorithm())) {
                signature = Signature.getInstance(sigType, StringTable.lookup(571, 6, 10));
            }
            signature.initVerify(publicKey);
            // For one algorithm, treatAsRaw is refused and the hashPrefix output is fed before
            // data; for the others, digest is never used.
            if (algorithm.equals(StringTable.lookup(577, 3, 92))) {
                if (treatAsRaw) {
                    throw new CryptoException(StringTable.lookup(580, 43, 107));
                }
                byte[] prefix = hashPrefix(digest);
                signature.update(prefix);
            }
            if ((algorithm.equals(StringTable.lookup(623, 5, 111)) || algorithm.equals(StringTable.lookup(628, 3, 124))) && !DigestRegistry.parseSequence(sign, new KeyIvPair())) {
                sign = EdwardsKeyCipher.joinHalves(sign);
            }
            signature.update(data);
            // Every algorithm's signature passes through DigestRegistry.stripLeadingZero after any
            // joinHalves step and after data has been fed.
            sign = DigestRegistry.stripLeadingZero(sign);
            return signature.verify(sign);
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
    }

    /**
     * A null digest selects sha1Prefix, as does the matching table name. Other names are
     * upper-cased unless blank, and any name matching no entry throws.
     */
    public final byte[] hashPrefix(String digest) throws CryptoException {
        if (!HexUtil.isBlank(digest)) {
            digest = digest.toUpperCase();
        }
        byte[] digestPrefix;
        if (digest == null || digest.equals(StringTable.lookup(631, 4, 87))) {
            digestPrefix = sha1Prefix;
        } else if (digest.equals(StringTable.lookup(635, 6, 6))) {
            digestPrefix = sha256Prefix;
        } else if (digest.equals(StringTable.lookup(641, 6, 90))) {
            digestPrefix = sha384Prefix;
        } else if (digest.equals(StringTable.lookup(647, 6, 47))) {
            digestPrefix = sha512Prefix;
        } else if (digest.equals(StringTable.lookup(653, 6, 120))) {
            digestPrefix = sha224Prefix;
        } else {
            throw new CryptoException(StringTable.lookup(659, 17, 2));
        }
        return digestPrefix;
    }

    /**
     * Mirrors wrapKey with privateKey and the same algorithm check; the padding mode, mgf, name
     * and resume must match the call that produced input. Returns the recovered bytes through
     * getEncoded.
     */
    public byte[] unwrapKey(byte[] input, boolean isOAEP, byte[] resume, Object name, String mgf) throws CryptoException {
        Key key;
        if (!algorithm.equals(StringTable.lookup(902, 3, 41))) {
            throw new CryptoException(StringTable.lookup(905, 25, 49));
        }
        if (isOAEP) {
            try {
                String oaep = StringTable.lookup(930, 17, 56) + mgf + StringTable.lookup(947, 14, 8);
                if (cipher == null || !oaep.equals(cipher.getAlgorithm())) {
                    cipher = Cipher.getInstance(oaep, StringTable.lookup(961, 6, 120));
                }
                if (name == null) {
                    cipher.init(Cipher.UNWRAP_MODE, privateKey);
                } else {
                    OAEPParameterSpec oaepSpec = new OAEPParameterSpec(
                        normalizeHashName(name.toString()),
                        StringTable.lookup(967, 4, 45),
                        new MGF1ParameterSpec(normalizeHashName(mgf)),
                        new PSource.PSpecified(resume));
                    cipher.init(Cipher.UNWRAP_MODE, privateKey, oaepSpec);
                }
                // The algorithm name given to unwrap only labels the rebuilt SecretKey; getEncoded
                // returns the decrypted bytes regardless.
                key = cipher.unwrap(input, StringTable.lookup(971, 3, 123), Cipher.SECRET_KEY);
            } catch (Exception e) {
                throw new CryptoException(e.getMessage());
            }
        } else {
            try {
                String pkcs = StringTable.lookup(974, 21, 37);
                if (cipher == null || !pkcs.equals(cipher.getAlgorithm())) {
                    cipher = Cipher.getInstance(pkcs, StringTable.lookup(995, 6, 25));
                }
                cipher.init(Cipher.UNWRAP_MODE, privateKey);
                key = cipher.unwrap(input, StringTable.lookup(1001, 3, 60), Cipher.SECRET_KEY);
            } catch (Exception e) {
                throw new CryptoException(e.getMessage());
            }
        }
        return key.getEncoded();
    }

    // EC key agreement; the secret is truncated to the digest size
    public byte[] deriveKeyMaterial(KeyParams publicKey, String digest, byte[] useDet, byte[] data, byte[] salt, byte[] context, byte[] pubKey) throws CryptoException {
        // Rebuilds the local EC struct from both held keys on each call, so a private key must be
        // loaded. EdwardsKeyCipher.concat joins the five optional arrays into the parameter that
        // agreeSecret uses with secretKey true.
        byte[] material = agreeSecret((KeyParams) toKeyStruct(privateKey, this.publicKey), publicKey, digest, false, true, EdwardsKeyCipher.concat(useDet, data, salt, context, pubKey));
        // If the digest registers 256 bits, keysize is 32: 48 bytes of material keep the first 32,
        // exactly 32 are returned as is, and fewer throw.
        int keysize = DigestRegistry.getKeySizeForName(digest) / 8;
        if (keysize > material.length) {
            throw new CryptoException(StringTable.lookup(1004, 38, 51));
        } else if (keysize == material.length) {
            return material;
        } else {
            byte[] key = new byte[keysize];
            System.arraycopy(material, 0, key, 0, keysize);
            return key;
        }
    }

    // EC key agreement followed by a key derivation function
    public byte[] deriveKeyWithKdf(KeyParams publicKey, int kdf, byte[] prefix, byte[] digest, byte[] suffix) throws CryptoException {
        // The kdf value 12 is refused before any agreement; every other value is handed to
        // EdwardsKeyCipher.computeHash.
        if (kdf == 12) {
            throw new CryptoException(StringTable.lookup(1042, 30, 51));
        }
        // secretKey false selects plain agreement, so the empty digest string and null extra data
        // are never read.
        byte[] secretKey = agreeSecret((KeyParams) toKeyStruct(privateKey, this.publicKey), publicKey, "", false, false, null);
        return EdwardsKeyCipher.computeHash(kdf, prefix, secretKey, digest, suffix);
    }

    /**
     * Both structs are read on the curve of privateKey.type; the peer's type is never consulted,
     * so both must share that curve. With secretKey the agreement name embeds digest and
     * initialization takes a parameter built from sp800; otherwise raw chooses between two plain
     * agreement names.
     */
    public static byte[] agreeSecret(KeyParams privateKey, KeyParams publicKey, String digest, boolean raw, boolean secretKey, byte[] sp800) throws CryptoException {
        byte[] key;
        try {
            String format = KeyParams.nameOfType(privateKey.type);
            ECParameterSpec spec = EcCurveParams.getCurveSpec(privateKey.type);
            // The scalar comes from secretKey when isStandardSized() holds and from signature
            // otherwise; the local public coordinates are also passed to the private key object.
            ECPrivateKeyImpl privK = new ECPrivateKeyImpl(
                toBigInteger(privateKey.isStandardSized() ? privateKey.secretKey : privateKey.signature),
                toBigInteger(privateKey.publicKey),
                toBigInteger(privateKey.sharedKey), spec, format);

            ECPublicKeyImpl pubK = new ECPublicKeyImpl(
                toBigInteger(publicKey.publicKey),
                toBigInteger(publicKey.sharedKey), spec, format);

            KeyAgreement mcs = secretKey ?
                KeyAgreement.getInstance(StringTable.lookup(1072, 9, 36) + digest + StringTable.lookup(1081, 4, 117), StringTable.lookup(1085, 6, 34)) :
                KeyAgreement.getInstance(raw ? StringTable.lookup(1091, 5, 43) : StringTable.lookup(1096, 4, 77), StringTable.lookup(1100, 6, 126));
            if (secretKey) {
                // The parameter class is loaded by name and built through its single byte[]
                // constructor with sp800; a missing class or constructor surfaces as
                // CryptoException.
                mcs.init(privK, (AlgorithmParameterSpec) Class.forName(StringTable.lookup(1118, 51, 17)).getConstructor(byte[].class).newInstance(new Object[]{sp800}));
            } else {
                mcs.init(privK);
            }
            // A single doPhase with lastPhase true makes this a two-party agreement, after which
            // generateSecret returns the shared bytes.
            mcs.doPhase(pubK, true);
            key = mcs.generateSecret();
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
        return key;
    }
}
