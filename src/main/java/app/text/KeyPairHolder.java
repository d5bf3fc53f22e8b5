/*
 * Holds two byte sinks and a version, compared by content: equals needs equal bytes in both sinks
 * and the same version, and hashCode hashes only the left bytes, which keeps it consistent with
 * equals.
 */
package app.text;

public class KeyPairHolder extends Base {
    public ByteSink leftKey = new ByteSink();
    public ByteSink rightKey = new ByteSink();
    public int version = 2;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof KeyPairHolder) {
            KeyPairHolder o = (KeyPairHolder) other;
            return o.leftKey.equalsBytes(this.leftKey.toByteArray())
                && o.rightKey.equalsBytes(this.rightKey.toByteArray())
                && o.version == this.version;
        } else {
            return super.equals(other);
        }
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(leftKey.toByteArray());
    }
}
