package app.text;

/**
 * The object identifier that KeyInfoSequence and KeyBlobEncoder write before a key's own one. Its
 * text is not in the first commit: it is a lookup built as KeyTypeNames' entries are, with
 * placeholder arguments, and like them it stays hidden and fails at class initialization.
 */
public class ObjectIds {
    public static final String KEY_ALGORITHM = AlgoNames.formatIntTriple(0, 17, 0);
}
