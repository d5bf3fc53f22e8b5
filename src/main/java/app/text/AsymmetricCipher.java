package app.text;

/**
 * The base of RsaEngine: a BaseBlock, whose size and entries hold the key size and the allowed
 * key-size ranges.
 */
public abstract class AsymmetricCipher extends BaseBlock {
}
