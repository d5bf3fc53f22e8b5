package app.text;

public class RoundConfigurableStreamCipher extends BaseCipher {
	public long counter = 0L;
	public int rounds = 0;
	public int blockIndex = 1;

	public RoundConfigurableStreamCipher() {
		this.ivSizes = new Triplet[] { new Triplet(128, 256, 128) };
		this.keySizes = new Triplet[] { new Triplet(512, 512, 0) };
		this.blockSize = 512;
		this.keyBits = 512;
		this.ivBits = 256;
		this.rounds = 20;
		this.lanes = 1;
	}

	public void setRounds(int rounds) throws CryptoException {
		if ((rounds == 8) || (rounds == 12) || (rounds == 20)) {
			this.rounds = rounds;
		} else {
			throw new CryptoException(ChallengeHelper.xorDecodeSubstring("", 0, 42, 70));
		}
	}

	@Override
	public void setKey(byte[] key) {
		this.data = ((byte[]) key.clone());
	}

	@Override
	public void generateKey() throws CryptoException {
		setKey(DigestRegistry.newRandomBytes(this.keyBits / 8));
	}

	@Override
	public StreamTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException {
		return new AeadStream(key, iv, this.variant, this.lanes, this.counter, this.rounds, this.blockIndex);
	}

	@Override
	public StreamTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException {
		return new EncryptedStream(key, iv, this.variant, this.lanes, this.counter, this.rounds, this.blockIndex);
	}

	@Override
	public void generateIv() throws CryptoException {
		setValue(DigestRegistry.newRandomBytes(this.ivBits / 8));
	}
}
