/*
 * Builds authenticated-encryption engines on a key schedule expanded by AesEngine. The factory
 * holds the key and tag settings, makes random keys and 12-byte data, and passes them to an inner
 * encryptor or decryptor. Both inner classes follow the same flow: the constructor expands the key
 * into a DecodeState, crypt feeds the nonce and then the aad into that state before processing
 * data through GcmUtil, and transform ends by computing a tag. The encryptor exposes its computed
 * tag through getBytes after transform. The decryptor takes the expected tag up front and returns
 * plaintext only when the recomputed tag matches it.
 */
package app.text;

public class AeadCipherFactory extends AbstractCipherEngine {

	public int nonceBits;
	public int macBits;

	/**
	 * Sets the accepted key, block and tag ranges, then the defaults: a 256-bit key, 128 for
	 * nonceBits and macBits, and a 96-bit tag through setTagLength.
	 */
	public AeadCipherFactory() throws CryptoException {
		this.keyRanges = new Triplet[] { new Triplet(128, 128, 0) };
		this.blockRanges = new Triplet[] { new Triplet(128, 256, 8) };
		this.tagRanges = new Triplet[] { new Triplet(96, 128, 8) };
		this.keyLength = 256;
		this.nonceBits = 128;
		this.macBits = 128;
		this.setTagLength(96);
	}

	@Override
	public void prepareKey() throws CryptoException {
		// keyLength is in bits, so the default of 256 yields 32 random bytes.
		setKey(DigestRegistry.newRandomBytes(this.keyLength / 8));
	}

	@Override
	public ByteBlock createEngine(byte[] key, byte[] nonce, byte[] aad) throws CryptoException {
		// The tag length is read when this is called, so an engine built earlier keeps its own
		// value.
		return new AeadEncryptor(key, nonce, aad, this.tagLength, this.macBits);
	}

	@Override
	public void prepareData() throws CryptoException {
		// Always 12 random bytes (96 bits), whatever nonceBits holds.
		setData(DigestRegistry.newRandomBytes(12));
	}

	@Override
	public ByteBlock createEngineWithIv(byte[] key, byte[] nonce, byte[] aad, byte[] tag) throws CryptoException {
		return new AeadDecryptor(key, nonce, aad, tag, this.tagLength, this.macBits);
	}

	public class AeadDecryptor extends PaddedCipherMode implements ByteBlock {
		public DecodeState state = new DecodeState();
		public byte[] nonce = null;
		public byte[] aad = null;
		public byte[] tag = null;
		public int tagBits = 96;

		public AeadDecryptor(byte[] key, byte[] nonce, byte[] aad, byte[] tag, int tagBits, int macBits)
				throws CryptoException {
			super(nonce, 16, 16, 1, 1, macBits);
			this.finished = true;
			this.finished = true;
			this.state.intTable = new int[64];
			this.nonce = nonce;
			this.aad = aad;
			this.tag = tag;
			this.tagBits = tagBits;

			// The key schedule goes into state.intTable, and the returned offset is kept in
			// tableOffset for the GcmUtil calls.
			this.state.tableOffset = AesEngine.expandKey(key, 0, key.length, this.state.intTable,
					new int[64]);
		}

		@Override
		public void setParameters(byte[] nonce, byte[] aad, byte[] tag, int tagBits) throws CryptoException {
			this.nonce = nonce;
			this.aad = aad;
			this.tag = tag;
			this.tagBits = tagBits;
		}

		@Override
		public void cipherBlock() throws Exception {
			this.blockBuffer = crypt(this.blockBuffer);
		}

		public byte[] crypt(byte[] cipher)
				throws Exception {
			// Unless state.bufferLength is 2, the tables are rebuilt and the nonce is absorbed
			// before the aad; AeadEncryptor.crypt runs the same steps in the same order.
			if (this.state.bufferLength != 2) {
				GcmUtil.initTables(this.state);

				GcmUtil.absorbAad(this.state, this.nonce);

				GcmUtil.gcmUpdate(this.state, this.aad);
			}

			byte[] plain = new byte[cipher.length];
			// This path passes false, where AeadEncryptor.crypt passes true.
			GcmUtil.gcmCrypt(this.state, plain, cipher, false);

			return plain;
		}

		@Override
		public byte[] transform(byte[] data, int offset, int len) throws Exception {
			// Rejects a slice that runs past the array, for example offset 10 with len 8 on a
			// 16-byte array.
			if (offset + len > data.length) {
				throw new Exception(StringTable.formatLimits(58, 58, 121));
			}
			// An empty tag is allowed only when tagBits is 0.
			if ((this.tag.length <= 0) && (this.tagBits != 0)) {
				throw new CodecException(StringTable.formatLimits(116, 22, 42));
			}
			String errorMessage = StringTable.formatLimits(138, 38, 47);
			// tagBits is in bits, so 96 requires exactly 12 tag bytes; a wrong length and a wrong
			// tag both raise code 2001 with the same message.
			if (this.tagBits / 8 != this.tag.length) {
				throw new CodecException(2001, errorMessage);
			}
			byte[] cipher = new byte[len];
			System.arraycopy(data, offset, cipher, 0, len);
			byte[] encrypted = crypt(cipher);

			byte[] cmpTag = new byte[this.tag.length];
			// The tag is computed only after all the data has passed through crypt, and the
			// plaintext is returned only if that tag equals the supplied one.
			GcmUtil.gcmFinal(this.state, cmpTag);
			if (!HexUtil.bytesEqual(cmpTag, this.tag)) {
				throw new CodecException(2001, errorMessage);
			}
			return encrypted;
		}

		@Override
		public byte[] getBytes() {
			return this.tag;
		}

		@Override
		public void setBytes(byte[] newTag) {
			this.tag = newTag;
		}
	}

	public class AeadEncryptor extends BlockCipherMode implements ByteBlock {
		public DecodeState state = new DecodeState();
		public byte[] nonce = null;
		public byte[] aad = null;
		public int tagBits = 96;

		public AeadEncryptor(byte[] key, byte[] nonce, byte[] aad, int tagBits, int macBits) throws CryptoException {
			super(nonce, 16, 16, 1, 1, macBits);
			this.finished = true;
			this.finished = true;
			this.state.intTable = new int[64];
			this.nonce = nonce;
			this.aad = aad;
			this.tagBits = tagBits;
			this.state.tableOffset = AesEngine.expandKey(key, 0, key.length, this.state.intTable,
					new int[64]);
		}

		@Override
		public void init(byte[] nonce, byte[] aad, int tagBits) throws CryptoException {
			this.nonce = nonce;
			this.aad = aad;
			this.tagBits = tagBits;
		}

		@Override
		public void processBlock() throws Exception {
			this.blockBuffer = crypt(this.blockBuffer);
		}

		public byte[] crypt(byte[] plain) throws Exception {
			if (this.state.bufferLength != 2) {
				GcmUtil.initTables(this.state);
				GcmUtil.absorbAad(this.state, this.nonce);
				GcmUtil.gcmUpdate(this.state, this.aad);
			}
			byte[] cipher = new byte[plain.length];

			GcmUtil.gcmCrypt(this.state, plain, cipher, true);
			return cipher;
		}

		@Override
		public byte[] transform(byte[] data, int offset, int len) throws Exception {
			if (offset + len > data.length) {
				throw new Exception(StringTable.formatLimits(0, 58, 124));
			}
			byte[] cipher = new byte[len];

			byte[] plain = new byte[len];
			System.arraycopy(data, offset, plain, 0, len);
			byte[] encrypted = crypt(plain);
			// The tag size follows tagBits, so 96 bits gives 12 bytes; the tag is stored in
			// state.rawBytes, which getBytes returns, so read it after transform.
			byte[] tag = new byte[this.tagBits / 8];
			GcmUtil.gcmFinal(this.state, tag);
			this.state.rawBytes = tag;

			return encrypted;
		}

		@Override
		public byte[] getBytes() {
			return this.state.rawBytes;
		}

		@Override
		public void setBytes(byte[] newTag) {
		}
	}
}
