package app.text;

// Hidden-string lookups: each one delegates to IntFormatter.xorDecodeSubstring, as its siblings do.
public class IntFormatter2 {

    public static String formatTriple3(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String joinInts2(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String joinInts(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatTripleSpaced(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatVersion(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatTripleAlt(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatTripleE(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatTimestampParts(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatTripleB(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatRange(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatTriple(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatTriple2(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String decodeText(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String decodeMessage(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }
}
