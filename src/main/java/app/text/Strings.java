package app.text;

// Hidden-string lookup that UdpClient calls: it delegates to IntFormatter.xorDecodeSubstring, as
// its siblings do.
public class Strings {

    public static String formatTripleSuffix(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }
}
