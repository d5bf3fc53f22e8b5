package app.text;

// Hidden-string lookup: delegates to IntFormatter.xorDecodeSubstring, as its siblings do.
public class MessageStrings {

    public static String decode(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }
}
