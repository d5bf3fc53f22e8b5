package app.text;

/**
 * Triple DES decryption (EDE, a 16- or 24-byte key) in the modes of PaddedCipherMode:
 * TripleDesCipher's encrypt() transform; ThreeKeyCipher is the other way.
 */
public class DesEdeCipher extends PaddedCipherMode {
    public int[] keyA = new int[32];
    public int[] keyB = new int[32];
    public int[] keyC;

    public DesEdeCipher(byte[] key, byte[] iv, int mode, int padding, int unitBits) {
        super(iv, 8, 8, mode, padding, unitBits);
        BytesPacker.readWords(key, 0, keyA);
        BytesPacker.readWords(key, 8, keyB);
        if (key.length == 24) {
            keyC = new int[32];
            BytesPacker.readWords(key, 16, keyC);
        } else {
            keyC = keyA;
        }
        finished = true;
    }

    @Override
    public void cipherBlock() throws Exception {
        if (mode == 3 || mode == 4 || mode == 6) {
            TripleDesCipher.decryptBlock(blockBuffer, keyA, keyB, keyC);
        } else {
            TripleDesCipher.encryptBlock(blockBuffer, keyA, keyB, keyC);
        }
    }
}
