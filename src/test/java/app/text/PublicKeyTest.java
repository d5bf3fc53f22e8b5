package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.EdECPrivateKey;
import java.security.interfaces.XECPrivateKey;
import java.security.interfaces.XECPublicKey;
import java.security.spec.EdECPoint;
import java.security.spec.EdECPrivateKeySpec;
import java.security.spec.EdECPublicKeySpec;
import java.security.spec.NamedParameterSpec;
import java.util.Arrays;
import java.util.Random;
import javax.crypto.KeyAgreement;
import org.junit.Test;

/**
 * The public-key arithmetic, checked against the JDK's own providers (named: Robolectric puts
 * Conscrypt first in the shared test JVM) and RFC 8032's Ed448 vector.
 * EdwardsKeyCipher and KeyParams, which call KeyMath, fail at class initialization (hidden
 * strings), and so do the SDK's digests; so these tests make KeyMath's calls in those classes'
 * order, with the JDK's SHA-512 and with SHAKE256 outputs computed beforehand.
 */
public class PublicKeyTest {

    static byte[] bytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    static byte[] littleEndian(BigInteger v, int n) {
        byte[] out = new byte[n];
        KeyMath.writeLittleEndian(v, out, 0, n);
        return out;
    }

    @Test
    public void primeSieveSkipsMultiplesOfItsSmallPrimes() throws Exception {
        // a step of 6: 3 divides every step, so only 5 and the others sieve
        PrimeSieveGenerator sixes = new PrimeSieveGenerator(BigInteger.valueOf(7), BigInteger.valueOf(100), BigInteger.valueOf(6));
        assertEquals(7, sixes.nextCandidate().intValue());
        assertEquals(13, sixes.nextCandidate().intValue());
        assertEquals(19, sixes.nextCandidate().intValue());
        assertEquals(31, sixes.nextCandidate().intValue());
        // 2^31 odd candidates: the window still holds 32768 of them
        assertEquals(32768, new PrimeSieveGenerator(BigInteger.ONE, BigInteger.ONE.shiftLeft(32), BigInteger.valueOf(2)).sieve.length);
    }

    @Test
    public void x25519AndX448AgreeWithTheJdk() throws Exception {
        for (String curve : new String[] {"X25519", "X448"}) {
            int n = curve.equals("X25519") ? 32 : 56;
            KeyPairGenerator generator = KeyPairGenerator.getInstance(curve, "SunEC");
            for (int i = 0; i < 4; i++) {
                KeyPair mine = generator.generateKeyPair();
                KeyPair theirs = generator.generateKeyPair();
                KeyAgreement agreement = KeyAgreement.getInstance(curve, "SunEC");
                agreement.init(mine.getPrivate());
                agreement.doPhase(theirs.getPublic(), true);
                byte[] scalar = ((XECPrivateKey) mine.getPrivate()).getScalar().get();
                byte[] u = littleEndian(((XECPublicKey) theirs.getPublic()).getU(), n);
                byte[] shared = new byte[n];
                if (n == 32) {
                    KeyMath.scalarMult25519(scalar, u, shared);
                } else {
                    KeyMath.scalarMult448(scalar, u, shared);
                }
                assertArrayEquals(curve, agreement.generateSecret(), shared);
            }
        }
    }

    /** Ed25519 as KeyParams.computeEd25519Key and EdwardsKeyCipher.sign/verify compute it. */
    @Test
    public void ed25519SignaturesAreTheJdks() throws Exception {
        Random random = new Random(7);
        MessageDigest sha512 = MessageDigest.getInstance("SHA-512", "SUN");
        for (int i = 0; i < 3; i++) {
            KeyPair pair = KeyPairGenerator.getInstance("Ed25519", "SunEC").generateKeyPair();
            byte[] seed = ((EdECPrivateKey) pair.getPrivate()).getBytes().get();
            byte[] message = new byte[random.nextInt(80)];
            random.nextBytes(message);

            byte[] key = sha512.digest(seed);
            key[0] &= (byte) 0xF8;
            key[31] = (byte) ((key[31] & 0x3F) | 0x40);
            DigestSet point = new DigestSet();
            KeyMath.decodePoint(point, key);
            byte[] publicKey = new byte[32];
            KeyMath.encodePoint(publicKey, point);

            sha512.update(key, 32, 32);
            byte[] nonce = sha512.digest(message);
            KeyMath.clampScalar(nonce);
            KeyMath.decodePoint(point, nonce);
            byte[] signature = new byte[64];
            KeyMath.encodePoint(signature, point);
            sha512.update(signature, 0, 32);
            sha512.update(publicKey, 0, 32);
            byte[] challenge = sha512.digest(message);
            KeyMath.clampScalar(challenge);
            KeyMath.computeResponse(signature, 32, challenge, key, nonce);

            Signature jdk = Signature.getInstance("Ed25519", "SunEC");
            jdk.initSign(pair.getPrivate());
            jdk.update(message);
            assertArrayEquals(jdk.sign(), signature);
            jdk.initVerify(pair.getPublic());
            jdk.update(message);
            assertTrue(jdk.verify(signature));

            DigestSet a = new DigestSet();
            assertTrue(KeyMath.decodePointValid(a, publicKey));
            Triad r = new Triad();
            byte[] encoded = new byte[32];
            KeyMath.reduceChallenge(r, challenge, a, Arrays.copyOfRange(signature, 32, 64));
            KeyMath.encodeScalar(encoded, r);
            assertArrayEquals(Arrays.copyOf(signature, 32), encoded);
            signature[33] ^= 1;
            KeyMath.reduceChallenge(r, challenge, a, Arrays.copyOfRange(signature, 32, 64));
            KeyMath.encodeScalar(encoded, r);
            assertFalse(Arrays.equals(Arrays.copyOf(signature, 32), encoded));
        }
    }

    @Test
    public void ed25519RefusesWhatIsNoPoint() {
        DigestSet a = new DigestSet();
        byte[] overP = new byte[32];
        Arrays.fill(overP, (byte) 0xFF);
        overP[31] = 0x7F;
        assertFalse(KeyMath.decodePointValid(a, overP));
        byte[] notOnCurve = new byte[32];
        notOnCurve[0] = 2;
        assertFalse(KeyMath.decodePointValid(a, notOnCurve));
        byte[] negativeZero = new byte[32];
        negativeZero[0] = 1;
        negativeZero[31] = (byte) 0x80;
        assertFalse(KeyMath.decodePointValid(a, negativeZero));
        negativeZero[31] = 0;
        assertTrue(KeyMath.decodePointValid(a, negativeZero));
    }

    /**
     * Ed448 for RFC 8032's one-octet vector, as KeyParams.computeEd448Key and EdwardsKeyCipher's
     * Ed448 sign and verify compute it: the public key and the signature from the base point's
     * tables in CryptoTables, verification through its comb on the twisted form.
     */
    @Test
    public void ed448SignsAndVerifiesThroughCryptoTables() throws Exception {
        byte[] secret = bytes("c4eab05d357007c632f3dbb48489924d552b08fe0c353a0d4a1f00acda2c463afbea67c5e8d2877c5e3bc"
            + "397a659949ef8021e954e0a12274e");
        byte[] message = {3};
        // SHAKE256(secret, 114), then of dom4 || its second half || message, and of dom4 || R || A || message
        byte[] hashedKey = bytes("8ba95e9035704f23c3797c2c82bac0c61577e0764bfeec45f763dcc6aa955151afde0316048e0e01dc"
            + "144bc269c3f98f3521ad8fd23afef276804f295792c6751240ffb31682efc31b6ff55c731c387c41f1126419059f73d4199f539e55"
            + "9ee1b4dba8e6316cb0c288304b6aaf61ea2ca8e2");
        byte[] nonceHash = bytes("766e43478dd919f909ff39b15103ce7326a61d359f0aaae99c3bb41726e7af3a8bf7ceaa047928e6a4"
            + "3c67cd77a49d1a7f12bca83d0c03ca2687741f026fbf0d2932af9527e52ee8e0c38dd1fce03e11f21cd5731477ba3edae8fe157c2b"
            + "1115078ccc583cf0c7baf9ef6b199203884b0274");
        byte[] challengeHash = bytes("a1e2cb4e8b7dd00631d36979c28c729b5dfed35ed27ba5c351ea2ec9fbfec332e6f091cf2e145"
            + "3d9c9536a2b5b96ee16bbba8b52d597b817f1d949834a77046d5e04442877d8c18ff7067ab08e9bbb57013a19555d8227967206ffd"
            + "4e18ccfc753bc1fb19a07f8a2003019b3ae911634a49f");

        hashedKey[0] &= (byte) 0xFC;
        hashedKey[55] |= (byte) 0x80;
        int[] scalar = new int[14];
        KeyMath.unpackWords(scalar, hashedKey);
        WordBuffers point = new WordBuffers();
        KeyMath.loadWords(point, scalar);
        byte[] publicKey = new byte[57];
        KeyMath.encodePoint448(publicKey, point);

        int[] nonce = new int[14];
        KeyMath.decodeWords(nonce, nonceHash, nonceHash.length);
        KeyMath.loadWords(point, nonce);
        byte[] signature = new byte[114];
        KeyMath.encodePoint448(signature, point);
        int[] challenge = new int[14];
        KeyMath.decodeWords(challenge, challengeHash, challengeHash.length);
        KeyMath.combineWords(nonce, 14, challenge, 14, scalar, 14, -1);
        byte[] s = new byte[56];
        KeyMath.encodeWords(s, nonce, 56);
        System.arraycopy(s, 0, signature, 57, 56);

        KeyFactory factory = KeyFactory.getInstance("Ed448", "SunEC");
        PrivateKey privateKey = factory.generatePrivate(new EdECPrivateKeySpec(NamedParameterSpec.ED448, secret));
        Signature jdk = Signature.getInstance("Ed448", "SunEC");
        jdk.initSign(privateKey);
        jdk.update(message);
        assertArrayEquals(jdk.sign(), signature);
        byte[] y = Arrays.copyOf(publicKey, 57);
        y[56] = 0;
        PublicKey jdkPublic = factory.generatePublic(new EdECPublicKeySpec(NamedParameterSpec.ED448,
            new EdECPoint((publicKey[56] & 0x80) != 0, KeyMath.littleEndian(y, 0, 57))));
        jdk.initVerify(jdkPublic);
        jdk.update(message);
        assertTrue(jdk.verify(signature));

        assertTrue(verify448(publicKey, signature, challenge));
        byte[] forged = signature.clone();
        forged[60] ^= 1;
        assertFalse(verify448(publicKey, forged, challenge));
        assertFalse(verify448(publicKey, signature, scalar));
    }

    /** EdwardsKeyCipher.verify's Ed448 steps: S * B against R + k * A, on the twisted form. */
    static boolean verify448(byte[] publicKey, byte[] signature, int[] challenge) throws Exception {
        WordBuffers a = new WordBuffers();
        WordBuffers r = new WordBuffers();
        int[] s = new int[14];
        if (!KeyMath.decodePointValid448(a, publicKey) || !KeyMath.decodePointValid448(r, signature)
                || KeyMath.unpackWords(s, Arrays.copyOfRange(signature, 57, 114)) == 0) {
            return false;
        }
        WorkingState left = new WorkingState();
        WorkingState right = new WorkingState();
        WorkingState nonce = new WorkingState();
        Ed448Digest added = new Ed448Digest();
        KeyMath.setWords(left, s, 448);
        KeyMath.setBuffers(right, a);
        KeyMath.setWordArray(right, challenge);
        KeyMath.setBuffers(nonce, r);
        KeyMath.setDigest(added, nonce);
        KeyMath.addDigest(right, added);
        KeyMath.normalize(left);
        KeyMath.normalize(right);
        return KeyMath.equalsWords(right, left);
    }

    @Test
    public void ed448RefusesBadEncodingsAndScalars() {
        WordBuffers p = new WordBuffers();
        byte[] encoded = new byte[57];
        encoded[0] = 1;
        assertTrue(KeyMath.decodePointValid448(p, encoded));
        encoded[56] = 1;
        assertFalse(KeyMath.decodePointValid448(p, encoded));
        encoded[56] = (byte) 0x80;
        assertFalse(KeyMath.decodePointValid448(p, encoded));
        encoded[56] = 0;
        encoded[0] = 2;
        assertFalse(KeyMath.decodePointValid448(p, encoded));
        byte[] overP = new byte[57];
        Arrays.fill(overP, 0, 56, (byte) 0xFF);
        assertFalse(KeyMath.decodePointValid448(p, overP));

        int[] w = new int[14];
        assertEquals(1, KeyMath.unpackWords(w, littleEndian(KeyMath.L448.subtract(BigInteger.ONE), 56)));
        assertEquals(0, KeyMath.unpackWords(w, littleEndian(KeyMath.L448, 56)));
    }

    /** SslHandle's master-secret derivation, the TLS 1.0 PRF: the published test vector. */
    @Test
    public void tlsPrfMatchesThePublishedVector() throws Exception {
        byte[] secret = new byte[48];
        Arrays.fill(secret, (byte) 0xAB);
        byte[] seed = new byte[14 + 64];
        System.arraycopy("PRF Testvector".getBytes("US-ASCII"), 0, seed, 0, 14);
        Arrays.fill(seed, 14, seed.length, (byte) 0xCD);
        assertArrayEquals(bytes("d3d4d1e349b5d515044666d51de32bab258cb521b6b053463e354832fd976754443bcf9a296519bc2"
            + "89abcbc1187e4ebd31e602353776c408aafb74cbc85eff69255f9788faa184cbb957a9819d84a5d7eb006eb459d3ae8de9810454b"
            + "8b2d8f1afbc655a8c9a013"), CipherUtils.dualCipher(secret, seed, 104));
    }

    /** EncodedPrivateKey's encoding (RFC 8410) is the JDK's PKCS#8 form of the same key. */
    @Test
    public void keyInfoEncoderWritesTheJdksPrivateKeyForm() throws Exception {
        PrivateKey key = KeyPairGenerator.getInstance("Ed25519", "SunEC").generateKeyPair().getPrivate();
        KeyInfoEncoder encoder = new KeyInfoEncoder();
        encoder.algorithm = "1.3.101.112";
        encoder.privateKey = ((EdECPrivateKey) key).getBytes().get();
        assertArrayEquals(key.getEncoded(), encoder.encodeBytes());
    }
}
