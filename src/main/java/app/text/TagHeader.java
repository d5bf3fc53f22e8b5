package app.text;

/**
 * TaggedNode's first element, a named algorithm: SEQUENCE of an object identifier and its
 * parameters, as ChainDecoder.
 */
public class TagHeader extends ChainDecoder {
}
