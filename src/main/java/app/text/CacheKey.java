package app.text;

// Hidden-string lookups: each one delegates to IntFormatter.xorDecodeSubstring, as its siblings do.
public class CacheKey {

    public static String decodeString(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String decodeRc2String(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }
}
