package app.text;

/**
 * Rijndael decryption (128-, 192- or 256-bit blocks) in the modes of PaddedCipherMode:
 * Aes256Settings' encrypt() transform; HuffmanBlock is the other way.
 */
public class BlockCipherEngine extends PaddedCipherMode {
    public int[] forward = new int[120];
    public int[] inverse = new int[120];
    public int rounds;

    public BlockCipherEngine(byte[] key, byte[] iv, int mode, int padding, int blockBytes, int unitBits) {
        super(iv, blockBytes, blockBytes, mode, padding, unitBits);
        rounds = CipherCore.prepare(key, blockBytes, forward, inverse);
        finished = true;
    }

    @Override
    public void cipherBlock() throws Exception {
        // The stream modes run the cipher forward on both sides.
        if (mode == 3 || mode == 4 || mode == 6) {
            CipherCore.process(blockBuffer, forward, rounds, blockSize);
        } else {
            CipherCore.processInverse(blockBuffer, inverse, rounds, blockSize);
        }
    }
}
