package app.text;

/**
 * Holds two 16-element int arrays, words and roundKeys, which start zeroed for each new instance.
 */
public class IntBlockState {
    public int[] words = new int[16];
    public int[] roundKeys = new int[16];
}
