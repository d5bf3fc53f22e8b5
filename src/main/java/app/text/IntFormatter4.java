package app.text;

public class IntFormatter4 {
    public static String formatIntTriple(int id, int score, int rank) {
        return IntFormatter.xorDecodeSubstring("",
                id, score, rank);
    }

    public static String formatIntTripleAlt(int id, int total, int count) {
        return IntFormatter.xorDecodeSubstring("",
                id, total, count);
    }
}
