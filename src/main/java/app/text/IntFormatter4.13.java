package app.text;

public class IntFormatter4 {
     public static String joinThreeInts(int i, int i1, int i2) {
          return IntFormatter.xorDecodeSubstring("", i, i1, i2);
     }

     public static String formatThreeInts(int i, int i1, int i2) {
          return IntFormatter.xorDecodeSubstring("", i, i1, i2);
     }
}
