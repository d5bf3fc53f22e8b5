package app.text;

// Hidden-string lookups: each one delegates to IntFormatter.xorDecodeSubstring, as its siblings do.
public class StringPool {

    public static String formatIntsD(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String decode(String source, int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring(source, a, b, c);
    }
}
