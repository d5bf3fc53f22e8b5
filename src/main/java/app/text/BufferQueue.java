package app.text;

/**
 * An elliptic-curve key as the JWE header (CryptoParams' ephemeral key) and the key agreement of
 * StreamTask pass it: a KeyParams whose type is the curve index (0 P-256, 1 P-384, 2 P-521 and
 * the others of KeyParams), publicKey and sharedKey the point's x and y, secretKey the private
 * value.
 */
public class BufferQueue {
    public KeyParams params = new KeyParams();

    public void clear() {
        params.reset();
    }

    public void copyFrom(BufferQueue other) {
        params.copyFrom(other.params, true);
    }

    /** Takes key's values, its private ones only with withPrivate. */
    public void loadFrom(KeyParams key, boolean withPrivate) {
        params.copyFrom(key, withPrivate);
    }

    /** The curve index (KeyParams.type). */
    public int getIndex() {
        return params.type;
    }

    public void setKind(int kind) {
        params.type = kind;
    }

    /** Neither the public point nor a private value is set. */
    public boolean isEmpty() {
        return !params.isComplete() && !params.hasEncodedKey();
    }

    public boolean isPrivate() {
        return params.hasEncodedKey();
    }

    public boolean isPublicOnly() {
        return !isPrivate();
    }
}
