package app.text;

/**
 * MD5 (RFC 1321), the 128-bit digest that CascadeCipher puts first.
 */
public class JpegHeaderCodec extends BlockCipher {
    public int[] state = new int[4];
    public byte[] block = new byte[64];
    public int blockOffset;
    public long byteCount;
    public boolean finalized;

    /** T[i] = floor(2^32 * |sin(i + 1)|). */
    public static final int[] SINES = new int[64];
    public static final int[] SHIFTS = {7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21};

    static {
        for (int i = 0; i < 64; i++) {
            SINES[i] = (int) (long) (Math.abs(StrictMath.sin(i + 1)) * 4294967296.0);
        }
    }

    public JpegHeaderCodec() {
        offset = 128;
        reset();
    }

    @Override
    public void reset() {
        state[0] = 0x67452301;
        state[1] = 0xEFCDAB89;
        state[2] = 0x98BADCFE;
        state[3] = 0x10325476;
        blockOffset = 0;
        byteCount = 0;
        finalized = false;
    }

    @Override
    public void update(byte[] in, int off, int len) {
        while (len > 0) {
            int n = Math.min(len, 64 - blockOffset);
            System.arraycopy(in, off, block, blockOffset, n);
            blockOffset += n;
            byteCount += n;
            off += n;
            len -= n;
            if (blockOffset == 64) {
                processBlock();
            }
        }
    }

    @Override
    public byte[] doFinal() {
        if (!finalized) {
            long bits = byteCount << 3;
            block[blockOffset++] = (byte) 0x80;
            if (blockOffset > 56) {
                while (blockOffset < 64) {
                    block[blockOffset++] = 0;
                }
                processBlock();
            }
            while (blockOffset < 56) {
                block[blockOffset++] = 0;
            }
            for (int i = 0; i < 8; i++) {
                block[56 + i] = (byte) (bits >>> (8 * i));
            }
            processBlock();
            finalized = true;
        }
        buffer = new byte[16];
        for (int i = 0; i < 16; i++) {
            buffer[i] = (byte) (state[i >>> 2] >>> (8 * (i & 3)));
        }
        return buffer;
    }

    public void processBlock() {
        int[] x = new int[16];
        for (int i = 0; i < 16; i++) {
            x[i] = (block[i * 4] & 0xFF) | (block[i * 4 + 1] & 0xFF) << 8
                    | (block[i * 4 + 2] & 0xFF) << 16 | (block[i * 4 + 3] & 0xFF) << 24;
        }
        int a = state[0], b = state[1], c = state[2], d = state[3];
        for (int i = 0; i < 64; i++) {
            int f;
            int g;
            switch (i >> 4) {
                case 0:
                    f = (b & c) | (~b & d);
                    g = i;
                    break;
                case 1:
                    f = (d & b) | (~d & c);
                    g = (5 * i + 1) & 15;
                    break;
                case 2:
                    f = b ^ c ^ d;
                    g = (3 * i + 5) & 15;
                    break;
                default:
                    f = c ^ (b | ~d);
                    g = (7 * i) & 15;
                    break;
            }
            int sum = a + f + SINES[i] + x[g];
            a = d;
            d = c;
            c = b;
            b = b + Integer.rotateLeft(sum, SHIFTS[(i >> 4) * 4 + (i & 3)]);
        }
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
        blockOffset = 0;
    }
}
