package app.text;

public class CipherSuiteParams extends BaseCipher {

    public CipherSuiteParams() {
        this.keySizes = new Triplet[]{new Triplet(128, 256, 64)};
        this.ivSizes = new Triplet[]{new Triplet(128, 128, 0)};
        this.blockBits = 128;
        this.feedbackBits = 128;
        this.keyBits = 256;
        this.mode = 1;
        this.padding = 1;

    }

    @Override
    public void generateKey() throws CryptoException {
        this.setKeyBytes(CryptoHelper.newRandomBytes(keyBits / 8));
    }

    @Override
    public StreamTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException {
        if (this.mode == 7) {
            return new XtsEngine(key, false);
        } else {
            return new KeyedBlockCipher(key, iv, mode, padding, feedbackBits);
        }
    }

    @Override
    public void generateIv() throws CryptoException {
        this.setSecret(CryptoHelper.newRandomBytes(blockBits / 8));
    }

    @Override
    public StreamTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException {
        if (this.mode == 7) {
            return new XtsEngine(key, true);
        } else {
            return new DecryptEngine(key, iv, mode, padding, feedbackBits);
        }
    }

}
