package app.text;

/**
 * Settings that the whole SDK reads.
 */
public abstract class RuntimeConfig {

    /** Shared empty array: the start value of buffers that grow on demand. */
    public static final byte[] EMPTY_BYTES = new byte[0];

    /** When set, the weak legacy ciphers (DES, RC2) refuse to run. */
    public static boolean strongMode = false;
}
