/*
 * Sets up a cipher with a fixed 128-bit block and keys of 128 to 256 bits, making random keys and
 * data of the configured bit lengths and passing key, IV, mode, padding and ivSize to
 * SymmetricBlockEngine for encryption and to TeaCipher for decryption.
 */
package app.text;

public class AesCipherSpec extends AbstractBitCipher {
    /** Passed to the transforms as their feedback width (BlockCipherMode2.unitBits). */
    public int ivSize;

    @Override
    public void prepareKey() throws CryptoException {
        // keyLength is in bits, so the default 256 gives a 32-byte random key.
        super.setKey(DigestRegistry.newRandomBytes(this.keyLength / 8));
    }
    @Override
    public void setKey(byte[] key) throws CryptoException {
        super.setKey(key);
    }
    @Override
    public StreamTransform encryptBlock(byte[] key, byte[] iv) throws CryptoException {
        return new SymmetricBlockEngine(key, iv, this.mode, this.padding, this.ivSize);
    }
    @Override
    public void prepareData() throws CryptoException {
        setData(DigestRegistry.newRandomBytes(this.blockLength / 8));
    }
    @Override
    public StreamTransform decryptBlock(byte[] key, byte[] iv) throws CryptoException {
        return new TeaCipher(key, iv, this.mode, this.padding, this.ivSize);
    }
    public AesCipherSpec() {
        // Defaults are a 256-bit key within the 128 to 256 range, and a block and ivSize of 128
        // bits each.
        keyRanges = new Triplet[]{new Triplet(128, 256, 8)};
        blockRanges = new Triplet[]{new Triplet(128, 128, 0)};
        blockLength = 128;
        ivSize = 128;
        keyLength = 256;
        mode = 1;
        padding = 1;
    }
}
