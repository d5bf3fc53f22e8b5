/*
 * Adapts StreamCipher to PaddedCipherMode: the constructor keys it with key, iv, counter, rounds
 * and variant, and each cipherBlock passes blockBuffer to its transform.
 */
package app.text;

public class EncryptedStream extends PaddedCipherMode {
	public StreamCipher cipher;

	public EncryptedStream(byte[] key, byte[] iv, int modeFlags, int paddingFlags, long counter, int rounds, int variant) throws CryptoException {
		super(iv, 64, 64, modeFlags, paddingFlags, 64);
		this.cipher = new StreamCipher();
		this.cipher.initialize(key, iv, counter, rounds, variant);
		this.directMode = true;
		this.finished = true;
	}

	@Override
	public void cipherBlock() throws Exception {
		this.cipher.transform(this.blockBuffer);
	}
}
