package app.text;

public class HandshakeFailure extends AbstractHmac {
  public HandshakeFailure() throws CryptoException {
    super(IntFormatter.xorDecodeSubstring("", 0, 9, 96), null);
  }
}
