/*
 * HMAC whose underlying digest is created by DigestRegistry.getCipherSpec from the requested name.
 */
package app.text;

public class BytesCipherSource extends AbstractHmac {
    public BytesCipherSource(byte[] key) throws CryptoException {
        super(IntFormatter3.formatIntsC(467, 3, 102), key);
    }

    @Override
    public BlockCipher newDigest(String name) throws CryptoException {
        return DigestRegistry.getCipherSpec(name);
    }
}
