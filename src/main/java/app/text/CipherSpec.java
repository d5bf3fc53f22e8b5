/*
 * Describes a cipher with a fixed 256-bit key, a 512-bit block and padding 1, and builds
 * counter-based engines for it. prepareKey fills the key with 32 random bytes and prepareData
 * fills the data with 64. encryptBlock and decryptBlock read mode, padding and nonce when they are
 * called, so nonce must be set before either is used.
 */
package app.text;

public class CipherSpec extends AbstractBitCipher {
    public long nonce = 0;

    public CipherSpec() {
        this.keyRanges = new Triplet[]{new Triplet(256, 256, 0)};
        this.blockRanges = new Triplet[]{new Triplet(512, 512, 0)};
        this.blockLength = 512;
        this.bitLength = 512;
        this.keyLength = 256;
        this.padding = 1;
    }

    // Fills the key with random bytes of the key length.
    @Override
    public void prepareKey() throws CryptoException {
        setKey(DigestRegistry.newRandomBytes(this.keyLength / 8));
    }

    @Override
    public void setData(byte[] iv) {
        // The array is cloned so that later changes to the caller's array do not reach the stored
        // data.
        this.data = iv.clone();
    }

    @Override
    public void prepareData() throws CryptoException {
        setData(DigestRegistry.newRandomBytes(this.blockLength / 8));
    }

    @Override
    public StreamTransform encryptBlock(byte[] key2, byte[] key3) throws CryptoException {
        return new CounterCipherEngine(key2, key3, this.mode, this.padding, this.nonce);
    }

    @Override
    public StreamTransform decryptBlock(byte[] key2, byte[] key3) throws CryptoException {
        return new CounterDecryptEngine(key2, key3, this.mode, this.padding, this.nonce);
    }
}
