/*
 * Sets up a 128-bit block cipher with a 256-bit default key, mode 1 and padding 1, and builds
 * matching engines for each direction. Mode 7 selects XtsEngine, with its boolean giving the
 * direction; every other mode goes to KeyedBlockCipher or DecryptEngine along with padding and
 * feedbackBits.
 */
package app.text;

public class CipherSuiteParams extends AbstractBitCipher {

    public int feedbackBits;

    public CipherSuiteParams() {
        this.keyRanges = new Triplet[]{new Triplet(128, 256, 64)};
        this.blockRanges = new Triplet[]{new Triplet(128, 128, 0)};
        this.blockLength = 128;
        this.feedbackBits = 128;
        this.keyLength = 256;
        this.mode = 1;
        this.padding = 1;

    }

    @Override
    public void prepareKey() throws CryptoException {
        // 256 / 8 gives 32 random bytes by default.
        this.setKey(DigestRegistry.newRandomBytes(keyLength / 8));
    }

    @Override
    public StreamTransform encryptBlock(byte[] key, byte[] iv) throws CryptoException {
        if (this.mode == 7) {
            return new XtsEngine(key, false);
        } else {
            return new KeyedBlockCipher(key, iv, mode, padding, feedbackBits);
        }
    }

    @Override
    public void prepareData() throws CryptoException {
        // Exactly one block of random bytes: 128 / 8 = 16.
        this.setData(DigestRegistry.newRandomBytes(blockLength / 8));
    }

    @Override
    public StreamTransform decryptBlock(byte[] key, byte[] iv) throws CryptoException {
        if (this.mode == 7) {
            return new XtsEngine(key, true);
        } else {
            return new DecryptEngine(key, iv, mode, padding, feedbackBits);
        }
    }

}
