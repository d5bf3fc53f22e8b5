package app.text;

import java.math.BigInteger;

public class CryptFilterParams extends DhKeyAgreement {
	public KeyParams encryptDict = null;
	public KeyParams cipherParams = null;
	/**
	 * Only 23, 24, 25, 29 and 30 are accepted; any other value throws before cipherParams changes.
	 * keySizeHint gets the version number itself, not a bit count.
	 */
	public void setVersion(int version, boolean setKeySize) {
		int rsaVersion = 0;
		switch (version) {
			case 23: rsaVersion = 0; break;
			case 24: rsaVersion = 1; break;
			case 25: rsaVersion = 2; break;
			case 29: rsaVersion = 5; break;
			case 30: rsaVersion = 6; break;
			default:
				throw new CodecException(MessageTable.toTripleString(12572, 25, 109));
		}
		if (cipherParams == null)
			cipherParams = new KeyParams();
		cipherParams.type = rsaVersion;
		if (setKeySize)
			keySizeHint = version;
	}
	/**
	 * Not a strict inverse of setVersion: 3 and 5 both give 29, so mapAlgorithm(5) then setVersion
	 * yields type 5.
	 */
	public static int mapAlgorithm(int algId) {
		switch (algId) {
			case 0: return 23;
			case 1: return 24;
			case 2: return 25;
			case 3:
			case 5: return 29;
			case 4:
			case 6: return 30;
			default: throw new CodecException(MessageTable.toTripleString(12544, 28, 112));
		}
	}
	@Override
	public byte[] getLocalPublicBytes() {
		return encryptDict.isStandardSized() ? encryptDict.exportKey(false) : encryptDict.signature;
	}
	@Override
	public byte[] getRemotePublicBytes() {
		return getLocalPublicBytes();
	}
	@Override
	public void setRemotePublicValue(byte[] value) {
		if (cipherParams.isStandardSized()) {
			cipherParams.importKey(value);
			byte[] standardKey = cipherParams.publicKey;
			// Size is in bits, so a 32-byte key gives 256.
			keySize = (standardKey == null ? 0 : standardKey.length * 8);
		} else {
			cipherParams.signature = value;
			keySize = value.length * 8;
		}
	}
	@Override
	public void setRemoteValue(BigInteger modulus) {}
	@Override
	public void setLocalValue(BigInteger exp) {}
	/**
	 * Requires setVersion first; until then cipherParams and encryptDict stay null.
	 */
	public void loadParams() throws CryptoException {
		encryptDict = (KeyParams)DigestRegistry.generateKeyObject(cipherParams.type);
	}
	@Override
	public byte[] getSecretBytes() throws CryptoException {
		return getPrivateValueBytes();
	}
	@Override
	public byte[] getPrivateValueBytes() throws CryptoException {
		return DigestRegistry.agreeKey(encryptDict, cipherParams);
	}
	@Override
	public void generateKeyPair() {}
	@Override
	public void generate(int bits) throws CryptoException {
		loadParams();
	}
}
