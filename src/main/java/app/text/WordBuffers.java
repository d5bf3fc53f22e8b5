/*
 * Bundles five independent 16-int arrays, each zero-filled on construction and publicly
 * reassignable.
 */
package app.text;

public class WordBuffers {
    public int[] wordsA = new int[16];
    public int[] wordsB = new int[16];
    public int[] wordsC = new int[16];
    public int[] wordsD = new int[16];
    public int[] wordsE = new int[16];

    public WordBuffers() {
    }
}
