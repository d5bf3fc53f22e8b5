package app.text;

/**
 * The object identifier that KeyInfoSequence and KeyBlobEncoder write before a key's own one: a
 * hidden lookup built as KeyTypeNames' entries are, with placeholder arguments, so like them it
 * fails at class initialization.
 */
public class ObjectIds {
    public static final String KEY_ALGORITHM = AlgoNames.formatIntTriple(0, 17, 0);
}
