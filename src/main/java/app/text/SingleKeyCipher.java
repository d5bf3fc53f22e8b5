/*
 * Block cipher mode with 8-byte blocks. The constructor unpacks the key into 32 round-key words
 * through BytesPacker. cipherBlock uses writeWords for modes 3, 4 and 6 and readWordsFull for all
 * others.
 */
package app.text;

/**
 * Модель одинарного DES
 */
public class SingleKeyCipher extends PaddedCipherMode {

  public int[] roundKey; //DOC Ключ

  /**
   * Ключевание буфера текущего шифра DES
   * @param source ключ
   */
  public SingleKeyCipher(byte[] source, byte[] vector,
  int flags, int mode, int offset) {

    super(vector, 8, 8, flags, mode, offset);
    this.roundKey = new int[32];
    BytesPacker.readWords(source, 0, this.roundKey);
    this.finished = true;
  }
  

  @Override
  public void cipherBlock() throws Exception {
    if (this.mode == 4 || this.mode  == 3 || this.mode == 6) {
      BytesPacker.writeWords(blockBuffer, this.roundKey);
    } else {
      BytesPacker.readWordsFull(blockBuffer, this.roundKey);
    }
  }
}
