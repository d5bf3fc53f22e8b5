package app.text;

/**
 * Keccak sponge (FIPS 202): the 1600-bit state as 5 x 5 lanes, state[x][y]. Input is absorbed
 * rateBytes at a time; offset gives the output length in bits. Padding follows padMode: 0 gives
 * the original Keccak padding (0x01), any other value SHA-3's (0x06). Keccak pads for SHAKE.
 */
public abstract class HashSponge extends BlockCipher {
    public long[][] state = new long[5][5];
    public int rateBytes;
    /** Pending input that does not fill a block yet, and its length. */
    public byte[] inputBuffer = new byte[200];
    public int bufferLength;
    public byte[] hashValue;
    public int padMode = 1;

    public static final long[] ROUND_CONSTANTS = {
        0x0000000000000001L, 0x0000000000008082L, 0x800000000000808AL, 0x8000000080008000L,
        0x000000000000808BL, 0x0000000080000001L, 0x8000000080008081L, 0x8000000000008009L,
        0x000000000000008AL, 0x0000000000000088L, 0x0000000080008009L, 0x000000008000000AL,
        0x000000008000808BL, 0x800000000000008BL, 0x8000000000008089L, 0x8000000000008003L,
        0x8000000000008002L, 0x8000000000000080L, 0x000000000000800AL, 0x800000008000000AL,
        0x8000000080008081L, 0x8000000000008080L, 0x0000000080000001L, 0x8000000080008008L
    };
    /** Rotation of lane [x][y]. */
    public static final int[][] ROTATIONS = {
        {0, 36, 3, 41, 18}, {1, 44, 10, 45, 2}, {62, 6, 43, 15, 61}, {28, 55, 25, 21, 56}, {27, 20, 39, 8, 14}
    };

    public void setPadMode(int mode) {
        this.padMode = mode;
    }

    @Override
    public void reset() {
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 5; y++) {
                state[x][y] = 0;
            }
        }
        bufferLength = 0;
    }

    public void copyTo(HashSponge other) {
        for (int x = 0; x < 5; x++) {
            System.arraycopy(state[x], 0, other.state[x], 0, 5);
        }
        System.arraycopy(inputBuffer, 0, other.inputBuffer, 0, inputBuffer.length);
        other.bufferLength = bufferLength;
        other.rateBytes = rateBytes;
        other.offset = offset;
        other.padMode = padMode;
    }

    @Override
    public void update(byte[] in, int off, int len) {
        while (len > 0) {
            int n = Math.min(len, rateBytes - bufferLength);
            System.arraycopy(in, off, inputBuffer, bufferLength, n);
            bufferLength += n;
            off += n;
            len -= n;
            if (bufferLength == rateBytes) {
                absorbBlocks(inputBuffer, rateBytes);
                bufferLength = 0;
            }
        }
    }

    /** XORs each whole rateBytes block of data[0, length) into the state and permutes. */
    public void absorbBlocks(byte[] data, int length) {
        for (int start = 0; start + rateBytes <= length; start += rateBytes) {
            for (int i = 0; i < rateBytes / 8; i++) {
                long lane = 0;
                for (int b = 7; b >= 0; b--) {
                    lane = (lane << 8) | (data[start + i * 8 + b] & 0xFF);
                }
                state[i % 5][i / 5] ^= lane;
            }
            permute();
        }
    }

    public void permute() {
        long[][] a = state;
        long[] c = new long[5];
        long[][] b = new long[5][5];
        for (int round = 0; round < 24; round++) {
            for (int x = 0; x < 5; x++) {
                c[x] = a[x][0] ^ a[x][1] ^ a[x][2] ^ a[x][3] ^ a[x][4];
            }
            for (int x = 0; x < 5; x++) {
                long d = c[(x + 4) % 5] ^ Long.rotateLeft(c[(x + 1) % 5], 1);
                for (int y = 0; y < 5; y++) {
                    a[x][y] ^= d;
                }
            }
            for (int x = 0; x < 5; x++) {
                for (int y = 0; y < 5; y++) {
                    b[y][(2 * x + 3 * y) % 5] = Long.rotateLeft(a[x][y], ROTATIONS[x][y]);
                }
            }
            for (int x = 0; x < 5; x++) {
                for (int y = 0; y < 5; y++) {
                    a[x][y] = b[x][y] ^ (~b[(x + 1) % 5][y] & b[(x + 2) % 5][y]);
                }
            }
            a[0][0] ^= ROUND_CONSTANTS[round];
        }
    }

    @Override
    public byte[] doFinal() {
        byte[] last = new byte[rateBytes];
        System.arraycopy(inputBuffer, 0, last, 0, bufferLength);
        last[bufferLength] ^= (byte) (padMode == 0 ? 0x01 : 0x06);
        last[rateBytes - 1] ^= (byte) 0x80;
        absorbBlocks(last, rateBytes);
        hashValue = new byte[offset / 8];
        for (int i = 0; i < hashValue.length; i++) {
            hashValue[i] = (byte) (state[(i / 8) % 5][i / 40] >>> (8 * (i % 8)));
        }
        bufferLength = 0;
        return hashValue;
    }
}
