package app.text;

/**
 * XTEA decryption in the modes of PaddedCipherMode: AesCipherSpec2's encrypt() transform;
 * ChaChaStream is the other way. rounds and variant are Xtea.transformBlock's length and direction.
 */
public class CipherEncryptor extends PaddedCipherMode {
    public int[] key = new int[4];
    public int rounds;
    public int variant;

    public CipherEncryptor(byte[] key, byte[] iv, int mode, int padding, int rounds, int variant, int unitBits) {
        super(iv, 8, 8, mode, padding, unitBits);
        Xtea.loadWords(key, this.key);
        this.rounds = rounds;
        this.variant = variant;
        finished = true;
    }

    /** Undoes Xtea.transformBlock with the same key, length and direction. */
    public static void inverseBlock(byte[] data, int[] key, int len, int dir) {
        int l = Xtea.readIntBE(data, 0);
        int r = Xtea.readIntBE(data, 4);
        int n = -1640531527 * len;
        for (int z = 0; z < len; z++) {
            if (dir == 0) {
                r -= (l << 4) ^ ((l >>> 5) + l) ^ (key[(n >>> 11) & 3] + n);
                n += 1640531527;
                l -= (r << 4) ^ ((r >>> 5) + r) ^ (key[n & 3] + n);
            } else {
                r -= (((l << 4) ^ (l >>> 5)) + l) ^ (key[(n >>> 11) & 3] + n);
                n += 1640531527;
                l -= (((r << 4) ^ (r >>> 5)) + r) ^ (key[n & 3] + n);
            }
        }
        Xtea.writeIntBE(l, data, 0);
        Xtea.writeIntBE(r, data, 4);
    }

    @Override
    public void cipherBlock() throws Exception {
        if (mode == 3 || mode == 4 || mode == 6) {
            Xtea.transformBlock(blockBuffer, key, rounds, variant);
        } else {
            inverseBlock(blockBuffer, key, rounds, variant);
        }
    }
}
