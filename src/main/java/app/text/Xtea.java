/*
 * Provides big-endian int conversions and an in-place round function over the first eight bytes of
 * a block, treated as two words l and r. transformBlock runs len rounds. Each round updates l from
 * r, advances n by a fixed constant, then updates r from l. Key words are picked by n&3 and
 * (n>>>11)&3, so key needs four entries.
 */
package app.text;

public class Xtea extends AesCipherSpec2 {
    public static int readIntBE(byte[] b, int off) {
        // Each shifted byte is masked so sign extension cannot set higher bits: byte -1 at b[off]
        // contributes only 0xFF000000.
        return (b[off + 3] & 255)
                | ((b[off] << 24) & 0xFF000000)
                | ((b[off + 1] << 16) & 0x00FF0000)
                | ((b[off + 2] << 8) & 0x0000FF00);
    }

    public static void writeIntBE(int value, byte[] b, int off) {
        b[off] = (byte) (value >>> 24);
        b[off + 1] = (byte) (value >>> 16);
        b[off + 2] = (byte) (value >>> 8);
        b[off + 3] = (byte) value;
    }

    public static void loadWords(byte[] b, int[] v) {
        // Reads the first 16 bytes of b as four big-endian words.
        for (int z = 0; z < 4; z++) {
            v[z] = readIntBE(b, z * 4);
        }
    }

    public static void transformBlock(byte[] data, int[] key, int len, int dir) {
        int l = readIntBE(data, 0);
        int r = readIntBE(data, 4);
        int n = 0;
        // dir 0 groups the mix as (r<<4) ^ ((r>>>5)+r), and any other dir as ((r<<4) ^ (r>>>5)) +
        // r. Both branches add the mix into l and r.
        if (dir == 0) {
            for (int z = 0; z < len; z++) {
                l += (r << 4) ^ ((r >>> 5) + r) ^ (key[n & 3] + n);
                n = -1640531527 + n;
                r += (l << 4) ^ ((l >>> 5) + l) ^ (key[(n >>> 11) & 3] + n);
            }
        } else {
            for (int z2 = 0; z2 < len; z2++) {
                l += (((r << 4) ^ (r >>> 5)) + r) ^ (key[n & 3] + n);
                n = -1640531527 + n;
                r += (((l << 4) ^ (l >>> 5)) + l) ^ (key[(n >>> 11) & 3] + n);
            }
        }
        writeIntBE(l, data, 0);
        writeIntBE(r, data, 4);
    }
}
