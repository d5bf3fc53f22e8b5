/*
 * Turns three ints into a String by passing them unchanged and in order, together with a string
 * literal, to a static method of another class, then returning that method's result as is. The
 * class keeps no state, so its methods need no call order. Most methods forward to
 * IntFormatter.xorDecodeSubstring. joinInts2, packThree, packThreeAlt and formatTriplet call other
 * targets, so one wrapper can replace another only where the target and literal are the same.
 */
package app.text;

/**
 * The class has no fields and every method is static, so callers use the class name and never need
 * an instance.
 */
public class IntFormatter4 {
    public static String formatIntTriple(int id, int score, int rank) {
        // The names id, score and rank change nothing here, because the values are passed by
        // position as the second to fourth arguments.
        return IntFormatter.xorDecodeSubstring("",
                id, score, rank);
    }

    public static String formatIntTripleAlt(int id, int total, int count) {
        return IntFormatter.xorDecodeSubstring("",
                id, total, count);
    }

    public static String formatInts(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatTriple(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String joinInts(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String joinIntsAlt(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String joinInts2(int i, int i1, int i2) {
        // This goes to ChallengeHelper rather than IntFormatter, so its output follows that
        // class's xorDecodeSubstring, even for the same three ints.
        return ChallengeHelper.xorDecodeSubstring("",
                i, i1, i2);
    }

  /*
   * Static helpers that each delegate to IntFormatter.xorDecodeSubstring with an empty
   * string and their three int arguments.
   */
  public static String formatTriple1(final int _triple, final int _shift1, final int _shift2)
  {
    // formatTriple1, formatTripleSuffix and formatTriple2 have identical bodies. Their final
    // parameters only stop reassignment inside the method and do not affect the call.
    return IntFormatter.xorDecodeSubstring("",
                                           _triple,
                                           _shift1,
                                           _shift2);
  }

  public static String formatTripleSuffix(final int _triple, final int _shift1, final int _shift2)
  {
    return IntFormatter.xorDecodeSubstring("",
                                           _triple,
                                           _shift1,
                                           _shift2);
  }

  public static String formatTriple2(final int _triple, final int _shift1, final int _shift2)
  {
    return IntFormatter.xorDecodeSubstring("",
                                           _triple,
                                           _shift1,
                                           _shift2);
  }

    public static String formatTriple3(int i2, int i16, int i3) {
        return IntFormatter.xorDecodeSubstring("",
        i2, i16, i3);
    }

    public static String formatTripleAlt(int i, int i15, int i17) {
        return IntFormatter.xorDecodeSubstring("",
        i, i15, i17);
    }

    public static String packThree(int x, int y, int z) {
        // Forwards to StringCombiner instead of IntFormatter. packThreeAlt below has the same
        // body, so both give the same result for the same x, y and z.
        return StringCombiner.xorDecodeSubstring("", x, y, z);
    }

    public static String packThreeAlt(int x, int y, int z) {
        return StringCombiner.xorDecodeSubstring("", x, y, z);
    }

    public static String join(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

	public static String formatInts2(int first, int second, int third) {
		return IntFormatter.xorDecodeSubstring("",
				first, second, third);
	}

    // Resolves a string from the three given ints via IntFormatter.
    public static String decode(int i, int i1, int i2) {
        // decode does no work of its own. Any exception from IntFormatter.xorDecodeSubstring
        // passes through unchanged because nothing here catches it.
        return IntFormatter.xorDecodeSubstring("",
                i, i1, i2);
    }

    public static String formatInts4(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String joinInts3(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String buildInts(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String toTripleString(int first, int second, int third) {
        return IntFormatter.xorDecodeSubstring("",
                first, second, third);
    }

     public static String joinThreeInts(int i, int i1, int i2) {
          return IntFormatter.xorDecodeSubstring("", i, i1, i2);
     }

     public static String formatThreeInts(int i, int i1, int i2) {
          return IntFormatter.xorDecodeSubstring("", i, i1, i2);
     }

    public static String formatTriplet(int firstValue, int secondValue, int delta) {
        // This is the only method that calls formatOffsetWithKey rather than xorDecodeSubstring.
        // It passes firstValue, secondValue and delta in that order after the literal.
        return IntFormatter.formatOffsetWithKey("",
                firstValue,
                secondValue,
                delta);
    }

    // Builds a string from three integers by calling into IntFormatter.
    public static String joinInts4(int i, int i1, int i2) {
        return IntFormatter.xorDecodeSubstring("",
                i, i1, i2);
    }

    public static String formatInts5(int first, int second, int third) {
        return IntFormatter.xorDecodeSubstring("",
                first, second, third);
    }

    public static String formatInts3(int first, int second, int third) {
        // The body matches formatInts5 above, so the two methods are interchangeable. Changing
        // either one's target would make them differ.
        return IntFormatter.xorDecodeSubstring("",
                first, second, third);
    }
}
