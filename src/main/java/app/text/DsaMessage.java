/*
 * Holds the DSA values p, q, g, y and x. getKeyBits reports the bit length of g, or 0 while g is
 * unset.
 */
package app.text;

import java.math.BigInteger;

public class DsaMessage extends KeyHolder {
  public BigInteger p = null;
  public BigInteger g = null;
  public BigInteger y = null;
  public BigInteger x = null;
  public BigInteger q = null;

  public DsaMessage() {
    keyBits = 2;
  }

  @Override
  public int getKeyBits() {
    return g != null ? g.bitLength() : 0;
  }
}
