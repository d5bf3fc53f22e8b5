package app.text;

/**
 * AES encryption in the modes of BlockCipherMode: CipherSuiteParams' and AesEngine's decrypt()
 * transform (KeyedBlockCipher is the other way).
 */
public class DecryptEngine extends BlockCipherMode {
    public int[] roundKeys = new int[64];
    public int rounds;

    public DecryptEngine(byte[] key, byte[] iv, int mode, int padding, int feedbackBits) {
        super(iv, 16, 16, mode, padding, feedbackBits);
        rounds = AesEngine.expandKey(key, 0, key.length, roundKeys, new int[64]);
        finished = true;
    }

    @Override
    public void processBlock() throws Exception {
        AesEngine.encryptBlock(blockBuffer, roundKeys, rounds);
    }
}
