/*
 * Abstract base for digest-style transforms, plus static IDEA block helpers. Subclasses supply
 * reset, update and doFinal. The helper methods run those three over an array, an array range or a
 * stream. Each helper stores the doFinal result in the public buffer field and returns a copy of
 * it or of the input.
 */
package app.text;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Arrays;

public abstract class BlockCipher implements StreamTransform {
    static {
        IntFormatter2.formatTripleAlt(0, 3, 109);
        IntFormatter2.formatTripleAlt(3, 4, 14);
        IntFormatter2.formatTripleAlt(7, 6, 72);
        IntFormatter2.formatTripleAlt(13, 6, 19);
    }
    public static final String NAME = IntFormatter2.formatTripleAlt(19, 6, 25);
    public static final String TAG = IntFormatter2.formatTripleAlt(25, 6, 6);
	 public int offset = 0;
    public byte[] buffer = new byte[0];

    public BlockCipher() {
    }

    /**
     * Feeds the range to update and, when out is non-null, copies the input bytes unchanged into
     * out at outOff. It always returns len, so the data passes through while it is absorbed.
     */
    public int transformInto(byte[] in, int inOff, int len, byte[] out,
                           int outOff) throws CryptoException {
       update(in, inOff, len);
       if (out != null) {
           System.arraycopy(in, inOff, out, outOff, len);
       }
       return len;
    }

    public byte[] processAll(byte[] data) throws CryptoException {
       return processRange(data, 0, data.length);
    }

    /**
     * Calls reset first so that bytes from earlier update calls do not leak into this result. It
     * returns a clone, so callers cannot change the stored buffer.
     */
    public byte[] processRange(byte[] src, int off, int len) throws CryptoException {
          reset();
          update(src, off, len);
         buffer = doFinal();
       return buffer.clone();
    }

    /**
     * Unlike processRange, this does not reset first, so any bytes fed since the last reset are
     * part of the result stored in buffer. The return value is a copy of the input range, not the
     * doFinal result.
     */
    public byte[] transform(byte[] data, int off, int len) throws CryptoException {
          update(data, off, len);
     buffer = doFinal();
       byte[] res = new byte[len];
       System.arraycopy(data, off, res, 0, len);
       return res;
    }

    /**
     * Reads in 32768-byte chunks and stops at the first read that returns 0 or -1. The stream is
     * left open for the caller.
     */
    public byte[] transformStream(InputStream in) throws CryptoException, IOException {
          reset();
          byte[] buf = new byte[32768];
       int n;
       while ((n = in.read(buf, 0, 32768)) > 0) {
           update(buf, 0, n);
       }
           buffer = doFinal();
       return buffer.clone();
    }

    public abstract void reset() throws CryptoException;
    public abstract void update(byte[] in, int inOff, int len) throws CryptoException;
    public abstract byte[] doFinal() throws CryptoException;
    /**
     * Always true in this base class; subclasses may override it.
     */
    public boolean isFinished() {
       return true;
    }

    // IDEA (IdeaCipher, IdeaDecryptor): 52 16-bit subkeys from a 16-byte key, an 8-byte block of
    // big-endian words, and the inverse modulo 65537 (0 stands for 65536) that the decryption
    // schedule is made of.
    public static void expandKey(byte[] key, short[] subkeys) {
        // Arrays.copyOf pads a shorter key with trailing zeros and truncates a longer one, so k is
        // always a 128-bit unsigned value.
        BigInteger k = new BigInteger(1, Arrays.copyOf(key, 16));
        BigInteger mask = BigInteger.ONE.shiftLeft(128).subtract(BigInteger.ONE);
        for (int i = 0; i < 52; i++) {
            // Every 8 subkeys, rotate the 128-bit key left by 25 bits; the mask drops the bits
            // pushed past bit 127.
            if (i > 0 && i % 8 == 0) {
                k = k.shiftLeft(25).or(k.shiftRight(103)).and(mask);
            }
            // Subkey i takes 16 bits starting at bit 112 - 16*(i%8), so i%8 = 0 is the top word
            // and i%8 = 7 is the lowest word.
            subkeys[i] = (short) k.shiftRight(112 - 16 * (i % 8)).intValue();
        }
    }

    public static int ideaMultiply(int a, int b) {
        a = a == 0 ? 65536 : a;
        b = b == 0 ? 65536 : b;
        // The product is computed in long because 65536*65536 overflows int. A result of 65536 is
        // masked back to 0. For example, a=0 and b=0 give 65536*65536 mod 65537 = 1.
        return (int) ((long) a * b % 65537) & 0xFFFF;
    }

    public static short mulInverse(short value) {
        int x = value & 0xFFFF;
        // Both 0 (standing for 65536, which is -1 mod 65537) and 1 are their own inverses, so they
        // are returned unchanged.
        if (x <= 1) {
            return value;
        }
        return (short) BigInteger.valueOf(x).modInverse(BigInteger.valueOf(65537)).intValue();
    }

    public static void encryptBlock(byte[] block, short[] subkeys) {
        int[] x = new int[4];
        for (int i = 0; i < 4; i++) {
            x[i] = (block[2 * i] & 0xFF) << 8 | (block[2 * i + 1] & 0xFF);
        }
        int k = 0;
        // Each of the 8 rounds uses 6 subkeys, which consumes subkeys 0 to 47. Adding a
        // sign-extended short and masking with 0xFFFF gives the same sum modulo 65536.
        for (int round = 0; round < 8; round++) {
            int x1 = ideaMultiply(x[0], subkeys[k++] & 0xFFFF);
            int x2 = (x[1] + subkeys[k++]) & 0xFFFF;
            int x3 = (x[2] + subkeys[k++]) & 0xFFFF;
            int x4 = ideaMultiply(x[3], subkeys[k++] & 0xFFFF);
            int t0 = ideaMultiply(x1 ^ x3, subkeys[k++] & 0xFFFF);
            int t1 = ideaMultiply((t0 + (x2 ^ x4)) & 0xFFFF, subkeys[k++] & 0xFFFF);
            t0 = (t0 + t1) & 0xFFFF;
            x[0] = x1 ^ t1;
            x[3] = x4 ^ t0;
            // The two middle words are swapped here. The output step below reads x[2] before x[1],
            // which undoes the swap from the last round.
            x[1] = x3 ^ t1;
            x[2] = x2 ^ t0;
        }
        int[] y = {ideaMultiply(x[0], subkeys[48] & 0xFFFF), (x[2] + subkeys[49]) & 0xFFFF,
            (x[1] + subkeys[50]) & 0xFFFF, ideaMultiply(x[3], subkeys[51] & 0xFFFF)};
        for (int i = 0; i < 4; i++) {
            block[2 * i] = (byte) (y[i] >>> 8);
            block[2 * i + 1] = (byte) y[i];
        }
    }
}
