package app.text;

/**
 * Rijndael (the AES algorithm with 128-, 192- or 256-bit blocks and keys) on byte blocks, with the
 * round keys as big-endian column words. prepare expands a key for one block size into the forward
 * schedule and the inverse one (the forward round keys in reverse round order) and returns the
 * round count; process runs the cipher forward and processInverse backward, in place.
 */
public class CipherCore {
    public static final byte[] SBOX = new byte[256];
    public static final byte[] INV_SBOX = new byte[256];

    static {
        // The S-box is the multiplicative inverse in GF(2^8) followed by the affine map. p walks
        // the powers of 3 and q those of 3^-1, so q is p's inverse.
        int p = 1;
        int q = 1;
        do {
            p = (p ^ (p << 1) ^ ((p & 0x80) != 0 ? 0x1B : 0)) & 0xFF;
            q ^= q << 1;
            q ^= q << 2;
            q ^= q << 4;
            q &= 0xFF;
            if ((q & 0x80) != 0) {
                q ^= 0x09;
            }
            int s = q ^ Integer.rotateLeft(q, 1) ^ Integer.rotateLeft(q, 2) ^ Integer.rotateLeft(q, 3)
                    ^ Integer.rotateLeft(q, 4);
            s = (s ^ (s >>> 8) ^ 0x63) & 0xFF;
            SBOX[p] = (byte) s;
        } while (p != 1);
        SBOX[0] = 0x63;
        for (int i = 0; i < 256; i++) {
            INV_SBOX[SBOX[i] & 0xFF] = (byte) i;
        }
    }

    public static int times2(int b) {
        return ((b << 1) ^ ((b & 0x80) != 0 ? 0x1B : 0)) & 0xFF;
    }

    public static int multiply(int a, int b) {
        int r = 0;
        while (b != 0) {
            if ((b & 1) != 0) {
                r ^= a;
            }
            a = times2(a);
            b >>>= 1;
        }
        return r;
    }

    public static int subWord(int w) {
        return (SBOX[w >>> 24] & 0xFF) << 24 | (SBOX[(w >>> 16) & 0xFF] & 0xFF) << 16
                | (SBOX[(w >>> 8) & 0xFF] & 0xFF) << 8 | (SBOX[w & 0xFF] & 0xFF);
    }

    /** key is 16, 24 or 32 bytes and blockBytes 16, 24 or 32; each schedule needs blockBytes / 4 * (rounds + 1) words. */
    public static int prepare(byte[] key, int blockBytes, int[] forward, int[] inverse) {
        int nk = key.length / 4;
        int nb = blockBytes / 4;
        int rounds = Math.max(nk, nb) + 6;
        int total = nb * (rounds + 1);
        int[] w = new int[total];
        for (int i = 0; i < nk; i++) {
            w[i] = (key[4 * i] & 0xFF) << 24 | (key[4 * i + 1] & 0xFF) << 16 | (key[4 * i + 2] & 0xFF) << 8
                    | (key[4 * i + 3] & 0xFF);
        }
        int rcon = 1;
        for (int i = nk; i < total; i++) {
            int t = w[i - 1];
            if (i % nk == 0) {
                t = subWord(Integer.rotateLeft(t, 8)) ^ (rcon << 24);
                rcon = times2(rcon);
            } else if (nk > 6 && i % nk == 4) {
                t = subWord(t);
            }
            w[i] = w[i - nk] ^ t;
        }
        System.arraycopy(w, 0, forward, 0, total);
        for (int r = 0; r <= rounds; r++) {
            System.arraycopy(w, r * nb, inverse, (rounds - r) * nb, nb);
        }
        return rounds;
    }

    public static void addRoundKey(byte[] block, int[] keys, int start, int nb) {
        for (int c = 0; c < nb; c++) {
            int k = keys[start + c];
            block[4 * c] ^= (byte) (k >>> 24);
            block[4 * c + 1] ^= (byte) (k >>> 16);
            block[4 * c + 2] ^= (byte) (k >>> 8);
            block[4 * c + 3] ^= (byte) k;
        }
    }

    /** Row r moves left by shift(r) columns: 1, 2, 3, or 1, 3, 4 for 256-bit blocks. */
    public static int shift(int row, int nb) {
        return nb == 8 && row > 1 ? row + 1 : row;
    }

    public static void shiftRows(byte[] block, int nb, boolean inverse) {
        byte[] t = new byte[nb];
        for (int r = 1; r < 4; r++) {
            int s = shift(r, nb);
            for (int c = 0; c < nb; c++) {
                int from = inverse ? (c - s + nb) % nb : (c + s) % nb;
                t[c] = block[4 * from + r];
            }
            for (int c = 0; c < nb; c++) {
                block[4 * c + r] = t[c];
            }
        }
    }

    public static void mixColumns(byte[] block, int nb, boolean inverse) {
        int m0 = inverse ? 14 : 2;
        int m1 = inverse ? 11 : 3;
        int m2 = inverse ? 13 : 1;
        int m3 = inverse ? 9 : 1;
        for (int c = 0; c < nb; c++) {
            int a0 = block[4 * c] & 0xFF;
            int a1 = block[4 * c + 1] & 0xFF;
            int a2 = block[4 * c + 2] & 0xFF;
            int a3 = block[4 * c + 3] & 0xFF;
            block[4 * c] = (byte) (multiply(a0, m0) ^ multiply(a1, m1) ^ multiply(a2, m2) ^ multiply(a3, m3));
            block[4 * c + 1] = (byte) (multiply(a0, m3) ^ multiply(a1, m0) ^ multiply(a2, m1) ^ multiply(a3, m2));
            block[4 * c + 2] = (byte) (multiply(a0, m2) ^ multiply(a1, m3) ^ multiply(a2, m0) ^ multiply(a3, m1));
            block[4 * c + 3] = (byte) (multiply(a0, m1) ^ multiply(a1, m2) ^ multiply(a2, m3) ^ multiply(a3, m0));
        }
    }

    public static void process(byte[] block, int[] forward, int rounds, int blockBytes) {
        int nb = blockBytes / 4;
        addRoundKey(block, forward, 0, nb);
        for (int round = 1; round <= rounds; round++) {
            for (int i = 0; i < blockBytes; i++) {
                block[i] = SBOX[block[i] & 0xFF];
            }
            shiftRows(block, nb, false);
            if (round < rounds) {
                mixColumns(block, nb, false);
            }
            addRoundKey(block, forward, round * nb, nb);
        }
    }

    public static void processInverse(byte[] block, int[] inverse, int rounds, int blockBytes) {
        int nb = blockBytes / 4;
        addRoundKey(block, inverse, 0, nb);
        for (int round = 1; round <= rounds; round++) {
            shiftRows(block, nb, true);
            for (int i = 0; i < blockBytes; i++) {
                block[i] = INV_SBOX[block[i] & 0xFF];
            }
            addRoundKey(block, inverse, round * nb, nb);
            if (round < rounds) {
                mixColumns(block, nb, true);
            }
        }
    }
}
