package app.text;

/**
 * Blowfish encryption in the modes of BlockCipherMode: CipherSpec2's decrypt() transform
 * (SymmetricBlockCipher holds the cipher and is the other way).
 */
public class DecryptingBlockCipher extends BlockCipherMode {
    public int[] state = new int[SymmetricBlockCipher.STATE_WORDS];

    public DecryptingBlockCipher(byte[] key, byte[] iv, int mode, int padding, int unitBits) {
        super(iv, 8, 8, mode, padding, unitBits);
        SymmetricBlockCipher.expandKey(key, state);
        finished = true;
    }

    @Override
    public void processBlock() throws Exception {
        SymmetricBlockCipher.crypt(blockBuffer, state, false);
    }
}
