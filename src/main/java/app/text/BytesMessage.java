package app.text;

public class BytesMessage extends AbstractHmac {
    public BytesMessage(byte[] payload) throws CryptoException {
        super(IntFormatter.xorDecodeSubstring("\u001b\u0001\u000bz", 0, 4, 76), payload);
    }
}
