package app.text;

/**
 * The value of a setting that is on: CipherRunner's compression header value, which CcmCipher
 * compresses by. Hidden, as its users' strings are: a lookup with placeholder arguments after
 * StringTable.toTripleString's last entry (2599). The class fails at initialization here.
 */
public class OptionValues {
    public static final String ENABLED = StringTable.toTripleString(2599, 20, 0);
}
