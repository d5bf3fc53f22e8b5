package app.text;

/**
 * Cipher specification with fixed key and IV sizes.
 */
public class AesCipherSpec2 extends AbstractBitCipher
{
	public int blockSizeBits = 0;

	public int paddingFlag = 0;

	public int tagBits = 0;

	public AesCipherSpec2()
	{
		keyRanges = new Triplet[] { new Triplet(128, 128, 0) };
		blockRanges = new Triplet[] { new Triplet(64, 64, 0) };

		// Block, IV and tag sizes are all 64 bits. mode and padding 1 are passed
		// unchanged to both transforms.
		blockSizeBits = blockLength = tagBits = 64;
		keyLength = 128;
		mode = 1;
		padding = 1;
	}

	/**
	 * Generates a key randomly.
	 */
	@Override
	public void prepareKey() throws CryptoException
	{
		// keyLength is 128, so 16 random bytes.
		setKey(DigestRegistry.newRandomBytes(keyLength / 8));
	}

	/**
	 * Creates the encrypting transform.
	 * @param key the key
	 * @param iv the IV
	 * @return the transform
	 */
	@Override
	public StreamTransform encryptBlock(byte[] key, byte[] iv) throws CryptoException
	{
		return new CipherEncryptor(key, iv, mode, padding, blockSizeBits, paddingFlag, tagBits);
	}

	/**
	 * Generates an IV randomly.
	 */
	@Override
	public void prepareData() throws CryptoException
	{
		// blockLength is 64, so 8 random bytes.
		setData(DigestRegistry.newRandomBytes(blockLength / 8));
	}

	/**
	 * Creates the decrypting transform.
	 * @param key the key
	 * @param iv the IV
	 * @return the transform
	 */
	@Override
	public StreamTransform decryptBlock(byte[] key, byte[] iv) throws CryptoException
	{
		return new ChaChaStream(key, iv, mode, padding, blockSizeBits, paddingFlag, tagBits);
	}
}
