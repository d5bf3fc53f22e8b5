/*
 * Holds one Attribute, which is created empty, built from key and certificate arguments, or taken
 * as given; clone gives a holder around a clone of that attribute.
 */
package app.text;

/**
 * Wraps an Attribute.
 */
public class ProtocolHolder implements Cloneable {
    public Attribute config = null;

    public ProtocolHolder() {
        config = new Attribute();
    }

    /**
     * Create a copy holding a clone of the attribute
     */
    @Override
    public Object clone() throws java.lang.CloneNotSupportedException {
        // The copy holds the result of config.clone() rather than the same reference.
        return new ProtocolHolder((Attribute) config.clone());
    }

    public ProtocolHolder(int keyType, String certName, String opensslPW, String certPath)
            throws ErrorCodeException {
        try {
            config = new Attribute(keyType, certName, opensslPW, certPath);
        } catch (CodecException e) {
            // A CodecException from building the Attribute reaches callers wrapped in
            // ErrorCodeException.
            throw new ErrorCodeException(e);
        }
    }

    /**
     * The reference is stored as given; a null here makes clone throw.
     */
    public ProtocolHolder(Attribute cert) {
        config = cert;
    }

}
