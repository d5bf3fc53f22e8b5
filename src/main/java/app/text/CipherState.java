/*
 * Holds one direction of a cipher. init creates its CipherSuite from a mode id and the encrypt
 * flag, sequence is handed out post-increment, and reset marks the state closed and restarts the
 * count at 0. init must run before getOutput or setKey, because both dereference stream.
 */
package app.text;

public class CipherState {
  public boolean closed = false;
  public long sequence = 0;
  public boolean encrypt = true;
  public int mode;
  public CipherSuite stream;

  public long nextSequence() {
    // Returns the current value and then advances it, so the first call after reset yields 0.
    return sequence++;
  }

  public void init(int modeId) throws Exception {
    stream = CipherSuite.create(modeId, encrypt);
  }

  public boolean isClosed() {
    return closed;
  }

  public byte[] getOutput() {
    return stream.output;
  }

  public void reset() {
    closed = true;
    sequence = 0;
  }

  public void setKey(byte[] key) throws CryptoException {
    byte[] existing = stream.cipherKey;
    DigestRegistry.applyBytes(existing, key);
    stream.keyBytes = key;
  }
}
