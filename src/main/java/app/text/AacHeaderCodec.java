package app.text;

/**
 * SHA-512 (FIPS 180-4) over 128-byte blocks, and the base of the digests that share its rounds
 * with other initial values and output lengths (offset, in bits): HashState384, LongKeyedDigest
 * (SHA-512/256), LongStateDigest (SHA-512/224).
 */
public class AacHeaderCodec extends BlockCipher {
    public long[] state = new long[8];
    public byte[] block = new byte[128];
    public int blockOffset;
    /** Message length in bytes; the 128-bit length field takes its bit count. */
    public long byteCount;
    public boolean finalized;

    public static final long[] ROUND_CONSTANTS = {
        0x428A2F98D728AE22L, 0x7137449123EF65CDL, 0xB5C0FBCFEC4D3B2FL, 0xE9B5DBA58189DBBCL,
        0x3956C25BF348B538L, 0x59F111F1B605D019L, 0x923F82A4AF194F9BL, 0xAB1C5ED5DA6D8118L,
        0xD807AA98A3030242L, 0x12835B0145706FBEL, 0x243185BE4EE4B28CL, 0x550C7DC3D5FFB4E2L,
        0x72BE5D74F27B896FL, 0x80DEB1FE3B1696B1L, 0x9BDC06A725C71235L, 0xC19BF174CF692694L,
        0xE49B69C19EF14AD2L, 0xEFBE4786384F25E3L, 0x0FC19DC68B8CD5B5L, 0x240CA1CC77AC9C65L,
        0x2DE92C6F592B0275L, 0x4A7484AA6EA6E483L, 0x5CB0A9DCBD41FBD4L, 0x76F988DA831153B5L,
        0x983E5152EE66DFABL, 0xA831C66D2DB43210L, 0xB00327C898FB213FL, 0xBF597FC7BEEF0EE4L,
        0xC6E00BF33DA88FC2L, 0xD5A79147930AA725L, 0x06CA6351E003826FL, 0x142929670A0E6E70L,
        0x27B70A8546D22FFCL, 0x2E1B21385C26C926L, 0x4D2C6DFC5AC42AEDL, 0x53380D139D95B3DFL,
        0x650A73548BAF63DEL, 0x766A0ABB3C77B2A8L, 0x81C2C92E47EDAEE6L, 0x92722C851482353BL,
        0xA2BFE8A14CF10364L, 0xA81A664BBC423001L, 0xC24B8B70D0F89791L, 0xC76C51A30654BE30L,
        0xD192E819D6EF5218L, 0xD69906245565A910L, 0xF40E35855771202AL, 0x106AA07032BBD1B8L,
        0x19A4C116B8D2D0C8L, 0x1E376C085141AB53L, 0x2748774CDF8EEB99L, 0x34B0BCB5E19B48A8L,
        0x391C0CB3C5C95A63L, 0x4ED8AA4AE3418ACBL, 0x5B9CCA4F7763E373L, 0x682E6FF3D6B2B8A3L,
        0x748F82EE5DEFB2FCL, 0x78A5636F43172F60L, 0x84C87814A1F0AB72L, 0x8CC702081A6439ECL,
        0x90BEFFFA23631E28L, 0xA4506CEBDE82BDE9L, 0xBEF9A3F7B2C67915L, 0xC67178F2E372532BL,
        0xCA273ECEEA26619CL, 0xD186B8C721C0C207L, 0xEADA7DD6CDE0EB1EL, 0xF57D4F7FEE6ED178L,
        0x06F067AA72176FBAL, 0x0A637DC5A2C898A6L, 0x113F9804BEF90DAEL, 0x1B710B35131C471BL,
        0x28DB77F523047D84L, 0x32CAAB7B40C72493L, 0x3C9EBE0A15C9BEBCL, 0x431D67C49C100D4CL,
        0x4CC5D4BECB3E42B6L, 0x597F299CFC657E2AL, 0x5FCB6FAB3AD6FAECL, 0x6C44198C4A475817L
    };

    public AacHeaderCodec() {
        offset = 512;
        reset();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AacHeaderCodec copy = new AacHeaderCodec();
        copyTo(copy);
        return copy;
    }

    public void copyTo(AacHeaderCodec copy) {
        System.arraycopy(state, 0, copy.state, 0, 8);
        System.arraycopy(block, 0, copy.block, 0, 128);
        copy.blockOffset = blockOffset;
        copy.byteCount = byteCount;
        copy.finalized = finalized;
        copy.offset = offset;
    }

    /** The SHA-512 initial hash value; the subclasses put their own after it. */
    public void initConstants() {
        state[0] = 0x6A09E667F3BCC908L;
        state[1] = 0xBB67AE8584CAA73BL;
        state[2] = 0x3C6EF372FE94F82BL;
        state[3] = 0xA54FF53A5F1D36F1L;
        state[4] = 0x510E527FADE682D1L;
        state[5] = 0x9B05688C2B3E6C1FL;
        state[6] = 0x1F83D9ABFB41BD6BL;
        state[7] = 0x5BE0CD19137E2179L;
    }

    @Override
    public void reset() {
        blockOffset = 0;
        byteCount = 0;
        finalized = false;
        initConstants();
    }

    @Override
    public void update(byte[] in, int off, int len) {
        while (len > 0) {
            int n = Math.min(len, 128 - blockOffset);
            System.arraycopy(in, off, block, blockOffset, n);
            blockOffset += n;
            byteCount += n;
            off += n;
            len -= n;
            if (blockOffset == 128) {
                processBlock();
            }
        }
    }

    @Override
    public byte[] doFinal() {
        if (!finalized) {
            long bits = byteCount << 3;
            long high = byteCount >>> 61;
            block[blockOffset++] = (byte) 0x80;
            if (blockOffset > 112) {
                while (blockOffset < 128) {
                    block[blockOffset++] = 0;
                }
                processBlock();
            }
            while (blockOffset < 112) {
                block[blockOffset++] = 0;
            }
            for (int i = 0; i < 8; i++) {
                block[112 + i] = (byte) (high >>> (56 - 8 * i));
                block[120 + i] = (byte) (bits >>> (56 - 8 * i));
            }
            processBlock();
            finalized = true;
        }
        buffer = new byte[offset / 8];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = (byte) (state[i >>> 3] >>> (56 - 8 * (i & 7)));
        }
        return buffer;
    }

    public void processBlock() {
        long[] w = new long[80];
        for (int t = 0; t < 16; t++) {
            long v = 0;
            for (int b = 0; b < 8; b++) {
                v = (v << 8) | (block[t * 8 + b] & 0xFF);
            }
            w[t] = v;
        }
        for (int t = 16; t < 80; t++) {
            long s0 = Long.rotateRight(w[t - 15], 1) ^ Long.rotateRight(w[t - 15], 8) ^ (w[t - 15] >>> 7);
            long s1 = Long.rotateRight(w[t - 2], 19) ^ Long.rotateRight(w[t - 2], 61) ^ (w[t - 2] >>> 6);
            w[t] = w[t - 16] + s0 + w[t - 7] + s1;
        }
        long a = state[0], b = state[1], c = state[2], d = state[3];
        long e = state[4], f = state[5], g = state[6], h = state[7];
        for (int t = 0; t < 80; t++) {
            long t1 = h + (Long.rotateRight(e, 14) ^ Long.rotateRight(e, 18) ^ Long.rotateRight(e, 41))
                    + ((e & f) ^ (~e & g)) + ROUND_CONSTANTS[t] + w[t];
            long t2 = (Long.rotateRight(a, 28) ^ Long.rotateRight(a, 34) ^ Long.rotateRight(a, 39))
                    + ((a & b) ^ (a & c) ^ (b & c));
            h = g;
            g = f;
            f = e;
            e = d + t1;
            d = c;
            c = b;
            b = a;
            a = t1 + t2;
        }
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
        state[4] += e;
        state[5] += f;
        state[6] += g;
        state[7] += h;
        blockOffset = 0;
    }
}
