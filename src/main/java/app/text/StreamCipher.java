/*
 * Implements the Salsa20 stream cipher, plus the 24-byte-nonce XSalsa20 form selected by variant
 * 1. initialize checks key and nonce sizes and lays constants, key, nonce and a 64-bit block
 * counter into the 16-word state. transform then XORs data in place with keystream that
 * doubleRoundCore produces 64 bytes at a time. Because the keystream block and position persist
 * between calls, data can be fed in pieces of any size and gives the same output as one call.
 * initialize must run first; it resets the position.
 */
package app.text;

public class StreamCipher {
    public int[] state;
    public byte[] keystreamBlock;
    public int keystreamPos;
    public int rounds;
    public int[] workState;
    /**
     * These constants fill the state diagonal: SIGMA for 32-byte keys, TAU for 16-byte keys.
     */
    public static final int[] SIGMA = new int[]{1634760805, 857760878, 2036477234, 1797285236};
    public static final int[] TAU = new int[]{1634760805, 824206446, 2036477238, 1797285236};

    public StreamCipher() {
        this.state = new int[16];
        this.workState = new int[16];
        this.keystreamBlock = new byte[64];
        this.keystreamPos = 0;
        this.rounds = 20;
    }

    public static int rotateLeft(int value, int distance) {
        // Java masks shift counts to five bits, so -distance acts as 32 - distance; rotating by 7
        // shifts right by 25.
        return value << distance | value >>> -distance;
    }

    public static int readIntLE(byte[] bytes, int offset) {
        return bytes[offset] & 255 | bytes[offset + 1] << 8 & '\uff00' | bytes[offset + 2] << 16 & 16711680 | bytes[offset + 3] << 24 & -16777216;
    }

    /**
     * Copies input into x, runs rounds/2 double rounds, adds the input back word by word and
     * writes the 16 words little-endian into the 64-byte output; input is not modified. Twenty
     * rounds give 10 double rounds, and an odd count is rounded up.
     */
    public static void doubleRoundCore(int rounds, int[] input, int[] x, byte[] output) {
        System.arraycopy(input, 0, x, 0, 16);

        int i;
        for(i = 0; i < rounds; i += 2) {
            // The first sixteen steps are quarter-rounds down the columns; the next sixteen run
            // along the rows.
            x[4] ^= rotateLeft(x[0] + x[12], 7);
            x[8] ^= rotateLeft(x[4] + x[0], 9);
            x[12] ^= rotateLeft(x[8] + x[4], 13);
            x[0] ^= rotateLeft(x[12] + x[8], 18);
            x[9] ^= rotateLeft(x[5] + x[1], 7);
            x[13] ^= rotateLeft(x[9] + x[5], 9);
            x[1] ^= rotateLeft(x[13] + x[9], 13);
            x[5] ^= rotateLeft(x[1] + x[13], 18);
            x[14] ^= rotateLeft(x[10] + x[6], 7);
            x[2] ^= rotateLeft(x[14] + x[10], 9);
            x[6] ^= rotateLeft(x[2] + x[14], 13);
            x[10] ^= rotateLeft(x[6] + x[2], 18);
            x[3] ^= rotateLeft(x[15] + x[11], 7);
            x[7] ^= rotateLeft(x[3] + x[15], 9);
            x[11] ^= rotateLeft(x[7] + x[3], 13);
            x[15] ^= rotateLeft(x[11] + x[7], 18);
            x[1] ^= rotateLeft(x[0] + x[3], 7);
            x[2] ^= rotateLeft(x[1] + x[0], 9);
            x[3] ^= rotateLeft(x[2] + x[1], 13);
            x[0] ^= rotateLeft(x[3] + x[2], 18);
            x[6] ^= rotateLeft(x[5] + x[4], 7);
            x[7] ^= rotateLeft(x[6] + x[5], 9);
            x[4] ^= rotateLeft(x[7] + x[6], 13);
            x[5] ^= rotateLeft(x[4] + x[7], 18);
            x[11] ^= rotateLeft(x[10] + x[9], 7);
            x[8] ^= rotateLeft(x[11] + x[10], 9);
            x[9] ^= rotateLeft(x[8] + x[11], 13);
            x[10] ^= rotateLeft(x[9] + x[8], 18);
            x[12] ^= rotateLeft(x[15] + x[14], 7);
            x[13] ^= rotateLeft(x[12] + x[15], 9);
            x[14] ^= rotateLeft(x[13] + x[12], 13);
            x[15] ^= rotateLeft(x[14] + x[13], 18);
        }

        for(i = 0; i < 16; ++i) {
            // The extended branch of initialize subtracts this feed-forward again to recover the
            // raw mixed words.
            x[i] += input[i];
            int word = x[i];
            output[i * 4 + 0] = (byte)word;
            output[i * 4 + 0 + 1] = (byte)(word >>> 8);
            output[i * 4 + 0 + 1 + 1] = (byte)(word >>> 16);
            output[i * 4 + 0 + 1 + 1 + 1] = (byte)(word >>> 24);
        }

    }

    public void initialize(byte[] key, byte[] nonce, long counter, int rounds, int variant) throws CryptoException {
        int[] state = this.state;
        boolean extended = variant == 1;
        // Plain mode accepts 16- or 32-byte keys with an 8-byte nonce; extended mode requires a
        // 32-byte key and a 24-byte nonce.
        if (!extended && key.length != 32 && key.length != 16) {
            throw new CryptoException(AlgoNames.formatIntTriple12(0, 37, 21));
        } else if (extended && key.length != 32) {
            throw new CryptoException(AlgoNames.formatIntTriple12(37, 31, 68));
        } else if (!extended && nonce.length != 8) {
            throw new CryptoException(AlgoNames.formatIntTriple12(68, 34, 99));
        } else if (extended && nonce.length != 24) {
            throw new CryptoException(AlgoNames.formatIntTriple12(102, 36, 43));
        } else {
            boolean shortKey = key.length == 16;

            int i;
            for(i = 0; i < 4; ++i) {
                // Indices 0, 5, 10 and 15 take the constants.
                state[i * 5] = shortKey ? TAU[i] : SIGMA[i];
            }

            state[1] = readIntLE(key, 0);
            state[2] = readIntLE(key, 4);
            state[3] = readIntLE(key, 8);
            state[4] = readIntLE(key, 12);
            // A 16-byte key fills both key halves with the same four words.
            state[11] = readIntLE(key, shortKey ? 0 : 16);
            state[12] = readIntLE(key, shortKey ? 4 : 20);
            state[13] = readIntLE(key, shortKey ? 8 : 24);
            state[14] = readIntLE(key, shortKey ? 12 : 28);
            state[6] = readIntLE(nonce, 0);
            state[7] = readIntLE(nonce, 4);
            // The 64-bit counter splits into a low word at 8 and a high word at 9.
            state[8] = (int)counter;
            state[9] = (int)(counter >>> 32);
            if (extended) {
                // derive a subkey from the first 16 nonce bytes, then continue with the last 8
                state[8] = readIntLE(nonce, 8);
                state[9] = readIntLE(nonce, 12);
                int[] mixed = new int[16];
                byte[] scratch = new byte[64];
                doubleRoundCore(20, state, mixed, scratch);
                // Subtracting the state undoes the feed-forward in doubleRoundCore, leaving the
                // raw diagonal and middle words, which become the new key.
                state[1] = mixed[0] - state[0];
                state[2] = mixed[5] - state[5];
                state[3] = mixed[10] - state[10];
                state[4] = mixed[15] - state[15];
                state[11] = mixed[6] - state[6];
                state[12] = mixed[7] - state[7];
                state[13] = mixed[8] - state[8];
                state[14] = mixed[9] - state[9];
                state[6] = readIntLE(nonce, 16);
                state[7] = readIntLE(nonce, 20);
                state[8] = (int)counter;
                state[9] = (int)(counter >>> 32);
            }

            this.rounds = rounds;
            this.keystreamPos = 0;
        }
    }

    /**
     * Encrypts and decrypts alike, since XOR with the same keystream is its own inverse.
     */
    public void transform(byte[] data) throws Exception {
        int[] state = this.state;
        int[] work = this.workState;
        byte[] block = this.keystreamBlock;
        int pos = this.keystreamPos;
        int rounds = this.rounds;

        for(int i = 0; i < data.length; ++i) {
            int blockPos = (i + pos) % 64;
            // A new block is generated only on a 64-byte boundary. With keystreamPos 60 and 10
            // bytes, four bytes use the previous block, the fifth triggers a new one, and the
            // position ends at 6.
            if (blockPos == 0) {
                doubleRoundCore(rounds, state, work, block);
                state[8]++;
                // Carries into the high counter word when the low word wraps to zero.
                if (state[8] == 0) {
                    ++state[9];
                }
            }

            data[i] = (byte)(block[blockPos] ^ data[i]);
        }

        this.keystreamPos = this.keystreamPos + data.length & 63;
    }
}
