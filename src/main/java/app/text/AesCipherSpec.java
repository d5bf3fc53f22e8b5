package app.text;

public class AesCipherSpec extends BaseCipher {
    @Override
    public void initKeys() throws CryptoException {
        super.setKey(DigestRegistry.newRandomBytes(this.keySize / 8));
    }
    @Override
    public void setKey(byte[] key) throws CryptoException {
        super.setKey(key);
    }
    @Override
    public StreamTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException {
        return new SymmetricBlockEngine(key, iv, this.minRounds, this.roundsStep, this.ivSize);
    }
    @Override
    public void initBlockKey() throws CryptoException {
        setBlockKey(DigestRegistry.newRandomBytes(this.blockSize / 8));
    }
    @Override
    public StreamTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException {
        return new TeaCipher(key, iv, this.minRounds, this.roundsStep, this.ivSize);
    }
    public AesCipherSpec() {
        keySizes = new Triplet[]{new Triplet(128, 256, 8)};
        blockSizes = new Triplet[]{new Triplet(128, 128, 0)};
        blockSize = 128;
        ivSize = 128;
        keySize = 256;
        minRounds = 1;
        roundsStep = 1;
    }
}
