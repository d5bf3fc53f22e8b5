/*
 * Adapts AesEngine to PaddedCipherMode: the constructor expands the key into roundKeys once, and
 * cipherBlock processes blockBuffer with them, decrypting for modes 3, 4 and 6 and encrypting
 * otherwise.
 */
package app.text;

/**
 * Block cipher mode with expanded round keys.
 */
public class KeyedBlockCipher extends PaddedCipherMode {
  public int[] roundKeys = new int[64];
  public int rounds = 10;

  /**
   * The same mode test picks which expandKey output array is roundKeys, so it must match
   * cipherBlock's test; rounds comes from expandKey, not from the constructor argument.
   */
  public KeyedBlockCipher(byte[] key, byte[] iv, int blockBits, int rounds, int mode) {
    super(iv, 16, 16, blockBits, rounds, mode);
    if (this.mode == 4 || this.mode == 3 || this.mode == 6) {
      this.rounds = AesEngine.expandKey(key, 0, key.length, roundKeys, new int[64]);
    } else {
      this.rounds = AesEngine.expandKey(key, 0, key.length, new int[64], roundKeys);
    }
    this.finished = true;
  }

  @Override
  public void cipherBlock() throws Exception {
    if (this.mode == 4 || this.mode == 3 || this.mode == 6) {
      AesEngine.decryptBlocks(this.blockBuffer, this.roundKeys, this.rounds);
    } else {
      AesEngine.encryptBlocks(this.blockBuffer, this.roundKeys, this.rounds);
    }
  }
}
