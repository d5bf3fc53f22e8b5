/*
 * Holds eight byte arrays that can each be null; all start null and the class has no behaviour.
 */
package app.text;

public class KeyMaterial {
    public byte[] encKey = null;
    public byte[] macKey = null;
    public byte[] encIv = null;
    public byte[] macIv = null;
    public byte[] salt = null;
    public byte[] nonceBytes = null;
    public byte[] aadBytes = null;
    public byte[] tagBytes = null;

    public KeyMaterial() {
        // No-op constructor for pure key object.
    }
}
