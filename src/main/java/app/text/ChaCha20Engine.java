/*
 * Generates a ChaCha20 key stream and XORs it into byte arrays in place, so the same call both
 * encrypts and decrypts. setKeyAndNonce fills the 16-word state from the key, nonce and counter.
 * encrypt then hands the shared state, scratch words, cached 64-byte block and offset to
 * chachaBlock. chachaBlock computes a new block only when the stream position reaches a 64-byte
 * boundary, and advances counter word 12 each time. keyStreamOffset carries the position across
 * calls, so successive encrypt calls continue one stream; setKeyAndNonce must run before encrypt.
 */
package app.text;

public class ChaCha20Engine {
	/**
	 * Four fixed words that setKeyAndNonce copies into state words 0 to 3.
	 */
	public static final int[] constants = new int[] { 1634760805, 857760878, 2036477234, 1797285236 };
	/**
	 * Input block: words 0 to 3 hold the constants, 4 to 11 the key, and 12 to 15 the counter and
	 * nonce; only word 12 changes during encryption.
	 */
	public int[] state = new int[16];
	public int[] tmp = new int[16];
	/**
	 * Latest generated block, reused when a later encrypt call starts part way through it.
	 */
	public byte[] keyStream = new byte[64];
	/**
	 * Index of the next unused keyStream byte, 0 to 63; at 0 the next byte forces a fresh block.
	 */
	public int keyStreamOffset = 0;

	public ChaCha20Engine() {
		reset();
	}

	public void reset() {
		for (int i = 0; i < 16; i++) {
			tmp[i] = 0;
			state[i] = 0;
		}
		for (int i = 0; i < 64; i++) {
			keyStream[i] = 0;
		}
		keyStreamOffset = 0;
	}

	/**
	 * The key must hold at least 32 bytes. A 12-byte nonce puts the low 32 counter bits in word
	 * 12; an 8-byte nonce puts the counter's high half in word 12 and its low half in word 13. Any
	 * other nonce length leaves words 12 to 15 unchanged. Setting the offset to 0 discards the
	 * cached block.
	 */
	public void setKeyAndNonce(byte[] key, byte[] nonce, long counter) {
		int[] is = state;
		System.arraycopy(constants, 0, is, 0, 4);
		is[4] = readLeInt(key, 0);
		is[5] = readLeInt(key, 4);
		is[6] = readLeInt(key, 8);
		is[7] = readLeInt(key, 12);
		is[8] = readLeInt(key, 16);
		is[9] = readLeInt(key, 20);
		is[10] = readLeInt(key, 24);
		is[11] = readLeInt(key, 28);
		if (nonce.length == 12) {
			is[12] = (int) counter;
			is[13] = readLeInt(nonce, 0);
			is[14] = readLeInt(nonce, 4);
			is[15] = readLeInt(nonce, 8);
		} else if (nonce.length == 8) {
			is[12] = (int) (counter >>> 32);
			is[13] = (int) counter;
			is[14] = readLeInt(nonce, 0);
			is[15] = readLeInt(nonce, 4);
		}
		keyStreamOffset = 0;
	}

	// XORs the data in place with the key stream.
	public void encrypt(byte[] bs) throws CryptoException {
		chachaBlock(bs, state, tmp, keyStream, keyStreamOffset);
		// Example: offset 60 with 10 bytes gives (60 + 10) % 64 = 6, the position reached inside
		// the next block.
		keyStreamOffset = (keyStreamOffset + bs.length) % 64;
	}

	/**
	 * Assembles four bytes little-endian; the masks stop negative bytes from sign-extending. Bytes
	 * 01 02 03 04 give 0x04030201. Fewer than four bytes from off throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int readLeInt(byte[] bs, int off) {
		return (bs[off++] & 0xFF) | ((bs[off++] << 8) & 0xFF00) | ((bs[off++] << 16) & 0xFF0000)
				| ((bs[off++] << 24) & 0xFF000000);
	}

	/**
	 * Changes buf, tmp, keyStream and state word 12 in place; byte i of buf uses key stream byte
	 * (i + keyStreamOffset) % 64.
	 */
	public static void chachaBlock(byte[] buf, int[] state, int[] tmp, byte[] keyStream, int keyStreamOffset)
			throws CryptoException {
		int r = 20;
		int i = 0;
		while (i < buf.length) {
			int o = (i + keyStreamOffset) % 64;
			// Example: with offset 10, bytes 0 to 53 use the cached block and byte 54 triggers a
			// new one.
			if (o == 0) {
				r = 20;
				System.arraycopy(state, 0, tmp, 0, 16);
				// Each pass does four column quarter rounds, then four diagonal ones, so r falls
				// by 2 and the loop runs ten times for 20 rounds.
				while (r > 0) {
					tmp[0] += tmp[4];
					tmp[12] = rotateLeft(tmp[12] ^ tmp[0], 16);
					tmp[8] += tmp[12];
					tmp[4] = rotateLeft(tmp[4] ^ tmp[8], 12);
					tmp[0] += tmp[4];
					tmp[12] = rotateLeft(tmp[12] ^ tmp[0], 8);
					tmp[8] += tmp[12];
					tmp[4] = rotateLeft(tmp[4] ^ tmp[8], 7);
					tmp[1] += tmp[5];
					tmp[13] = rotateLeft(tmp[13] ^ tmp[1], 16);
					tmp[9] += tmp[13];
					tmp[5] = rotateLeft(tmp[5] ^ tmp[9], 12);
					tmp[1] += tmp[5];
					tmp[13] = rotateLeft(tmp[13] ^ tmp[1], 8);
					tmp[9] += tmp[13];
					tmp[5] = rotateLeft(tmp[5] ^ tmp[9], 7);
					tmp[2] += tmp[6];
					tmp[14] = rotateLeft(tmp[14] ^ tmp[2], 16);
					tmp[10] += tmp[14];
					tmp[6] = rotateLeft(tmp[6] ^ tmp[10], 12);
					tmp[2] += tmp[6];
					tmp[14] = rotateLeft(tmp[14] ^ tmp[2], 8);
					tmp[10] += tmp[14];
					tmp[6] = rotateLeft(tmp[6] ^ tmp[10], 7);
					tmp[3] += tmp[7];
					tmp[15] = rotateLeft(tmp[15] ^ tmp[3], 16);
					tmp[11] += tmp[15];
					tmp[7] = rotateLeft(tmp[7] ^ tmp[11], 12);
					tmp[3] += tmp[7];
					tmp[15] = rotateLeft(tmp[15] ^ tmp[3], 8);
					tmp[11] += tmp[15];
					tmp[7] = rotateLeft(tmp[7] ^ tmp[11], 7);
					tmp[0] += tmp[5];
					tmp[15] = rotateLeft(tmp[15] ^ tmp[0], 16);
					tmp[10] += tmp[15];
					tmp[5] = rotateLeft(tmp[5] ^ tmp[10], 12);
					tmp[0] += tmp[5];
					tmp[15] = rotateLeft(tmp[15] ^ tmp[0], 8);
					tmp[10] += tmp[15];
					tmp[5] = rotateLeft(tmp[5] ^ tmp[10], 7);
					tmp[1] += tmp[6];
					tmp[12] = rotateLeft(tmp[12] ^ tmp[1], 16);
					tmp[11] += tmp[12];
					tmp[6] = rotateLeft(tmp[6] ^ tmp[11], 12);
					tmp[1] += tmp[6];
					tmp[12] = rotateLeft(tmp[12] ^ tmp[1], 8);
					tmp[11] += tmp[12];
					tmp[6] = rotateLeft(tmp[6] ^ tmp[11], 7);
					tmp[2] += tmp[7];
					tmp[13] = rotateLeft(tmp[13] ^ tmp[2], 16);
					tmp[8] += tmp[13];
					tmp[7] = rotateLeft(tmp[7] ^ tmp[8], 12);
					tmp[2] += tmp[7];
					tmp[13] = rotateLeft(tmp[13] ^ tmp[2], 8);
					tmp[8] += tmp[13];
					tmp[7] = rotateLeft(tmp[7] ^ tmp[8], 7);
					tmp[3] += tmp[4];
					tmp[14] = rotateLeft(tmp[14] ^ tmp[3], 16);
					tmp[9] += tmp[14];
					tmp[4] = rotateLeft(tmp[4] ^ tmp[9], 12);
					tmp[3] += tmp[4];
					tmp[14] = rotateLeft(tmp[14] ^ tmp[3], 8);
					tmp[9] += tmp[14];
					tmp[4] = rotateLeft(tmp[4] ^ tmp[9], 7);
					r -= 2;
				}
				int op = 0;
				for (int tp = 0; tp < 16; tp++) {
					// Adds the input word back to the mixed word and stores the sum little-endian.
					int u = tmp[tp] + state[tp];
					keyStream[op++] = (byte) u;
					keyStream[op++] = (byte) (u >>> 8);
					keyStream[op++] = (byte) (u >>> 16);
					keyStream[op++] = (byte) (u >>> 24);
				}
				state[12]++;
				// A wrap of word 12 to zero throws before byte i is XORed, so earlier bytes of buf
				// are already changed.
				if (state[12] == 0) {
					throw new CryptoException(StringDecoder.decode("A|r6RxrQu}?}vmun`v'iweqdacx ", 0, 28, 9));
				}
			}
			buf[i] ^= keyStream[o];
			i++;
		}
	}

	public static int rotateLeft(int x, int y) {
		// Java uses only the low five bits of a shift count, so -y acts as 32 - y; for y = 7 this
		// is x >>> 25.
		return (x << y) | (x >>> -y);
	}
}
