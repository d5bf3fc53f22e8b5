/*
 * Derives key and IV bytes from the transformation, key and iv fields, either through
 * DigestRegistry's PBE routine or by repeated digest passes, then splits a single output buffer
 * between keyOut and ivOut. The fields are read on each call, so set them before calling
 * processBlocks.
 */
package app.text;

public class CipherTransform
{
	/**
	 * Fills keyOut and then ivOut with bytes derived from the key and iv fields,
	 * either through DigestRegistry or by chained hashing.
	 */
	public void processBlocks(int iterations, byte[] keyOut, byte[] ivOut, boolean keyFirst) throws CryptoException
	{
		// total is the combined length of the non-null buffers, for example 16 + 8 = 24.
		int total = 0;

		if (keyOut != null)
			total = 0 + keyOut.length;

		if (ivOut != null)
			total = total + ivOut.length;

		String name = transformation;
		String password = key;
		byte[] salt = iv;
		byte[] output;

		// A name containing the substring built by AlgoNames takes the PBE path, with total as the
		// output length.
		if (name.toLowerCase().indexOf(AlgoNames.formatIntTriple02(3, 4, 42)) >= 0)
		{
			output = DigestRegistry.deriveKeyPbe(iterations, name, HexUtil.getBytesDefault(password), salt, total);
		}
		else
		{
			BlockCipher digest = DigestRegistry.getSpecByName(name);
			byte[] passwordBytes = emptyBytes;

			if (password != null && password.length() > 0)
				passwordBytes = HexUtil.getBytesDefault(password);

			if (salt == null)
				salt = emptyBytes;

			output = new byte[total];
			byte[] block = emptyBytes;
			int pos = 0;

			// each pass hashes the previous block together with the key and salt
			while (pos < total)
			{
				digest.reset();

				if (!keyFirst)
				{
					int blockLength = block.length;
					digest.update(block, 0, blockLength);
					System.arraycopy(block, 0, block, 0, blockLength);
				}

				int passwordLength = passwordBytes.length;
				digest.update(passwordBytes, 0, passwordLength);
				System.arraycopy(passwordBytes, 0, passwordBytes, 0, passwordLength);

				if (keyFirst)
				{
					int blockLength = block.length;
					digest.update(block, 0, blockLength);
					System.arraycopy(block, 0, block, 0, blockLength);
				}

				digest.transform(salt, 0, salt.length);
				block = digest.buffer;

				// With iterations of 1 or less, each pass performs a single digest.
				for (int round = 1; round < iterations; round++)
				{
					digest.reset();
					block = digest.processAll(block);
				}

				// With 20-byte blocks and a total of 24, the first pass fills bytes 0 to 19 and
				// the second fills 20 to 23.
				for (int index = 0; pos < total && index < block.length; pos++, index++)
				{
					output[pos] = block[index];
				}
			}
		}

		//split the derived bytes between both buffers
		int offset;

		// keyOut takes the leading bytes and ivOut the bytes right after them, so with lengths 16
		// and 8 the IV is output[16..23].
		if (keyOut != null)
		{
			System.arraycopy(output, 0, keyOut, 0, keyOut.length);
			offset = keyOut.length + 0;
		}
		else
			offset = 0;

		if (ivOut != null)
			System.arraycopy(output, offset, ivOut, 0, ivOut.length);
	}

	/**
	 * Sets the defaults: a transformation string from IntFormatter, an empty key and an empty iv.
	 */
	public CipherTransform()
	{
		super();
		transformation = IntFormatter.xorDecodeSubstring("-%WEANM", 0, 3, 99);
		key = "";
		iv = new byte[0];
	}

	public String transformation;
	public String key;
	public byte[] iv;
	public static byte[] emptyBytes;

	static
	{
		emptyBytes = new byte[0];
	}
}
