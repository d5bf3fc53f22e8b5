/*
 * Passes the key and a decoded algorithm name to AbstractHmac, adding nothing else.
 */
package app.text;

// 密钥
// 加密模式：
// 算法加密消息认证码（HMAC）
public class SecretKeyParam extends AbstractHmac {
    public SecretKeyParam(byte[] key) throws CryptoException {
        super(IntFormatter.xorDecodeSubstring("", 0, 3, 115), key);
    }
}
