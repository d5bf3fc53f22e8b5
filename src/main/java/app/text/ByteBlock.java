package app.text;

/**
 * An AEAD transform (AbstractCipherEngine.createEngine*): getBytes and setBytes read and set the
 * authentication tag.
 */
public interface ByteBlock extends StreamTransform {
    byte[] getBytes();

    void setBytes(byte[] tag);
}
