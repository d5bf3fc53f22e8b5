package app.text;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A MAC from the platform's javax.crypto.Mac, chosen by name: what ProtocolFactory, the registry
 * over the platform providers, hands out where FormatRegistry gives its own HMACs.
 */
public class HmacEngine extends Mac2 {
    public Mac mac;
    public String algorithm;

    public HmacEngine(String algorithm) throws CryptoException {
        this.algorithm = algorithm;
        try {
            mac = Mac.getInstance(algorithm);
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
        offset = mac.getMacLength() * 8;
    }

    @Override
    public void setKey(byte[] key) throws CryptoException {
        keyBytes = key == null ? new byte[0] : key.clone();
        try {
            mac.init(new SecretKeySpec(keyBytes.length == 0 ? new byte[1] : keyBytes, algorithm));
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
    }

    @Override
    public void reset() {
        mac.reset();
    }

    @Override
    public void update(byte[] in, int off, int len) {
        mac.update(in, off, len);
    }

    @Override
    public byte[] doFinal() {
        digest = mac.doFinal();
        return digest;
    }
}
