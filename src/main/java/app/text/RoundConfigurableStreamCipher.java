/*
 * Configures a stream cipher with a 512-bit key, 256-bit data and a selectable round count. It
 * creates its two streams from a snapshot of these settings.
 */
package app.text;

public class RoundConfigurableStreamCipher extends AbstractBitCipher {
	public long counter = 0L;
	public int rounds = 0;
	public int blockIndex = 1;
	public int blockSize;

	public RoundConfigurableStreamCipher() {
		this.blockRanges = new Triplet[] { new Triplet(128, 256, 128) };
		this.keyRanges = new Triplet[] { new Triplet(512, 512, 0) };
		this.blockSize = 512;
		this.keyLength = 512;
		this.blockLength = 256;
		this.rounds = 20;
		this.padding = 1;
	}

	public void setRounds(int rounds) throws CryptoException {
		// Only 8, 12 or 20 rounds are accepted; any other value throws and leaves the current
		// count unchanged.
		if ((rounds == 8) || (rounds == 12) || (rounds == 20)) {
			this.rounds = rounds;
		} else {
			throw new CryptoException(ChallengeHelper.xorDecodeSubstring("", 0, 42, 70));
		}
	}

	@Override
	public void setKey(byte[] key) {
		this.data = key.clone();
	}

	@Override
	public void prepareKey() throws CryptoException {
		// A keyLength of 512 bits gives 64 random bytes; prepareData likewise gives 256 / 8 = 32
		// bytes.
		setKey(DigestRegistry.newRandomBytes(this.keyLength / 8));
	}

	@Override
	public StreamTransform encryptBlock(byte[] key, byte[] iv) throws CryptoException {
		// mode, padding, counter, rounds and blockIndex are passed by value, so later changes to
		// them don't reach a stream that already exists.
		return new AeadStream(key, iv, this.mode, this.padding, this.counter, this.rounds, this.blockIndex);
	}

	@Override
	public StreamTransform decryptBlock(byte[] key, byte[] iv) throws CryptoException {
		return new EncryptedStream(key, iv, this.mode, this.padding, this.counter, this.rounds, this.blockIndex);
	}

	@Override
	public void prepareData() throws CryptoException {
		setData(DigestRegistry.newRandomBytes(this.blockLength / 8));
	}
}
