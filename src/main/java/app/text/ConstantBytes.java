package app.text;

// Hidden-string lookups of Pkcs12KeyStore: each one delegates to IntFormatter.xorDecodeSubstring, as
// its siblings do.
public class ConstantBytes {

    public static String format(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }
}
