package app.text;

/**
 * The certificate object of the key store and TLS stages (4 and 5), which write the rest of it.
 * Stage 3 reads only KIND_FOUR, the algorithm name of EncodedPrivateKey: a hidden lookup with
 * placeholder arguments, as AlgorithmNames' entries are.
 */
public class Attribute {
    public static final String KIND_FOUR = AlgoNames.formatIntTriple(2215, 20, 0);
}
