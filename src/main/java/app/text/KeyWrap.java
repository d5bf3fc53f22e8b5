/*
 * Wraps and unwraps key material under a key-encryption key. RuntimeConfig.strongMode chooses
 * between the JCE Cipher wrap path and a local loop over an AES engine. The local path keeps an
 * 8-byte register seeded with DEFAULT_IV ahead of the 8-byte key blocks and runs six passes over
 * the blocks, mixing in a step counter. On unwrap it checks that the register comes back equal to
 * the IV. cipherWrap creates one Cipher on first use, keeps it in the cipher field and reuses it
 * on later calls.
 */
package app.text;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class KeyWrap {
    /**
     * Unwrap compares the recovered register with these eight bytes; a mismatch means a wrong key
     * or altered input.
     */
    public static final byte[] DEFAULT_IV = {-90, -90, -90, -90, -90, -90, -90, -90};
    public Cipher cipher;

    /**
     * Writes value big-endian into eight bytes starting at off, lowest byte at off+7. For value
     * 13, only b[off+7] is nonzero.
     */
    public static void writeLong(long value, byte[] b, int off) {
        for (int i = 7; i >= 0; i--) {
            b[off + i] = (byte) (((long) 255) & value);
            value >>>= 8;
        }
    }

    // Wraps a key under the key-encryption key: through the JCE cipher when
    // strongMode is set, else with the local key wrap rounds.
    public byte[] wrap(byte[] key, byte[] secretKey, int off, int len) throws Exception {
        if (RuntimeConfig.strongMode) {
            return cipherWrap(key, null, secretKey, off, len, true);
        }
        byte[] iv = DEFAULT_IV;
        // The key must be at least two 8-byte blocks and a whole number of blocks, so 16, 24 or 32
        // bytes pass and 20 fails.
        if (len < 16 || len % 8 != 0 || iv.length != 8) {
            throw new CryptoException(StringTable.decodeString(0, 15, 113));
        }
        CipherSuiteParams c = new AesEngine();
        c.padding = 1;
        c.mode = 2;
        c.setKey(key);
        StreamTransform bcipher = c.decrypt();
        // The output is the register followed by the key blocks, eight bytes longer than the input
        // key.
        byte[] res = new byte[len + 8];
        byte[] awork = new byte[16];
        int k = len / 8;
        System.arraycopy(iv, 0, res, 0, 8);
        System.arraycopy(secretKey, off, res, 8, len);
        // The step counter t is k*ss+i and runs from 1 to 6k. A 16-byte key has k=2, so there are
        // 12 steps, t goes from 1 to 12 and the result is 24 bytes.
        for (int ss = 0; ss <= 5; ss++) {
            for (int i = 1; i <= k; i++) {
                System.arraycopy(res, 0, awork, 0, 8);
                int lI = i * 8;
                System.arraycopy(res, lI, awork, 8, 8);
                bcipher.transformInto(awork, 0, 16, awork, 0);
                // The counter is written over the register and then XORed with the first half of
                // the transformed block, which gives the new register.
                writeLong((k * ss) + i, res, 0);
                for (int chunk = 0; chunk < 8; chunk++) {
                    res[chunk] = (byte) (res[chunk] ^ awork[chunk]);
                }
                // The second half of the transformed block replaces key block i, at byte offset
                // 8*i in res.
                System.arraycopy(awork, 8, res, lI, 8);
            }
        }
        return res;
    }

    // Unwraps a key; the local path checks the recovered IV before
    // returning the raw key bytes.
    public byte[] unwrap(byte[] key, byte[] secretKey, int off, int len) throws Exception {
        if (RuntimeConfig.strongMode) {
            return cipherWrap(key, null, secretKey, off, len, false);
        }
        byte[] iv = DEFAULT_IV;
        if (len < 16 || len % 8 != 0 || iv.length != 8) {
            throw new CryptoException(StringTable.decodeString(15, 15, 1));
        }
        CipherSuiteParams c = new AesEngine();
        c.padding = 1;
        c.mode = 2;
        c.setKey(key);
        StreamTransform bcipher = c.encrypt();
        byte[] res = new byte[len - 8];
        byte[] abuf = new byte[8];
        byte[] awork = new byte[16];
        // k counts key blocks, one fewer than the input blocks: 24 input bytes give k=2 and a
        // 16-byte result.
        int k = (len / 8) - 1;
        System.arraycopy(secretKey, off, abuf, 0, 8);
        System.arraycopy(secretKey, off + 8, res, 0, len - 8);
        // Runs the steps in reverse, t from 6k down to 1, XORing the counter into the register
        // before each transform.
        for (int ss = 5; ss >= 0; ss--) {
            for (int i = k; i > 0; i--) {
                writeLong((k * ss) + i, awork, 0);
                for (int chunk = 0; chunk < 8; chunk++) {
                    awork[chunk] = (byte) (abuf[chunk] ^ awork[chunk]);
                }
                int lI = (i - 1) * 8;
                System.arraycopy(res, lI, awork, 8, 8);
                bcipher.transformInto(awork, 0, 16, awork, 0);
                System.arraycopy(awork, 0, abuf, 0, 8);
                System.arraycopy(awork, 8, res, lI, 8);
            }
        }
        // If the register differs from DEFAULT_IV in any byte the input is rejected, so mis-keyed
        // or corrupted data returns no key bytes.
        for (int i = 0; i < 8; i++) {
            if (iv[i] != abuf[i]) {
                throw new CryptoException(StringTable.decodeString(30, 23, 71));
            }
        }
        return res;
    }

    public final byte[] cipherWrap(byte[] hexKey, byte[] iv, byte[] secretKey, int off, int len, boolean isWrap) throws CryptoException {
        // Only a null, empty or default IV is accepted; any other IV raises a CodecException.
        if (iv != null && iv.length != 0 && !Arrays.equals(DEFAULT_IV, iv)) {
            throw new CodecException(StringTable.decodeString(53, 35, 127));
        }
        try {
            // The Cipher is created once per instance. init runs again on every use, so the
            // key-encryption key can change between calls.
            if (this.cipher == null) {
                this.cipher = Cipher.getInstance(StringTable.decodeString(88, 5, 59), StringTable.decodeString(93, 6, 28));
            }

            SecretKeySpec kek = new SecretKeySpec(hexKey, StringTable.decodeString(99, 3, 32));
            if (isWrap) {
                SecretKeySpec secrestKey = new SecretKeySpec(secretKey, off, len, StringTable.decodeString(102, 3, 28));
                // Mode 3 is Cipher.WRAP_MODE. The key spec covers only bytes off to off+len of
                // secretKey.
                this.cipher.init(3, kek);
                return this.cipher.wrap(secrestKey);
            } else if (off != 0 || secretKey.length != len) {
                byte[] array = new byte[len];
                System.arraycopy(secretKey, off, array, 0, len);
                secretKey = array;
                this.cipher.init(4, kek);
                return this.cipher.unwrap(secretKey, StringTable.decodeString(105, 3, 26), 3).getEncoded();
            } else {
                this.cipher.init(4, kek);
                return this.cipher.unwrap(secretKey, StringTable.decodeString(105, 3, 26), 3).getEncoded();
            }
        } catch (Exception ce) {
            throw new CryptoException(ce.getMessage());
        }
    }
}
