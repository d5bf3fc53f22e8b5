package app.text;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The TLS 1.0/1.1 pseudo-random function (RFC 2246, 5), which SslHandle derives the 48-byte master
 * secret with: P_MD5 over the first half of the secret XOR P_SHA-1 over the second half, the
 * halves sharing the middle byte when the length is odd.
 */
public class CipherUtils {

    public static byte[] dualCipher(byte[] secret, byte[] seed, int length) throws CryptoException {
        int half = (secret.length + 1) / 2;
        byte[] md5 = expand("HmacMD5", java.util.Arrays.copyOfRange(secret, 0, half), seed, length);
        byte[] sha1 = expand("HmacSHA1", java.util.Arrays.copyOfRange(secret, secret.length - half, secret.length),
                seed, length);
        for (int i = 0; i < length; i++) {
            md5[i] ^= sha1[i];
        }
        return md5;
    }

    /** P_hash(secret, seed) of RFC 2246, cut to length bytes. */
    public static byte[] expand(String algorithm, byte[] secret, byte[] seed, int length) throws CryptoException {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(secret.length == 0 ? new byte[1] : secret, algorithm));
            byte[] out = new byte[length];
            byte[] a = seed;
            for (int done = 0; done < length; ) {
                a = mac.doFinal(a);
                mac.update(a);
                byte[] block = mac.doFinal(seed);
                int n = Math.min(block.length, length - done);
                System.arraycopy(block, 0, out, done, n);
                done += n;
            }
            return out;
        } catch (java.security.GeneralSecurityException e) {
            throw new CryptoException(e.getMessage());
        }
    }
}
