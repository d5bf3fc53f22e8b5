package app.text;

/**
 * One JWE-style message as CipherRunner reads and writes it in its five dot-separated parts
 * (header, wrapped key, IV, ciphertext, tag) and CcmCipher seals and opens it: the header
 * (params), the wrapped content key (payload), the IV (nonce), the ciphertext (body), the tag,
 * and additional authenticated data (aad) beside the header's own.
 */
public class ChannelSettings {
    public CryptoParams params = new CryptoParams();
    public ByteSink payload = new ByteSink();
    public ByteSink nonce = new ByteSink();
    public ByteSink body = new ByteSink();
    public ByteSink tag = new ByteSink();
    public ByteSink aad = new ByteSink();
}
