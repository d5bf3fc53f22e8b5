package app.text;

/**
 * Holder for key byte arrays.
 */
public class KeyBlock {
    /**
     * Plain holder; every field starts null and nothing checks or links them.
     */
    public byte[] keyData = null;

    public byte[] publicKey = null;

    public byte[] privateKey = null;

    public byte[] sharedSecret = null;

    public byte[] signature = null;
}
