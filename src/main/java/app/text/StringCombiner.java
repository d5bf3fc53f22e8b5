package app.text;

// The primitive IntFormatter4's packThree and packThreeAlt call: it delegates to IntFormatter's.
public class StringCombiner {

    public static String xorDecodeSubstring(String source, int index, int length, int keySeed) {
        return IntFormatter.xorDecodeSubstring(source, index, length, keySeed);
    }
}
