/*
 * Wraps java.security.MessageDigest behind the BlockCipher update and doFinal calls. The
 * constructor stores the provider, puts the registry's size for the name in the inherited offset,
 * upper-cases the name and calls reset, which fetches a fresh digest instance from the named
 * provider or, when that is null, the highest-priority one. Lookup and update failures are
 * rethrown as CryptoException with only the message.
 */
package app.text;

import java.security.MessageDigest;

public class MessageDigestCalculator extends BlockCipher {
    public String algorithm;
    public MessageDigest messageDigest = null;
    public String provider;

    public MessageDigestCalculator(String algorithmName, String providerName) throws CryptoException {
        this.provider = providerName;
        this.offset = DigestRegistry.getKeySizeForName(algorithmName);
        this.algorithm = algorithmName.toUpperCase();
        reset();
    }

    @Override // app.text.BlockCipher
    public void reset() throws CryptoException {
        try {
            if (this.provider == null) {
                this.messageDigest = MessageDigest.getInstance(this.algorithm);
            } else {
                this.messageDigest = MessageDigest.getInstance(this.algorithm, this.provider);
            }
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
    }

    @Override // app.text.BlockCipher
    public void update(byte[] data, int offset, int length) throws CryptoException {
        try {
            this.messageDigest.update(data, offset, length);
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
    }

    @Override // app.text.BlockCipher
    public byte[] doFinal() throws CryptoException {
        // digest() also resets the MessageDigest, so the next update starts a new hash.
        return this.messageDigest.digest();
    }
}
