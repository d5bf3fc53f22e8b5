/*
 * Sets up a 64-bit block cipher whose key is expanded into 52 sixteen-bit subkeys. Modes 3, 4 and
 * 6 keep the forward schedule. Every other mode builds the inverted schedule that undoes it.
 * cipherBlock then runs the block function over blockBuffer with whichever schedule was stored.
 */
package app.text;

public class IdeaDecryptor extends PaddedCipherMode {
    /**
     * 52 slots hold eight rounds of six subkeys plus a final group of four.
     */
    public short[] subkeys = new short[52];

    public IdeaDecryptor(byte[] keyBytes, byte[] iv, int mode, int paddingMode, int tagLen) {
        super(iv, 8, 8, mode, paddingMode, tagLen);
        // Modes 3, 4 and 6 use the forward schedule; all other modes use the inverse built below.
        if (this.mode == 4 || this.mode == 3 || this.mode == 6) {
            BlockCipher.expandKey(keyBytes, this.subkeys);
        } else {
            // Build the inverted key schedule used for decryption
            short[] tmpKey = new short[52];
            int tIdx = 0;
            BlockCipher.expandKey(keyBytes, tmpKey);
            short firstKey = tmpKey[0];
            short[] inverse = this.subkeys;
            // The first four forward subkeys go, inverted, into the last four slots. Slots 48 and
            // 51 get multiplicative inverses, and slots 49 and 50 get negations modulo 65536.
            inverse[48] = BlockCipher.mulInverse(firstKey);
            tIdx++;
            inverse[49] = (short) ((-tmpKey[tIdx]) & 65535);
            tIdx++;
            inverse[50] = (short) ((-tmpKey[tIdx]) & 65535);
            tIdx++;
            inverse[51] = BlockCipher.mulInverse(tmpKey[tIdx]);
            tIdx++;
            // Walks the groups backwards through 42, 36, … 0, so the forward keys fill the inverse
            // schedule from its end. For example, round 42 consumes tmpKey[4] to tmpKey[9].
            int round = 42;
            while (round >= 0) {
                inverse[round + 4] = tmpKey[tIdx];
                tIdx++;
                inverse[round + 5] = tmpKey[tIdx];
                tIdx++;
                inverse[round] = BlockCipher.mulInverse(tmpKey[tIdx]);
                tIdx++;
                // Every group except the first swaps its two additive keys into slots +2 and +1.
                // The group at 0 keeps them in order.
                if (round > 0) {
                    inverse[round + 2] = (short) ((-tmpKey[tIdx]) & 65535);
                    tIdx++;
                    inverse[round + 1] = (short) ((-tmpKey[tIdx]) & 65535);
                    tIdx++;
                } else {
                    inverse[1] = (short) ((-tmpKey[tIdx]) & 65535);
                    tIdx++;
                    inverse[2] = (short) ((-tmpKey[tIdx]) & 65535);
                    tIdx++;
                }
                inverse[round + 3] = BlockCipher.mulInverse(tmpKey[tIdx]);
                tIdx++;
                round -= 6;
            }
        }
        this.finished = true;
    }

    @Override // app.text.PaddedCipherMode
    public void cipherBlock() throws Exception {
        BlockCipher.encryptBlock(this.blockBuffer, this.subkeys);
    }
}
