package app.text;

/**
 * Cipher specification with fixed key and IV sizes.
 */
public class AesCipherSpec2 extends BaseCipher
{
	public int blockSizeBits = 0;

	public int paddingFlag = 0;

	public AesCipherSpec2()
	{
		keySizes = new Triplet[] { new Triplet(128, 128, 0) };
		ivSizes = new Triplet[] { new Triplet(64, 64, 0) };

		// Block, IV and tag sizes are all 64 bits. cipherMode and paddingMode 1 are passed
		// unchanged to both transforms.
		blockSizeBits = ivBits = tagBits = 64;
		keyBits = 128;
		cipherMode = 1;
		paddingMode = 1;
	}

	/**
	 * Generates a key randomly.
	 */
	@Override
	public void generateKey() throws CryptoException
	{
		// keyBits is 128, so 16 random bytes.
		setKey(DigestRegistry.newRandomBytes(keyBits / 8));
	}

	/**
	 * Creates the encrypting transform.
	 * @param key the key
	 * @param iv the IV
	 * @return the transform
	 */
	@Override
	public StreamTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException
	{
		return new CipherEncryptor(key, iv, cipherMode, paddingMode, blockSizeBits, paddingFlag, tagBits);
	}

	/**
	 * Generates an IV randomly.
	 */
	@Override
	public void generateIv() throws CryptoException
	{
		// ivBits is 64, so 8 random bytes.
		setIv(DigestRegistry.newRandomBytes(ivBits / 8));
	}

	/**
	 * Creates the decrypting transform.
	 * @param key the key
	 * @param iv the IV
	 * @return the transform
	 */
	@Override
	public StreamTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException
	{
		return new ChaChaStream(key, iv, cipherMode, paddingMode, blockSizeBits, paddingFlag, tagBits);
	}
}
