/*
 * An AbstractHmac built from a fixed encoded name string and a null second argument.
 */
package app.text;

public class DecodeFailure extends AbstractHmac {
  public DecodeFailure() throws CryptoException {
    super(IntFormatter.xorDecodeSubstring("", 0, 6, 57), null);
  }
}
