package app.text;

/**
 * A precomputed point (table) with its denominator (multiplier, 2 * Z), as KeyMath.setDigest
 * makes it from a WorkingState and KeyMath.addDigest adds it to one.
 */
public class Ed448Digest {
    public TableEntry table = new TableEntry();
    public int[] multiplier = new int[16];
}
