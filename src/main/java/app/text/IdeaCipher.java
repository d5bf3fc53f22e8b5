/*
 * Expands the key once into 52 short subkeys and encrypts the 8-byte block held in blockBuffer
 * with them. The iv, mode, padding and feedback settings go to the mode base class.
 */
package app.text;

public class IdeaCipher extends BlockCipherMode {
    public short[] subkeys = new short[52];

    public IdeaCipher(byte[] key, byte[] iv, int mode, int padding, int feedback) {
        super(iv, 8, 8, mode, padding, feedback);
        BlockCipher.expandKey(key, this.subkeys);
        this.finished = true;
    }

    @Override
    public void processBlock() throws Exception {
        BlockCipher.encryptBlock(this.blockBuffer, this.subkeys);
    }
}
