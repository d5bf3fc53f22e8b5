package app.text;

/**
 * One precomputed point of the twisted Curve448 form: valueA = Y - X, valueB = Y + X and
 * valueC = 2 * d * T, each over the same denominator (CryptoTables divides it out).
 */
public class TableEntry {
    public int[] valueA = new int[16];
    public int[] valueB = new int[16];
    public int[] valueC = new int[16];
}
