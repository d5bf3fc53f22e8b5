package app.text;

public class IntFormatter4 {

    public static String formatInts(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatTriple(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }
}
