package app.text;

// Builds a string from three integers by calling into IntFormatter.
public class IntFormatter4 {

    public static String joinInts4(int i, int i1, int i2) {
        return IntFormatter.xorDecodeSubstring("",
                i, i1, i2);
    }
}
