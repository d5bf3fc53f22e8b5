package app.text;

/**
 * Base of CcmMode: the inputs of one CCM operation (RFC 3610) with AES.
 */
public class AeadCipher {
    public static class CcmParameters {
        public byte[] key;
        public byte[] nonce;
        public byte[] associatedData;
        /** The tag to check when decrypting; encrypting writes the tag into it. */
        public byte[] tag;
        public int tagLength;
    }
}
