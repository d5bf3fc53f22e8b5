package app.text;

import java.math.BigInteger;

/**
 * Blowfish decryption (a 4- to 56-byte key, 8-byte blocks) in the modes of PaddedCipherMode:
 * CipherSpec2's encrypt() transform; DecryptingBlockCipher is the other way. The static part is
 * the cipher: its state is the 18 subkeys then the four 256-word S-boxes, which start as the
 * hexadecimal digits of pi's fraction.
 */
public class SymmetricBlockCipher extends PaddedCipherMode {
    public static final int STATE_WORDS = 18 + 4 * 256;
    public static int[] piWords;
    public int[] state = new int[STATE_WORDS];

    public SymmetricBlockCipher(byte[] key, byte[] iv, int mode, int padding, int unitBits) {
        super(iv, 8, 8, mode, padding, unitBits);
        expandKey(key, state);
        finished = true;
    }

    @Override
    public void cipherBlock() throws Exception {
        crypt(blockBuffer, state, !(mode == 3 || mode == 4 || mode == 6));
    }

    /** The first 1042 words of pi's fraction, from pi = 16 atan(1/5) - 4 atan(1/239). */
    public static synchronized int[] piWords() {
        if (piWords == null) {
            int bits = 32 * STATE_WORDS + 64;
            BigInteger pi = arctan(5, bits).shiftLeft(4).subtract(arctan(239, bits).shiftLeft(2));
            BigInteger fraction = pi.subtract(BigInteger.valueOf(3).shiftLeft(bits)).shiftRight(64);
            int[] words = new int[STATE_WORDS];
            for (int i = 0; i < STATE_WORDS; i++) {
                words[i] = fraction.shiftRight(32 * (STATE_WORDS - 1 - i)).intValue();
            }
            piWords = words;
        }
        return piWords;
    }

    /** atan(1/x) scaled by 2^bits. */
    public static BigInteger arctan(int x, int bits) {
        BigInteger xx = BigInteger.valueOf((long) x * x);
        BigInteger power = BigInteger.ONE.shiftLeft(bits).divide(BigInteger.valueOf(x));
        BigInteger sum = power;
        for (int k = 1; power.signum() != 0; k++) {
            power = power.divide(xx);
            BigInteger term = power.divide(BigInteger.valueOf(2L * k + 1));
            sum = (k & 1) == 1 ? sum.subtract(term) : sum.add(term);
        }
        return sum;
    }

    public static int f(int[] s, int x) {
        return ((s[18 + (x >>> 24)] + s[18 + 256 + ((x >>> 16) & 0xFF)]) ^ s[18 + 512 + ((x >>> 8) & 0xFF)])
                + s[18 + 768 + (x & 0xFF)];
    }

    public static long cryptWords(int l, int r, int[] s, boolean decrypt) {
        for (int i = 0; i < 16; i++) {
            l ^= s[decrypt ? 17 - i : i];
            r ^= f(s, l);
            int t = l;
            l = r;
            r = t;
        }
        int t = l;
        l = r;
        r = t;
        r ^= s[decrypt ? 1 : 16];
        l ^= s[decrypt ? 0 : 17];
        return ((long) l << 32) | (r & 0xFFFFFFFFL);
    }

    public static void expandKey(byte[] key, int[] s) {
        System.arraycopy(piWords(), 0, s, 0, STATE_WORDS);
        int k = 0;
        for (int i = 0; i < 18; i++) {
            int w = 0;
            for (int j = 0; j < 4; j++) {
                w = (w << 8) | (key[k++ % key.length] & 0xFF);
            }
            s[i] ^= w;
        }
        long lr = 0;
        for (int i = 0; i < STATE_WORDS; i += 2) {
            lr = cryptWords((int) (lr >>> 32), (int) lr, s, false);
            s[i] = (int) (lr >>> 32);
            s[i + 1] = (int) lr;
        }
    }

    public static void crypt(byte[] block, int[] s, boolean decrypt) {
        long lr = cryptWords(CipherCore2.readWord(block, 0), CipherCore2.readWord(block, 4), s, decrypt);
        CipherCore2.writeWord((int) (lr >>> 32), block, 0);
        CipherCore2.writeWord((int) lr, block, 4);
    }
}
