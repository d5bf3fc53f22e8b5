package app.text;

// Hidden-string lookups: each one delegates to IntFormatter.xorDecodeSubstring, as its siblings do.
public class ArrayUtil {

    public static String formatTripleSpaced(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatRange(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }
}
