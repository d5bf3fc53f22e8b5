package app.text;

/**
 * A point of the twisted Edwards form of Curve448 (a = -1) in extended coordinates, as KeyMath
 * and CryptoTables use it: buffer2, buffer3 and buffer4 hold X, Y and Z, and T = X * Y / Z is kept
 * as the product buffer1 * buffer5. Each buffer is a field element of sixteen 28-bit limbs.
 */
public class WorkingState {
    public int[] buffer1 = new int[16];
    public int[] buffer2 = new int[16];
    public int[] buffer3 = new int[16];
    public int[] buffer4 = new int[16];
    public int[] buffer5 = new int[16];
}
