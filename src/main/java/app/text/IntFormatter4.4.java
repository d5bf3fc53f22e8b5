package app.text;

public class IntFormatter4 {

    public static String joinInts2(int i, int i1, int i2) {
        return ChallengeHelper.xorDecodeSubstring("",
                i, i1, i2);
    }
}
