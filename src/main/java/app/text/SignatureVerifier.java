package app.text;

import java.math.BigInteger;

/**
 * The DSA engine (FIPS 186) of the SDK's registry: modulus p, order q, base g, the public value
 * secondExponent (y = g^x mod p) and the private one secondValue (x), laid out in a KeyBlock as
 * DigestRegistry.createKeyMaterial writes it. DigestRegistry.signFull signs with it, selectedSize
 * choosing the signature's form (0: r || s, 1: a DER sequence); verifySignature checks either form.
 */
public class SignatureVerifier extends BaseBlock {

    /** The base that DigestRegistry raises to get bit-length bounds, and its first generator try. */
    public static final BigInteger TWO = BigInteger.valueOf(2);

    public BigInteger modulus = null;
    public BigInteger order = null;
    public BigInteger base = null;
    public BigInteger secondExponent = null;
    public BigInteger secondValue = null;
    public int selectedSize = 0;

    public SignatureVerifier() {
        this.entries = new Triplet[] {new Triplet(512, 4096, 64)};
        this.size = 1024;
    }

    public void loadParams(KeyBlock key) {
        modulus = CryptoEngine.toBigInteger(key.keyData);
        order = CryptoEngine.toBigInteger(key.publicKey);
        base = CryptoEngine.toBigInteger(key.privateKey);
        secondExponent = CryptoEngine.toBigInteger(key.sharedSecret);
        secondValue = CryptoEngine.toBigInteger(key.signature);
        if (secondExponent == null && secondValue != null && base != null && modulus != null) {
            secondExponent = base.modPow(secondValue, modulus);
        }
        if (modulus != null) {
            size = modulus.bitLength();
        }
    }

    /**
     * Whether signature, r || s or a DER sequence, signs hash under secondExponent. algorithm names
     * the digest that made hash; the check does not depend on it.
     */
    public boolean verifySignature(byte[] hash, String algorithm, byte[] signature) throws CryptoException {
        if (modulus == null || order == null || base == null || secondExponent == null) {
            throw new CryptoException("no DSA public key");
        }
        KeyIvPair values = new KeyIvPair();
        if (!DigestRegistry.parseSequence(signature, values)) {
            int half = signature.length / 2;
            values.key = java.util.Arrays.copyOfRange(signature, 0, half);
            values.iv = java.util.Arrays.copyOfRange(signature, half, signature.length);
        }
        BigInteger r = new BigInteger(1, values.key);
        BigInteger s = new BigInteger(1, values.iv);
        if (r.signum() == 0 || s.signum() == 0 || r.compareTo(order) >= 0 || s.compareTo(order) >= 0) {
            return false;
        }
        BigInteger w = s.modInverse(order);
        BigInteger u1 = leftmostBits(hash, order).multiply(w).mod(order);
        BigInteger u2 = r.multiply(w).mod(order);
        BigInteger v = base.modPow(u1, modulus).multiply(secondExponent.modPow(u2, modulus)).mod(modulus).mod(order);
        return v.equals(r);
    }

    /** The leftmost bits of hash, as many as the order has (FIPS 186-4, 4.6). */
    public static BigInteger leftmostBits(byte[] hash, BigInteger order) {
        return new BigInteger(1, hash).shiftRight(Math.max(0, 8 * hash.length - order.bitLength()));
    }
}
