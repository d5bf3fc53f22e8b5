/*
 * Encrypts 8-byte blocks by XORing each one with bytes from an Rc4Cipher keyed once in the
 * constructor; the IV goes only to the superclass.
 */
package app.text;

public class CfbStreamCipher extends BlockCipherMode {
    public Rc4Cipher keystream;

    public CfbStreamCipher(byte[] key, byte[] iv, int mode, int padding) {
        super(iv, 0x8, 0x8, mode, padding, 0x8);

        keystream = new Rc4Cipher();
        keystream.initKey(key);

        this.directMode = true;
        this.finished = true;
    }

    @Override
    public void processBlock() throws Exception {
        CipherEngine.xorKeystream(blockBuffer, keystream);
    }

}
