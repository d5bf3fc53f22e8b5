/*
 * Wraps an encoded DH public value with its RoundsParameterSpec; getEncoded writes a
 * KeyRecordWriter record whose name comes from the spec's rounds, and equality and hashing use
 * only the encoded bytes.
 */
package app.text;

import java.security.PublicKey;
import java.util.Arrays;

/**
 * DH public key combining algorithm parameters and encoded public value.
 */
public class DhPublicKey implements PublicKey {
  public RoundsParameterSpec algorithmParams;
  public byte[] encodedKey;

  /**
   * Keeps the given array and spec as passed, with no copy, so later changes to the caller's array
   * show up in this key.
   */
  public DhPublicKey(byte[] encoded, RoundsParameterSpec params) {
    algorithmParams = params;
    encodedKey = encoded;
  }

  @Override
  public String getAlgorithm() {
    return AlgorithmNames.dhAlgorithm;
  }

  @Override
  public String getFormat() {
    return "";
  }

  @Override
  public byte[] getEncoded() {
    KeyRecordWriter writer = new KeyRecordWriter();
    writer.name = AsymmetricKey.algorithmName(algorithmParams.rounds);
    writer.publicKey = encodedKey;
    return writer.encodeBytes();
  }

  @Override
  public boolean equals(Object other) {
    if (! (other instanceof DhPublicKey))
      return false;
    DhPublicKey otherKey = (DhPublicKey) other;
    return ByteBuilder.contentEquals(encodedKey, otherKey.encodedKey);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(encodedKey);
  }
}
