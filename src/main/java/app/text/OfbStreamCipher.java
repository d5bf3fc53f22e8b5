/*
 * Encrypts 8-byte blocks in a PaddedCipherMode by XORing each one with bytes from an Rc4Cipher
 * keyed once; the IV goes only to the superclass.
 */
package app.text;

public class OfbStreamCipher extends PaddedCipherMode {
    public Rc4Cipher keystream;

    public OfbStreamCipher(byte[] key, byte[] iv, int mode, int padding) {
        super(iv, 0x8, 0x8, mode, padding, 8);

        keystream = new Rc4Cipher();
        keystream.initKey(key);

        this.directMode = true;
        this.finished = true;
    }

    @Override
    public void cipherBlock() throws Exception {
        CipherEngine.xorKeystream(blockBuffer, keystream);
    }
}
