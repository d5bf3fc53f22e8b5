package app.text;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The PKCS #12 key derivation (RFC 7292 appendix B.2) with the named digest: keys (ID 1) and IVs
 * (ID 2) from a password and a salt. The password is its BMPString with a closing NUL (B.1); "\0"
 * stands for no password bytes at all, the other form of an empty password.
 */
public class PbeKeyDeriver {
    public byte[] salt = RuntimeConfig.EMPTY_BYTES;
    public String hashName = "";
    public String password = "";

    public byte[] deriveKey(int iterations, int length) {
        return derive(1, iterations, length);
    }

    public byte[] deriveIv(int iterations, int length) {
        return derive(2, iterations, length);
    }

    public byte[] derive(int id, int iterations, int length) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(hashName);
        } catch (Exception e) {
            throw new CodecException(e, 271, CodecException.messageOf(e));
        }
        int u = digest.getDigestLength();
        // The digest's block size: 64 bytes up to SHA-256, 128 for SHA-384 and SHA-512.
        int v = u <= 32 ? 64 : 128;
        byte[] pass = password.equals("\0") ? RuntimeConfig.EMPTY_BYTES
                : HexUtil.concat(password.getBytes(StandardCharsets.UTF_16BE), new byte[2]);
        byte[] input = HexUtil.concat(fill(salt, v), fill(pass, v));
        byte[] d = new byte[v];
        java.util.Arrays.fill(d, (byte) id);
        byte[] out = new byte[length];
        for (int done = 0; done < length; done += u) {
            digest.update(d);
            byte[] a = digest.digest(input);
            for (int r = 1; r < iterations; r++) {
                a = digest.digest(a);
            }
            System.arraycopy(a, 0, out, done, Math.min(u, length - done));
            // Each v-byte block of the input becomes (block + B + 1) mod 2^(8v), B being A repeated.
            byte[] b = fill(a, v);
            for (int j = 0; j < input.length; j += v) {
                int carry = 1;
                for (int k = v - 1; k >= 0; k--) {
                    carry += (input[j + k] & 255) + (b[k] & 255);
                    input[j + k] = (byte) carry;
                    carry >>>= 8;
                }
            }
        }
        return out;
    }

    /** data repeated to the next multiple of v bytes (nothing for empty data). */
    public static byte[] fill(byte[] data, int v) {
        byte[] out = new byte[(data.length + v - 1) / v * v];
        for (int i = 0; i < out.length; i++) {
            out[i] = data[i % data.length];
        }
        return out;
    }
}
