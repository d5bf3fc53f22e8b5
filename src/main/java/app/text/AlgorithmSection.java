package app.text;

/**
 * A named algorithm: SEQUENCE of an object identifier and its parameters, as ChainDecoder.
 */
public class AlgorithmSection extends ChainDecoder {
}
