/*
 * Configures an AbstractBitCipher for a 64-bit block with a 128-bit default key. It draws random
 * key and data bytes on demand and creates encrypting or decrypting block transforms from the
 * caller's key and IV. The constructor sets the ranges, lengths, mode and padding that prepareKey,
 * prepareData and the two transform factories read later. Changing keyLength or blockLength
 * therefore changes how many random bytes those methods draw.
 */
package app.text;

public class CipherSpec2 extends AbstractBitCipher {
    /** Passed to the transforms as their feedback width (BlockCipherMode2.unitBits). */
    public int blockBits;

    @Override
    public void prepareKey() throws CryptoException {
        // keyLength is 128, so this is a random 16-byte key.
        byte[] keyBytes = DigestRegistry.newRandomBytes(keyLength / 8);
        super.setKey(keyBytes);
    }


    @Override
    public StreamTransform encryptBlock(byte[] key, byte[] iv) throws CryptoException {
        // Creates a new transform on every call, taking mode, padding and blockBits as they are at
        // that moment.
        return new SymmetricBlockCipher(key, iv, mode, padding, blockBits);
    }

    @Override
    public void prepareData() throws CryptoException {
        // blockLength is 64, giving 8 random bytes.
        setData(DigestRegistry.newRandomBytes(blockLength / 8));
    }

    @Override
    public StreamTransform decryptBlock(byte[] key, byte[] iv) throws CryptoException {
        return new DecryptingBlockCipher(key, iv, mode, padding, blockBits);
    }

    public CipherSpec2() {
        // The lower key bound is 32 when RuntimeConfig.zlibEnabled is set and 112 otherwise. The
        // upper bound is 448 either way.
        keyRanges = new Triplet[]{new Triplet(RuntimeConfig.zlibEnabled ? 32 : 112, 448, 1)};
        // Block size is fixed at 64, with equal lower and upper bounds.
        blockRanges = new Triplet[]{new Triplet(64, 64, 0)};
        blockLength = 64;
        blockBits = 64;
        keyLength = 16 * 8;
        mode = 1;
        padding = 1;
    }

    @Override
    public void setKey(byte[] keyBytes) throws CryptoException {
        super.setKey(keyBytes);
    }
}
