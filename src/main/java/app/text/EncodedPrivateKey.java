/*
 * Wraps raw private and public key bytes with a rounds parameter spec behind the PrivateKey
 * interface. getEncoded builds a fresh encoding on every call, naming the algorithm from the
 * spec's rounds.
 */
package app.text;

import java.security.PrivateKey;

public class EncodedPrivateKey implements PrivateKey {
	public byte[] keyData;
	public byte[] publicData;
	public RoundsParameterSpec keyParams;

	public EncodedPrivateKey(byte[] keyData, byte[] publicData, String privateKeyName, RoundsParameterSpec keyParams) {
		this.keyParams = keyParams;
		this.keyData = keyData;
		// Both arrays are kept by reference, so later changes by the caller appear in the
		// encoding.
		this.publicData = publicData;
	}

	public String getAlgorithm() {
		return Attribute.KIND_FOUR;
	}

	public byte[] getEncoded() {
		KeyInfoEncoder key = new KeyInfoEncoder();
		key.algorithm = AsymmetricKey.algorithmName(keyParams.rounds);
		key.privateKey = keyData;
		key.publicKey = publicData;
		return key.encodeBytes();
	}

	public String getFormat() {
		return "";
	}
}
