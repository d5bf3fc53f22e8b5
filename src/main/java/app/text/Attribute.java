package app.text;

/**
 * The certificate object of the key store and TLS stages (4 and 5), which write the rest of it.
 * Stage 3 reads only KIND_FOUR, the algorithm name of EncodedPrivateKey: a hidden lookup with
 * placeholder arguments, as AlgorithmNames' entries are.
 */
public class Attribute {
    public static final String KIND_FOUR = AlgoNames.formatIntTriple(2215, 20, 0);

    /** The index an attribute listening to a connection gets back with each event. */
    public int attribIndex;

    /**
     * An event for an attribute that listens to a connection (SslSocketConnection's auth listener:
     * a ServerAuthData). A host's attribute overrides it; this one takes no action.
     */
    public void handle(Object source, int index, Object event) {
    }
}
