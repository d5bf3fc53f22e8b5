package app.text;

// Hidden-string lookup that KeyInfoDecoder calls: it delegates to IntFormatter.xorDecodeSubstring,
// as its siblings do.
public class u198c {

    public static String ᕮ(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }
}
