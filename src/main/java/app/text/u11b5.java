package app.text;

// Hidden-string lookup that Cookie calls: it delegates to IntFormatter.xorDecodeSubstring, as its
// siblings do.
public class u11b5 {

    public static String ᒅ(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }
}
