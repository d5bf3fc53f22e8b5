/*
 * Wraps a block cipher mode around TeaUtil. The constructor loads the key into four round-key
 * words, and each processBlock call runs TeaUtil.encryptBlock on the inherited blockBuffer with
 * the round count passed in, which replaces the default of 32.
 */
package app.text;

public class AesStream extends BlockCipherMode {
  public int[] roundKeys = new int[4];
  public int rounds = 32;

  public AesStream(byte[] key, byte[] iv, int mode, int padding, int rounds, int pad) {
    super(iv, 8, 8, mode, padding, pad);
    TeaUtil.loadKey(key, roundKeys);
    this.rounds = rounds;
    this.finished = true;
  }

  @Override
  public void processBlock() throws Exception {
    TeaUtil.encryptBlock(blockBuffer, this.roundKeys, this.rounds);
  }
}
