package app.text;

// Hidden-string lookups: each one delegates to IntFormatter.xorDecodeSubstring, as its siblings do.
public class AlgoNames {

    public static String formatIntTriple(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatIntTriple02(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatIntTriple06(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatIntTriple07(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatIntTriple10(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatIntTriple11(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatIntTriple12(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatIntTriple14(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatIntTriple15(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatIntTriple16(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatIntTriple18(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatIntTriple21(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String decodeString(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }
}
