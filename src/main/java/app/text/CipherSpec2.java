package app.text;

public class CipherSpec2 extends BaseCipher {
    @Override
    public void initEncryptKey() throws CryptoException {
        // encryptKeyBits is 128, so this is a random 16-byte key.
        byte[] keyBytes = CryptoHelper.newRandomBytes(encryptKeyBits / 8);
        super.setKey(keyBytes);
    }


    @Override
    public StreamTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException {
        return new SymmetricBlockCipher(key, iv, encryptMode, decryptMode, blockBits);
    }

    @Override
    public void initDecryptKey() throws CryptoException {
        // decryptKeyBits is 64, giving 8 random bytes.
        setDecryptKeyBytes(CryptoHelper.newRandomBytes(decryptKeyBits / 8));
    }

    @Override
    public StreamTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException {
        return new DecryptingBlockCipher(key, iv, encryptMode, decryptMode, blockBits);
    }

    public CipherSpec2() {
        // The first value depends on RuntimeConfig.zlibEnabled: 32 when it is set, 112 otherwise.
        keySizes = new Triplet[]{new Triplet(RuntimeConfig.zlibEnabled ? 32 : 112, 448, 1)};
        blockSizes = new Triplet[]{new Triplet(64, 64, 0)};
        decryptKeyBits = 64;
        blockBits = 64;
        encryptKeyBits = 16 * 8;
        encryptMode = 1;
        decryptMode = 1;
    }

    @Override
    public void setKey(byte[] keyBytes) throws CryptoException {
        super.setKey(keyBytes);
    }
}
