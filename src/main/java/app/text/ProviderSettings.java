package app.text;

/**
 * The provider that KeyHolder.getKeyFactory names in strong mode: a hidden lookup with placeholder
 * arguments, as AlgorithmNames' entries are.
 */
public class ProviderSettings {
    public static final String defaultProvider = AlgoNames.formatIntTriple(2195, 20, 0);
}
