package app.text;

/**
 * A keyed digest as the registries hand it out (CodecFactory.createCipher): a BlockCipher whose key
 * is fed before the data, with offset holding the output length in bits. AbstractHmac builds on it.
 */
public abstract class Mac2 extends BlockCipher {
    /** AbstractHmac's output array and its key after hashing or copying. */
    public byte[] digest;
    public byte[] keyBytes;
    /** The result of the last compute. */
    public byte[] output;

    public abstract void setKey(byte[] key) throws CryptoException;

    /** Feeds the key: DigestRegistry.processUpdate and the PBKDF2 loop hand it over this way. */
    public void update(byte[] key) throws CryptoException {
        setKey(key);
    }

    /** Feeds the last bytes and keeps the MAC in output. */
    public void compute(byte[] data, int off, int len) throws CryptoException {
        update(data, off, len);
        output = doFinal();
    }
}
