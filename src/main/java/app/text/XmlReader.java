package app.text;

/**
 * Twofish (the AES finalist) on 16-byte blocks of little-endian words. initKey makes the 40 round
 * keys and the key-dependent S-boxes already multiplied into the MDS columns (four tables of 256,
 * one per input byte); sboxLookup is the function g on them, rotated by `rotation` bytes. runRounds
 * encrypts a block in place; SymmetricBlockEngine decrypts with the same helpers.
 */
public class XmlReader {
    /** The nibble tables t0..t3 of the fixed permutations q0 and q1. */
    public static final int[][] Q0_TABLES = {
        {0x8, 0x1, 0x7, 0xD, 0x6, 0xF, 0x3, 0x2, 0x0, 0xB, 0x5, 0x9, 0xE, 0xC, 0xA, 0x4},
        {0xE, 0xC, 0xB, 0x8, 0x1, 0x2, 0x3, 0x5, 0xF, 0x4, 0xA, 0x6, 0x7, 0x0, 0x9, 0xD},
        {0xB, 0xA, 0x5, 0xE, 0x6, 0xD, 0x9, 0x0, 0xC, 0x8, 0xF, 0x3, 0x2, 0x4, 0x7, 0x1},
        {0xD, 0x7, 0xF, 0x4, 0x1, 0x2, 0x6, 0xE, 0x9, 0xB, 0x3, 0x0, 0x8, 0x5, 0xC, 0xA}};
    public static final int[][] Q1_TABLES = {
        {0x2, 0x8, 0xB, 0xD, 0xF, 0x7, 0x6, 0xE, 0x3, 0x1, 0x9, 0x4, 0x0, 0xA, 0xC, 0x5},
        {0x1, 0xE, 0x2, 0xB, 0x4, 0xC, 0x3, 0x7, 0x6, 0xD, 0xA, 0x5, 0xF, 0x9, 0x0, 0x8},
        {0x4, 0xC, 0x7, 0x5, 0x1, 0x6, 0x9, 0xA, 0x0, 0xE, 0xD, 0x8, 0x2, 0xB, 0x3, 0xF},
        {0xB, 0x9, 0x5, 0x1, 0xC, 0x3, 0xD, 0xE, 0x6, 0x4, 0x7, 0xF, 0x2, 0x0, 0x8, 0xA}};
    public static final int[] Q0 = new int[256];
    public static final int[] Q1 = new int[256];
    public static final int[][] MDS = {{0x01, 0xEF, 0x5B, 0x5B}, {0x5B, 0xEF, 0xEF, 0x01},
        {0xEF, 0x5B, 0x01, 0xEF}, {0xEF, 0x01, 0xEF, 0x5B}};
    public static final int[][] RS = {{0x01, 0xA4, 0x55, 0x87, 0x5A, 0x58, 0xDB, 0x9E},
        {0xA4, 0x56, 0x82, 0xF3, 0x1E, 0xC6, 0x68, 0xE5}, {0x02, 0xA1, 0xFC, 0xC1, 0x47, 0xAE, 0x3D, 0x19},
        {0xA4, 0x55, 0x87, 0x5A, 0x58, 0xDB, 0x9E, 0x03}};

    static {
        for (int x = 0; x < 256; x++) {
            Q0[x] = q(x, Q0_TABLES);
            Q1[x] = q(x, Q1_TABLES);
        }
    }

    public static int ror4(int x) {
        return ((x >>> 1) | (x << 3)) & 0xF;
    }

    public static int q(int x, int[][] t) {
        int a = x >>> 4;
        int b = x & 0xF;
        int a1 = a ^ b;
        int b1 = a ^ ror4(b) ^ ((8 * a) & 0xF);
        int a2 = t[0][a1];
        int b2 = t[1][b1];
        int a3 = a2 ^ b2;
        int b3 = a2 ^ ror4(b2) ^ ((8 * a2) & 0xF);
        return (t[3][b3] << 4) | t[2][a3];
    }

    /** Product in GF(2^8) modulo the given polynomial. */
    public static int multiply(int a, int b, int poly) {
        int r = 0;
        while (b != 0) {
            if ((b & 1) != 0) {
                r ^= a;
            }
            a <<= 1;
            if ((a & 0x100) != 0) {
                a ^= poly;
            }
            b >>>= 1;
        }
        return r;
    }

    /** The byte chain of h for byte position `column` of the input, keyed by the words l. */
    public static int chain(int y, int column, int[] l, int k) {
        int[][] order = {{1, 0, 0, 1}, {1, 1, 0, 0}, {0, 1, 0, 1}, {0, 0, 1, 1}, {1, 0, 1, 0}};
        int shift = 8 * column;
        if (k == 4) {
            y = (order[0][column] == 1 ? Q1[y] : Q0[y]) ^ ((l[3] >>> shift) & 0xFF);
        }
        if (k >= 3) {
            y = (order[1][column] == 1 ? Q1[y] : Q0[y]) ^ ((l[2] >>> shift) & 0xFF);
        }
        y = (order[2][column] == 1 ? Q1[y] : Q0[y]) ^ ((l[1] >>> shift) & 0xFF);
        y = (order[3][column] == 1 ? Q1[y] : Q0[y]) ^ ((l[0] >>> shift) & 0xFF);
        return order[4][column] == 1 ? Q1[y] : Q0[y];
    }

    public static int mdsColumn(int y, int column) {
        int w = 0;
        for (int row = 0; row < 4; row++) {
            w |= multiply(MDS[row][column], y, 0x169) << (8 * row);
        }
        return w;
    }

    /** h(x, l): each byte through its chain, then the MDS matrix. */
    public static int h(int x, int[] l, int k) {
        int w = 0;
        for (int column = 0; column < 4; column++) {
            w ^= mdsColumn(chain((x >>> (8 * column)) & 0xFF, column, l, k), column);
        }
        return w;
    }

    /** Keys of 8 to 32 bytes are padded with zeros to 16, 24 or 32. */
    public static void initKey(byte[] key, int[] subkeys, int[] sboxes) {
        int k = key.length <= 16 ? 2 : key.length <= 24 ? 3 : 4;
        byte[] padded = new byte[8 * k];
        System.arraycopy(key, 0, padded, 0, key.length);
        int[] even = new int[k];
        int[] odd = new int[k];
        int[] s = new int[k];
        for (int i = 0; i < k; i++) {
            even[i] = readWord(padded, 8 * i);
            odd[i] = readWord(padded, 8 * i + 4);
            int w = 0;
            for (int row = 0; row < 4; row++) {
                int v = 0;
                for (int j = 0; j < 8; j++) {
                    v ^= multiply(RS[row][j], padded[8 * i + j] & 0xFF, 0x14D);
                }
                w |= v << (8 * row);
            }
            // The S-box words are used in reverse order.
            s[k - 1 - i] = w;
        }
        for (int i = 0; i < 20; i++) {
            int a = h(2 * i * 0x01010101, even, k);
            int b = Integer.rotateLeft(h((2 * i + 1) * 0x01010101, odd, k), 8);
            subkeys[2 * i] = a + b;
            subkeys[2 * i + 1] = Integer.rotateLeft(a + 2 * b, 9);
        }
        for (int column = 0; column < 4; column++) {
            for (int x = 0; x < 256; x++) {
                sboxes[256 * column + x] = mdsColumn(chain(x, column, s, k), column);
            }
        }
    }

    /** g(rotateLeft(x, 8 * rotation)) on the tables initKey made; rotation 3 reads x's bytes from the top. */
    public static int sboxLookup(int[] sboxes, int x, int rotation) {
        int r = 0;
        for (int column = 0; column < 4; column++) {
            r ^= sboxes[256 * column + ((x >>> (8 * ((column + rotation) & 3))) & 0xFF)];
        }
        return r;
    }

    public static int readWord(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
    }

    public static void writeWord(int w, byte[] b, int off) {
        b[off] = (byte) w;
        b[off + 1] = (byte) (w >>> 8);
        b[off + 2] = (byte) (w >>> 16);
        b[off + 3] = (byte) (w >>> 24);
    }

    public static void runRounds(byte[] block, int[] subkeys, int[] sboxes) {
        int r0 = readWord(block, 0) ^ subkeys[0];
        int r1 = readWord(block, 4) ^ subkeys[1];
        int r2 = readWord(block, 8) ^ subkeys[2];
        int r3 = readWord(block, 12) ^ subkeys[3];
        for (int round = 0; round < 16; round++) {
            int t0 = sboxLookup(sboxes, r0, 0);
            int t1 = sboxLookup(sboxes, r1, 3);
            r2 = Integer.rotateRight(r2 ^ (t0 + t1 + subkeys[2 * round + 8]), 1);
            r3 = Integer.rotateLeft(r3, 1) ^ (t0 + 2 * t1 + subkeys[2 * round + 9]);
            int a = r0;
            int b = r1;
            r0 = r2;
            r1 = r3;
            r2 = a;
            r3 = b;
        }
        writeWord(r2 ^ subkeys[4], block, 0);
        writeWord(r3 ^ subkeys[5], block, 4);
        writeWord(r0 ^ subkeys[6], block, 8);
        writeWord(r1 ^ subkeys[7], block, 12);
    }
}
