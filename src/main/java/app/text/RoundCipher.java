/*
 * Cipher over 8-byte blocks built on PaddedCipherMode, with the key expanded once by
 * GzipReader.expandKey in the constructor. cipherBlock transforms blockBuffer in place. Modes 3, 4
 * and 6 go to GzipReader.processBlock. Any other mode reads four 16-bit words, then runs groups of
 * 5, 6 and 5 mix rounds with a final mix after each of the first two groups, and writes the words
 * back.
 */
package app.text;

public class RoundCipher extends PaddedCipherMode {

    public int[] roundKeys = null;

    public RoundCipher(byte[] keyData, byte[] data, int mode, int paddingFlags, int blockSize) {
        super(data, 8, 8, mode, paddingFlags, blockSize);
        this.roundKeys = GzipReader.expandKey(keyData);
        this.finished = true;
    }

    public void cipherBlock() throws Exception {
        if (this.mode == 4 || this.mode == 3 || this.mode == 6) {
            GzipReader.processBlock(this.blockBuffer, this.roundKeys);
            return;
        }
        byte[] buf = this.blockBuffer;
        int[] keys = this.roundKeys;
        // acc starts at 63 and is passed through every mixRound call, so the order of the rounds
        // matters.
        int acc = 63;
        int[] st = new int[4];
        for (int i = 0; i < 4; i++) {
            st[i] = GzipReader.readWord(buf, i * 2);
        }
        for (int i = 0; i < 5; i++) {
            acc = GzipReader.mixRound(st, keys, acc);
        }
        GzipReader.mixFinal(st, keys);
        for (int i = 0; i < 6; i++) {
            acc = GzipReader.mixRound(st, keys, acc);
        }
        GzipReader.mixFinal(st, keys);
        for (int i = 0; i < 5; i++) {
            // In the last group of rounds, acc is masked to its low 8 bits after each round.
            acc = GzipReader.mixRound(st, keys, acc) & 255;
        }
        for (int i2 = 0; i2 < 4; i2++) {
            GzipReader.writeWord(st[i2], buf, i2 * 2);
        }
    }
}
