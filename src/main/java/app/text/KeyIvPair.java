package app.text;

/**
 * Pairs a key byte array with an IV byte array; both fields start null and are set by the caller.
 */
public class KeyIvPair {
  public byte key[];
  public byte iv[];
}
