package app.text;

/*
 * Static helpers that each delegate to IntFormatter.xorDecodeSubstring with an empty
 * string and their three int arguments.
 */
public class IntFormatter4
{
  public static String formatTriple1(final int _triple, final int _shift1, final int _shift2)
  {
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
}
