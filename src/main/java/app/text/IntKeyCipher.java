/*
 * Runs an 8-byte block cipher through the mode handling in BlockCipherMode. The constructor
 * expands the key into 32 round-key ints once, and each processBlock call transforms blockBuffer
 * with them.
 */
package app.text;

// 算法加密分组
public class IntKeyCipher extends BlockCipherMode {
    public int[] roundKeys;

    public IntKeyCipher(byte[] key, byte[] iv, int mode, int mechanism, int padAlgorithm) {
        super(iv, 8, 8, mode, mechanism, padAlgorithm);
        roundKeys = new int[32];
        BytesPacker.expandKey(key, 0, roundKeys);
        this.finished = true;
    }

    // Processes one 8-byte block with the round keys.
    @Override
    public void processBlock() throws Exception {
        BytesPacker.cryptBlock(this.blockBuffer, this.roundKeys);
    }
}
