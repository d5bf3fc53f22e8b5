package app.text;

/**
 * ChainCodec's second element, a named algorithm: SEQUENCE of an object identifier and its
 * parameters, as ChainDecoder.
 */
public class StageCodec extends ChainDecoder {
}
