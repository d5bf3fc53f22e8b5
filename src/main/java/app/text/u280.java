package app.text;

// Hidden-string lookup that ConvertingListIterator calls: it delegates to
// IntFormatter.xorDecodeSubstring, as its siblings do.
public class u280 {

    public static String ᢠ(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }
}
