/*
 * Plain holder of cipher parameters; the empty constructor leaves every field zero, and the full
 * constructor copies its ten arguments without checking them.
 */
package app.text;

/**
 * Cipher parameters
 */
public class CipherParams
{

    // -- Fields ----------------------------------------------------------------------------------

    public int iterations;
    public int keySizeStep;
    public int minKeySize;
    public int maxKeySize;
    public int minIvSize;
    public int maxIvSize;
    public int saltSize;
    public int tagSize;
    public int blockSize;
    public int rounds;

    // -- Construction ----------------------------------------------------------------------------

    public CipherParams()
    {}

    /**
     * Argument order differs from field order: min, max and step key sizes come first, then IV min
     * and max, block, salt, iterations, tag and rounds, so new CipherParams(128, 256, 64, ...)
     * sets keySizeStep to 64.
     */
    public CipherParams(int minKeySize, int maxKeySize, int keySizeStep,
        int minIvSize, int maxIvSize, int blockSize, int saltSize,
        int iterations, int tagSize, int rounds)
    {
        this.minKeySize = minKeySize;
        this.maxKeySize = maxKeySize;
        this.minIvSize = minIvSize;
        this.maxIvSize = maxIvSize;
        this.keySizeStep = keySizeStep;
        this.blockSize = blockSize;
        this.saltSize = saltSize;
        this.iterations = iterations;
        this.tagSize = tagSize;
        this.rounds = rounds;
    }
}
