package app.text;

// Hidden-string lookup: delegates to IntFormatter.xorDecodeSubstring, as its siblings do.
public class StringDecoder {

    public static String decode(String source, int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring(source, a, b, c);
    }
}
