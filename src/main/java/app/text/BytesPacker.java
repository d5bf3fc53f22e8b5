package app.text;

/**
 * DES (FIPS 46-3). expandKey and readWords make the 16 round keys of an 8-byte key at an offset,
 * two ints each (the high and low 24 bits of the 48-bit key). cryptBlock and writeWords encrypt an
 * 8-byte block in place and readWordsFull decrypts it. decrypt and encrypt work on the block as
 * TripleDesCipher holds it, two little-endian ints: decrypt runs DES forward and encrypt backward,
 * so TripleDesCipher.decryptBlock is the EDE encryption and encryptBlock its inverse.
 */
public class BytesPacker {
    public static final int[] IP = {58, 50, 42, 34, 26, 18, 10, 2, 60, 52, 44, 36, 28, 20, 12, 4,
        62, 54, 46, 38, 30, 22, 14, 6, 64, 56, 48, 40, 32, 24, 16, 8, 57, 49, 41, 33, 25, 17, 9, 1,
        59, 51, 43, 35, 27, 19, 11, 3, 61, 53, 45, 37, 29, 21, 13, 5, 63, 55, 47, 39, 31, 23, 15, 7};
    public static final int[] E = {32, 1, 2, 3, 4, 5, 4, 5, 6, 7, 8, 9, 8, 9, 10, 11, 12, 13, 12, 13,
        14, 15, 16, 17, 16, 17, 18, 19, 20, 21, 20, 21, 22, 23, 24, 25, 24, 25, 26, 27, 28, 29, 28, 29,
        30, 31, 32, 1};
    public static final int[] P = {16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18, 31, 10, 2, 8,
        24, 14, 32, 27, 3, 9, 19, 13, 30, 6, 22, 11, 4, 25};
    public static final int[] PC1 = {57, 49, 41, 33, 25, 17, 9, 1, 58, 50, 42, 34, 26, 18, 10, 2, 59,
        51, 43, 35, 27, 19, 11, 3, 60, 52, 44, 36, 63, 55, 47, 39, 31, 23, 15, 7, 62, 54, 46, 38, 30,
        22, 14, 6, 61, 53, 45, 37, 29, 21, 13, 5, 28, 20, 12, 4};
    public static final int[] PC2 = {14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21, 10, 23, 19, 12, 4, 26, 8,
        16, 7, 27, 20, 13, 2, 41, 52, 31, 37, 47, 55, 30, 40, 51, 45, 33, 48, 44, 49, 39, 56, 34, 53,
        46, 42, 50, 36, 29, 32};
    public static final int[] SHIFTS = {1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 1};
    public static final int[][] SBOXES = {
        {14, 4, 13, 1, 2, 15, 11, 8, 3, 10, 6, 12, 5, 9, 0, 7, 0, 15, 7, 4, 14, 2, 13, 1, 10, 6, 12, 11, 9, 5, 3, 8,
         4, 1, 14, 8, 13, 6, 2, 11, 15, 12, 9, 7, 3, 10, 5, 0, 15, 12, 8, 2, 4, 9, 1, 7, 5, 11, 3, 14, 10, 0, 6, 13},
        {15, 1, 8, 14, 6, 11, 3, 4, 9, 7, 2, 13, 12, 0, 5, 10, 3, 13, 4, 7, 15, 2, 8, 14, 12, 0, 1, 10, 6, 9, 11, 5,
         0, 14, 7, 11, 10, 4, 13, 1, 5, 8, 12, 6, 9, 3, 2, 15, 13, 8, 10, 1, 3, 15, 4, 2, 11, 6, 7, 12, 0, 5, 14, 9},
        {10, 0, 9, 14, 6, 3, 15, 5, 1, 13, 12, 7, 11, 4, 2, 8, 13, 7, 0, 9, 3, 4, 6, 10, 2, 8, 5, 14, 12, 11, 15, 1,
         13, 6, 4, 9, 8, 15, 3, 0, 11, 1, 2, 12, 5, 10, 14, 7, 1, 10, 13, 0, 6, 9, 8, 7, 4, 15, 14, 3, 11, 5, 2, 12},
        {7, 13, 14, 3, 0, 6, 9, 10, 1, 2, 8, 5, 11, 12, 4, 15, 13, 8, 11, 5, 6, 15, 0, 3, 4, 7, 2, 12, 1, 10, 14, 9,
         10, 6, 9, 0, 12, 11, 7, 13, 15, 1, 3, 14, 5, 2, 8, 4, 3, 15, 0, 6, 10, 1, 13, 8, 9, 4, 5, 11, 12, 7, 2, 14},
        {2, 12, 4, 1, 7, 10, 11, 6, 8, 5, 3, 15, 13, 0, 14, 9, 14, 11, 2, 12, 4, 7, 13, 1, 5, 0, 15, 10, 3, 9, 8, 6,
         4, 2, 1, 11, 10, 13, 7, 8, 15, 9, 12, 5, 6, 3, 0, 14, 11, 8, 12, 7, 1, 14, 2, 13, 6, 15, 0, 9, 10, 4, 5, 3},
        {12, 1, 10, 15, 9, 2, 6, 8, 0, 13, 3, 4, 14, 7, 5, 11, 10, 15, 4, 2, 7, 12, 9, 5, 6, 1, 13, 14, 0, 11, 3, 8,
         9, 14, 15, 5, 2, 8, 12, 3, 7, 0, 4, 10, 1, 13, 11, 6, 4, 3, 2, 12, 9, 5, 15, 10, 11, 14, 1, 7, 6, 0, 8, 13},
        {4, 11, 2, 14, 15, 0, 8, 13, 3, 12, 9, 7, 5, 10, 6, 1, 13, 0, 11, 7, 4, 9, 1, 10, 14, 3, 5, 12, 2, 15, 8, 6,
         1, 4, 11, 13, 12, 3, 7, 14, 10, 15, 6, 8, 0, 5, 9, 2, 6, 11, 13, 8, 1, 4, 10, 7, 9, 5, 0, 15, 14, 2, 3, 12},
        {13, 2, 8, 4, 6, 15, 11, 1, 10, 9, 3, 14, 5, 0, 12, 7, 1, 15, 13, 8, 10, 3, 7, 4, 12, 5, 6, 11, 0, 14, 9, 2,
         7, 11, 4, 1, 9, 12, 14, 2, 0, 6, 10, 13, 15, 3, 5, 8, 2, 1, 14, 7, 4, 10, 8, 13, 15, 12, 9, 0, 3, 5, 6, 11}
    };

    /** Picks bits of value (width inBits, bit 1 the most significant) in the order table gives. */
    public static long permute(long value, int inBits, int[] table) {
        long out = 0;
        for (int position : table) {
            out = (out << 1) | ((value >>> (inBits - position)) & 1);
        }
        return out;
    }

    public static void expandKey(byte[] key, int off, int[] keys) {
        long k = 0;
        for (int i = 0; i < 8; i++) {
            k = (k << 8) | (key[off + i] & 0xFF);
        }
        long cd = permute(k, 64, PC1);
        int c = (int) (cd >>> 28);
        int d = (int) (cd & 0xFFFFFFF);
        for (int round = 0; round < 16; round++) {
            int s = SHIFTS[round];
            c = ((c << s) | (c >>> (28 - s))) & 0xFFFFFFF;
            d = ((d << s) | (d >>> (28 - s))) & 0xFFFFFFF;
            long sub = permute(((long) c << 28) | d, 56, PC2);
            keys[2 * round] = (int) (sub >>> 24);
            keys[2 * round + 1] = (int) (sub & 0xFFFFFF);
        }
    }

    public static void readWords(byte[] key, int off, int[] keys) {
        expandKey(key, off, keys);
    }

    public static int feistel(int r, int[] keys, int round) {
        long sub = ((long) keys[2 * round] << 24) | keys[2 * round + 1];
        long x = permute(r & 0xFFFFFFFFL, 32, E) ^ sub;
        int out = 0;
        for (int box = 0; box < 8; box++) {
            int six = (int) (x >>> (42 - 6 * box)) & 0x3F;
            int row = ((six & 0x20) >>> 4) | (six & 1);
            int column = (six >>> 1) & 0xF;
            out = (out << 4) | SBOXES[box][row * 16 + column];
        }
        return (int) permute(out & 0xFFFFFFFFL, 32, P);
    }

    public static long crypt(long block, int[] keys, boolean decrypt) {
        long x = permute(block, 64, IP);
        int l = (int) (x >>> 32);
        int r = (int) x;
        for (int i = 0; i < 16; i++) {
            int t = r;
            r = l ^ feistel(r, keys, decrypt ? 15 - i : i);
            l = t;
        }
        long preOutput = ((long) r << 32) | (l & 0xFFFFFFFFL);
        long out = 0;
        // The final permutation is the inverse of IP.
        for (int i = 0; i < 64; i++) {
            long bit = (preOutput >>> (63 - i)) & 1;
            out |= bit << (64 - IP[i]);
        }
        return out;
    }

    public static void cryptBytes(byte[] block, int[] keys, boolean decrypt) {
        long b = 0;
        for (int i = 0; i < 8; i++) {
            b = (b << 8) | (block[i] & 0xFF);
        }
        b = crypt(b, keys, decrypt);
        for (int i = 7; i >= 0; i--) {
            block[i] = (byte) b;
            b >>>= 8;
        }
    }

    public static void cryptBlock(byte[] block, int[] keys) {
        cryptBytes(block, keys, false);
    }

    public static void writeWords(byte[] block, int[] keys) {
        cryptBytes(block, keys, false);
    }

    public static void readWordsFull(byte[] block, int[] keys) {
        cryptBytes(block, keys, true);
    }

    public static void cryptWords(int[] words, int[] keys, boolean decrypt) {
        long b = ((long) Integer.reverseBytes(words[0]) << 32) | (Integer.reverseBytes(words[1]) & 0xFFFFFFFFL);
        b = crypt(b, keys, decrypt);
        words[0] = Integer.reverseBytes((int) (b >>> 32));
        words[1] = Integer.reverseBytes((int) b);
    }

    public static void decrypt(int[] words, int[] keys) {
        cryptWords(words, keys, false);
    }

    public static void encrypt(int[] words, int[] keys) {
        cryptWords(words, keys, true);
    }
}
