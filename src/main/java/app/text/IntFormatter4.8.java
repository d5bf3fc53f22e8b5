package app.text;

public class IntFormatter4 {
    public static String join(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }
}
