package app.text;

/**
 * The algorithm names that ECPrivateKeyImpl, ECPublicKeyImpl and DhPublicKey report: hidden lookups
 * built as KeyTypeNames' named entries are, continuing the run past them with placeholder lengths,
 * so they fail at class initialization.
 */
public class AlgorithmNames {
    public static final String EC = AlgoNames.formatIntTriple(2155, 20, 0);
    public static final String dhAlgorithm = AlgoNames.formatIntTriple(2175, 20, 0);
}
