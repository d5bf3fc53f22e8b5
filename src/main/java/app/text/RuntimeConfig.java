package app.text;

/**
 * Settings that the whole SDK reads.
 */
public abstract class RuntimeConfig {

    /** Shared empty array: the start value of buffers that grow on demand. */
    public static final byte[] EMPTY_BYTES = new byte[0];

    /** When set, the weak legacy ciphers (DES, RC2) refuse to run. */
    public static boolean strongMode = false;

    /**
     * When set, the legacy uses go ahead: SHA-1 (Sha1Digest), random padding (BlockCipherMode
     * padding 5) and CipherEngine's transforms; otherwise they refuse (code 702). Nothing in the SDK
     * sets it.
     */
    public static boolean verifyEnabled;

    /** When set, CipherEngine takes keys from 8 bits, and CipherSpec2 from 32; else from 112. */
    public static boolean checkEnabled;
    public static boolean zlibEnabled;

    /** 2 makes DigestRegistry's random bytes come from the registry's second generator. */
    public static int mode;
}
