package app.text;

public class ThreeKeyCipher extends BlockCipherMode {

  public int[] keyA; //DOC Ключ A
  public int[] keyB; //DOC Ключ B
  public int[] keyC; //DOC Ключ C

 /**
  * Тройной DES с двумя или тремя ключами
  * 
  * @param source ключ (16 или 24 байта)
  */
  public ThreeKeyCipher(byte[] source, byte[] vector,
    int flags, int mode, int offset) {

    super(vector, 8, 8, flags, mode, offset);
    this.keyA = new int[32];
    this.keyB = new int[32];
    this.keyC = new int[32];

    BytesPacker.readWords(source, 0, this.keyA);
    BytesPacker.readWords(source, 8, this.keyB);

    if (source.length == 24) {
      this.keyC = new int[32];
      BytesPacker.readWords(source, 16, this.keyC);
    } else {
      this.keyC = this.keyA;
    }

    this.finished = true;
  }

  @Override
  public void processBlock() throws Exception {
    TripleDesCipher.decryptBlock(this.blockBuffer, this.keyA, this.keyB, this.keyC);
  }
}
