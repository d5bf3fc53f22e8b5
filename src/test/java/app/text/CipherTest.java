package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.Random;
import javax.crypto.Cipher;
import javax.crypto.spec.ChaCha20ParameterSpec;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

/**
 * The symmetric ciphers against the JDK's providers and published vectors: AES in each mode and
 * padding through CipherSuiteParams (decrypt() makes the encrypting transform, encrypt() the
 * decrypting one), GCM through GcmUtil, ChaCha20 and ChaCha20-Poly1305, XTS, and the other block
 * ciphers; then the modes' error paths. The digests, HMACs and the registry don't run here:
 * BlockCipher's and FormatRegistry's initializers read hidden strings.
 */
public class CipherTest {

    static final Random RANDOM = new Random(8);

    static byte[] random(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    static byte[] jdk(String transformation, String algorithm, byte[] key, java.security.spec.AlgorithmParameterSpec spec,
            byte[] data) throws Exception {
        Cipher c = Cipher.getInstance(transformation);
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, algorithm), spec);
        return c.doFinal(data);
    }

    static CipherSuiteParams aes(byte[] key, byte[] iv, int mode, int padding, int feedbackBits) throws Exception {
        CipherSuiteParams c = new CipherSuiteParams();
        c.setKey(key);
        c.setData(iv);
        c.mode = mode;
        c.padding = padding;
        c.feedbackBits = feedbackBits;
        return c;
    }

    /** Encrypts with decrypt()'s transform, checks it against the JDK, and decrypts it back. */
    static void aesRoundTrip(String jdkMode, int mode, int padding, int feedbackBits, int length) throws Exception {
        for (int keyLength : new int[] {16, 24, 32}) {
            byte[] key = random(keyLength);
            byte[] iv = random(16);
            byte[] plain = random(length);
            byte[] encrypted = aes(key, iv, mode, padding, feedbackBits).decrypt().transform(plain, 0, length);
            byte[] expected = jdk("AES/" + jdkMode, "AES", key, mode == 2 ? null : new IvParameterSpec(iv), plain);
            assertArrayEquals(jdkMode + " " + keyLength, expected, encrypted);
            byte[] decrypted = aes(key, iv, mode, padding, feedbackBits).encrypt().transform(encrypted, 0, encrypted.length);
            assertArrayEquals(jdkMode + " back", plain, decrypted);
        }
    }

    @Test
    public void aesModesMatchTheJdk() throws Exception {
        aesRoundTrip("CBC/NoPadding", 1, 1, 128, 64);
        aesRoundTrip("CBC/PKCS5Padding", 1, 2, 128, 45);
        aesRoundTrip("CBC/PKCS5Padding", 1, 2, 128, 48);
        aesRoundTrip("ECB/NoPadding", 2, 1, 128, 48);
        aesRoundTrip("OFB/NoPadding", 3, 1, 128, 45);
        aesRoundTrip("OFB8/NoPadding", 3, 1, 8, 21);
        aesRoundTrip("CFB/NoPadding", 4, 1, 128, 45);
        aesRoundTrip("CFB8/NoPadding", 4, 1, 8, 21);
        aesRoundTrip("CTS/NoPadding", 5, 1, 128, 45);
        aesRoundTrip("CTR/NoPadding", 6, 1, 128, 64);
        aesRoundTrip("CTR/NoPadding", 6, 1, 128, 45);
    }

    @Test
    public void aesStreamingKeepsTheChainAcrossCalls() throws Exception {
        byte[] key = random(16);
        byte[] iv = random(16);
        byte[] plain = random(80);
        for (int mode : new int[] {1, 6}) {
            StreamTransform t = aes(key, iv, mode, 1, 128).decrypt();
            byte[] out = new byte[80];
            int n = t.transformInto(plain, 0, 40, out, 0);
            n += t.transformInto(plain, n, 80 - n, out, n);
            assertArrayEquals(aes(key, iv, mode, 1, 128).decrypt().transform(plain, 0, 80), out);
        }
    }

    @Test
    public void paddingsRoundTrip() throws Exception {
        byte[] key = random(16);
        byte[] iv = random(16);
        // 3 pads with zeros (and strips trailing zeros), 4 with zeros and the count last (X9.23).
        for (int padding : new int[] {2, 3, 4}) {
            for (int length : new int[] {0, 5, 16, 31}) {
                byte[] plain = random(length);
                if (length > 0) {
                    plain[length - 1] = 1;
                }
                byte[] encrypted = aes(key, iv, 1, padding, 128).decrypt().transform(plain, 0, length);
                assertEquals(16 * (length / 16 + 1), encrypted.length);
                assertArrayEquals(plain, aes(key, iv, 1, padding, 128).encrypt().transform(encrypted, 0, encrypted.length));
            }
        }
    }

    @Test
    public void modesRefuseBadInput() throws Exception {
        byte[] key = random(16);
        byte[] iv = random(16);
        byte[] data = random(40);
        // Unpadded CBC input that is not whole blocks, and a range past the array's end.
        assertThrows(Exception.class, () -> aes(key, iv, 1, 1, 128).decrypt().transform(data, 0, 20));
        assertThrows(Exception.class, () -> aes(key, iv, 1, 1, 128).decrypt().transform(data, 30, 16));
        assertThrows(Exception.class, () -> aes(key, iv, 1, 1, 128).decrypt().transformInto(data, 0, 32, new byte[16], 0));
        // Ciphertext that is not whole blocks, and a last byte that counts more padding than there is.
        assertThrows(Exception.class, () -> aes(key, iv, 1, 2, 128).encrypt().transform(data, 0, 20));
        byte[] bad = aes(key, iv, 1, 1, 128).decrypt().transform(hex("00000000000000000000000000000021"), 0, 16);
        assertThrows(Exception.class, () -> aes(key, iv, 1, 2, 128).encrypt().transform(bad, 0, 16));
        // Ciphertext stealing needs more than one block; random padding waits for verifyEnabled.
        assertThrows(Exception.class, () -> aes(key, iv, 5, 1, 128).decrypt().transform(data, 0, 16));
        assertThrows(Exception.class, () -> aes(key, iv, 1, 5, 128).decrypt().transform(data, 0, 20));
        // A key size outside the cipher's ranges is refused before it is kept.
        assertThrows(Exception.class, () -> new CipherSuiteParams().setKey(random(20)));
    }

    @Test
    public void gcmMatchesTheJdk() throws Exception {
        for (int ivLength : new int[] {12, 16}) {
            for (int length : new int[] {0, 16, 45}) {
                byte[] key = random(16);
                byte[] iv = random(ivLength);
                byte[] aad = random(20);
                byte[] plain = random(length);
                // AeadCipherFactory's transforms (which AbstractCipherEngine's initializer keeps from
                // loading here) run GCM as these calls do.
                DecodeState state = new DecodeState();
                state.intTable = new int[64];
                state.tableOffset = AesEngine.expandKey(key, 0, 16, state.intTable, new int[64]);
                GcmUtil.initTables(state);
                GcmUtil.absorbAad(state, iv);
                GcmUtil.gcmUpdate(state, aad);
                byte[] encrypted = new byte[length];
                GcmUtil.gcmCrypt(state, plain, encrypted, true);
                byte[] tag = new byte[16];
                GcmUtil.gcmFinal(state, tag);

                Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
                c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
                c.updateAAD(aad);
                byte[] expected = c.doFinal(plain);
                assertArrayEquals(Arrays.copyOf(expected, length), encrypted);
                assertArrayEquals(Arrays.copyOfRange(expected, length, length + 16), tag);
            }
        }
    }

    @Test
    public void chaCha20AndPoly1305MatchTheJdk() throws Exception {
        byte[] key = random(32);
        byte[] nonce = random(12);
        byte[] plain = random(150);
        ChaCha20Engine engine = new ChaCha20Engine();
        engine.setKeyAndNonce(key, nonce, 7);
        byte[] stream = plain.clone();
        byte[] first = Arrays.copyOf(stream, 100);
        byte[] rest = Arrays.copyOfRange(stream, 100, 150);
        engine.encrypt(first);
        engine.encrypt(rest);
        byte[] expected = jdk("ChaCha20", "ChaCha20", key, new ChaCha20ParameterSpec(nonce, 7), plain);
        assertArrayEquals(Arrays.copyOf(expected, 100), first);
        assertArrayEquals(Arrays.copyOfRange(expected, 100, 150), rest);

        // ChaCha20-Poly1305 (RFC 8439) as AeadParams' transforms run it.
        byte[] aad = random(12);
        AeadState sealing = new AeadState();
        sealing.setup(key, nonce, aad, null, 128, 0, true);
        byte[] sealed = sealing.finishPacket(plain, 0, plain.length);
        byte[] jdkSealed;
        Cipher c = Cipher.getInstance("ChaCha20-Poly1305");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ChaCha20"), new IvParameterSpec(nonce));
        c.updateAAD(aad);
        jdkSealed = c.doFinal(plain);
        assertArrayEquals(Arrays.copyOf(jdkSealed, 150), sealed);
        assertArrayEquals(Arrays.copyOfRange(jdkSealed, 150, 166), sealing.tag);

        AeadState opening = new AeadState();
        opening.setup(key, nonce, aad, sealing.tag, 16, 0, false);
        assertArrayEquals(plain, opening.finishPacket(sealed, 0, sealed.length));
        byte[] wrongTag = sealing.tag.clone();
        wrongTag[3] ^= 1;
        AeadState tampered = new AeadState();
        tampered.setup(key, nonce, aad, wrongTag, 16, 0, false);
        assertThrows(Exception.class, () -> tampered.finishPacket(sealed, 0, sealed.length));
    }

    @Test
    public void xtsMatchesIeee1619() throws Exception {
        // IEEE 1619 XTS-AES-128, vector 1: both keys and the data unit number zero.
        byte[] encrypted = new XtsEngine(new byte[32], true).transform(new byte[32], 0, 32);
        assertArrayEquals(hex("917cf69ebd68b2ec9b9fe9a3eadda692cd43d2f59598ed858c02c2652fbf922e"), encrypted);
        byte[] key = random(32);
        byte[] plain = random(600);
        byte[] sealed = new XtsEngine(key, true).transform(plain, 0, 600);
        assertArrayEquals(plain, new XtsEngine(key, false).transform(sealed, 0, 600));
        assertThrows(Exception.class, () -> new XtsEngine(key, true).transform(plain, 0, 10));
    }

    @Test
    public void otherBlockCiphersMatchTheJdk() throws Exception {
        byte[] iv = random(8);
        byte[] plain = random(40);
        byte[] des = random(8);
        byte[] expected = jdk("DES/CBC/NoPadding", "DES", des, new IvParameterSpec(iv), plain);
        assertArrayEquals(expected, new IntKeyCipher(des, iv, 1, 1, 64).transform(plain, 0, 40));
        assertArrayEquals(plain, new SingleKeyCipher(des, iv, 1, 1, 64).transform(expected, 0, 40));

        TripleDesCipher tripleDes = new TripleDesCipher();
        byte[] desEde = random(24);
        tripleDes.setKey(desEde);
        tripleDes.setData(iv);
        tripleDes.mode = 1;
        tripleDes.padding = 2;
        expected = jdk("DESede/CBC/PKCS5Padding", "DESede", desEde, new IvParameterSpec(iv), plain);
        assertArrayEquals(expected, tripleDes.decrypt().transform(plain, 0, 40));
        assertArrayEquals(plain, tripleDes.encrypt().transform(expected, 0, expected.length));

        CipherSpec2 blowfish = new CipherSpec2();
        byte[] blowfishKey = random(20);
        blowfish.setKey(blowfishKey);
        blowfish.setData(iv);
        expected = jdk("Blowfish/CBC/NoPadding", "Blowfish", blowfishKey, new IvParameterSpec(iv), plain);
        assertArrayEquals(expected, blowfish.decrypt().transform(plain, 0, 40));
        assertArrayEquals(plain, blowfish.encrypt().transform(expected, 0, 40));

        byte[] rc2 = random(16);
        expected = jdk("RC2/CBC/NoPadding", "RC2", rc2, new RC2ParameterSpec(128, iv), plain);
        assertArrayEquals(plain, new RoundCipher(rc2, iv, 1, 1, 64).transform(expected, 0, 40));

        byte[] rc4 = random(16);
        expected = jdk("ARCFOUR", "ARCFOUR", rc4, null, plain);
        assertArrayEquals(expected, new CfbStreamCipher(rc4, iv, 0, 1).transform(plain, 0, 40));
        assertArrayEquals(plain, new OfbStreamCipher(rc4, iv, 0, 1).transform(expected, 0, 40));
    }

    @Test
    public void otherBlockCiphersMatchPublishedVectors() throws Exception {
        // Twofish (its paper's first ECB vector), CAST-128 (RFC 2144 B.1), Rijndael as AES (FIPS 197 C.1).
        assertArrayEquals(hex("9f589f5cf6122c32b6bfec2f2ae8c35a"),
                new TeaCipher(new byte[16], null, 2, 1, 128).transform(new byte[16], 0, 16));
        byte[] cast = hex("0123456712345678234567893456789a");
        byte[] castPlain = hex("0123456789abcdef");
        assertArrayEquals(hex("238b4fe5847e44b2"), new BlockCipherMode3(cast, null, 2, 1, 64).transform(castPlain, 0, 8));
        assertArrayEquals(castPlain, new SubkeyCipherMode(cast, null, 2, 1, 64).transform(hex("238b4fe5847e44b2"), 0, 8));
        byte[] aesKey = hex("000102030405060708090a0b0c0d0e0f");
        byte[] aesPlain = hex("00112233445566778899aabbccddeeff");
        byte[] aesCipher = hex("69c4e0d86a7b0430d8cdb78070b4c55a");
        assertArrayEquals(aesCipher, new HuffmanBlock(aesKey, null, 2, 1, 16, 128).transform(aesPlain, 0, 16));
        assertArrayEquals(aesPlain, new BlockCipherEngine(aesKey, null, 2, 1, 16, 128).transform(aesCipher, 0, 16));
        // Twofish, XTEA and Rijndael with 256-bit blocks decrypt what their other side made.
        byte[] key = random(32);
        byte[] iv = random(32);
        byte[] plain = random(64);
        byte[] sealed = new TeaCipher(key, iv, 1, 1, 128).transform(plain, 0, 64);
        assertArrayEquals(plain, new SymmetricBlockEngine(key, iv, 1, 1, 128).transform(sealed, 0, 64));
        sealed = new ChaChaStream(Arrays.copyOf(key, 16), iv, 1, 1, 32, 1, 64).transform(plain, 0, 64);
        assertArrayEquals(plain, new CipherEncryptor(Arrays.copyOf(key, 16), iv, 1, 1, 32, 1, 64).transform(sealed, 0, 64));
        sealed = new HuffmanBlock(key, iv, 1, 1, 32, 256).transform(plain, 0, 64);
        assertArrayEquals(plain, new BlockCipherEngine(key, iv, 1, 1, 32, 256).transform(sealed, 0, 64));
    }
}
