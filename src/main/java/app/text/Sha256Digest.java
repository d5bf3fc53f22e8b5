package app.text;

import com.nsoftware.ipworks3ds.sdk.exception.InvalidInputException;

/**
 * SHA-256 message digest.
 */
public class Sha256Digest extends BlockCipher
{
	/**
	 * The block buffer.
	 */
	public byte[] buffer8 = new byte[64];

	/**
	 * The SHA-256 round constants.
	 */
	public static final int[] ROUND_CONSTANTS =
	{
		1116352408, 1899447441,  -1245643825, -373957723, 961987163, 1508970993, -1841331548, -1424204075, -670586216, 310598401, 607225278, 1426881987, 1925078388, -2132889090, -1680079193, -1046744716,
		-459576895, -272742522, 264347078, 604807628, 770255983, 1249150122, 1555081692, 1996064986, -1740746414, -1473132947, -1341970488, -1084653625, -958395405, -710438585, 113926993, 338241895,
		666307205, 773529912, 1294757372, 1396182291, 1695183700, 1986661051, -2117940946, -1838011259, -1564481375, -1474664885, -1035236496, -949202525, -778901479, -694614492, -200395387, 275423344,
		430227734, 506948616, 659060556, 883997877, 958139571, 1322822218, 1537002063, 1747873779, 1955562222, 2024104815, -2067236844, -1933114872, -1866530822, -1538233109, -1090935817, -965641998
	};

	public int[] hashState = new int[8];

	/**
	 * The number of bytes in the block buffer.
	 */
	public int bufferOffset = 0;

	/**
	 * The high and low words of the message bit count.
	 */
	public int bitCountHigh = 0;
	public int bitCountLow = 0;

	/**
	 * Whether the hash has been finalized.
	 */
	public boolean finalized = false;

	/**
	 * Whether the bit count has overflowed.
	 */
	public boolean overflowed = false;

	public Sha256Digest()
	{
		offset = 256;
		reset();
	}

	/**
	 * Clones the hash function, enabling incremental partial hash operations.
	 * @return a copy
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// copyTo copies element by element, so the clone shares no arrays with this instance.
		Sha256Digest result = new Sha256Digest();
		copyTo(result);

		return result;
	}

	/**
	 * Resets the hash function as configured by the constructor.
	 */
	@Override
	public void reset()
	{
		bitCountLow = bitCountHigh = 0;
		bufferOffset = 0;
		hashState[0] = 1779033703;
		hashState[1] = -1150833019;
		hashState[2] = 1013904242;
		hashState[3] = -1521486534;
		hashState[4] = 1359893119;
		hashState[5] = -1694144372;
		hashState[6] = 528734635;
		hashState[7] = 1541459225;
		finalized = overflowed = false;
	}

	/**
	 * Copies this hash's state into another instance.
	 * @param copy the target
	 */
	public void copyTo(Sha256Digest copy)
	{
		int i;

		for (i = 0; i < hashState.length; i++)
		{
			copy.hashState[i] = hashState[i];
		}

		copy.bufferOffset = bufferOffset;

		for (i = 0; i < buffer8.length; i++)
		{
			copy.buffer8[i] = buffer8[i];
		}

		copy.bitCountHigh = bitCountHigh;
		copy.bitCountLow = bitCountLow;
		copy.finalized = finalized;
		copy.overflowed = overflowed;
	}

	/**
	 * Completes the hash calculation by padding the buffer and returns the hash result.
	 * @return the message hash value
	 */
	@Override
	public byte[] doFinal()
	{
		int i;
		int j;

		if (!finalized)
		{
			// Over 55 buffered bytes, the 0x80 marker and the 8-byte length cannot share the
			// block. With 60 bytes, 0x80 goes at 60 and zeros fill 61 to 63. That block is
			// processed, then a fresh block gets zeros at 0 to 55.
			if (bufferOffset > 55)
			{
				buffer8[bufferOffset++] = (byte)0x80;

				for (j = bufferOffset; j < 64; j++)
				{
					buffer8[bufferOffset++] = 0;
				}

				processBlock();

				for (i = 0; i < 56; i++)
				{
					buffer8[bufferOffset++] = 0;
				}
			}
			else
			{
				buffer8[bufferOffset++] = (byte)0x80;

				for (i = bufferOffset; i < 56; i++)
				{
					buffer8[bufferOffset++] = 0;
				}
			}

			buffer8[56] = (byte)(bitCountHigh >>> 24);
			buffer8[57] = (byte)(bitCountHigh >>> 16);
			buffer8[58] = (byte)(bitCountHigh >>> 8);
			buffer8[59] = (byte)(bitCountHigh);

			buffer8[60] = (byte)(bitCountLow >>> 24);
			buffer8[61] = (byte)(bitCountLow >>> 16);
			buffer8[62] = (byte)(bitCountLow >>> 8);
			buffer8[63] = (byte)(bitCountLow);

			processBlock();

			// Buffer and counts are cleared after the final block. finalized makes later doFinal
			// calls return the same digest until reset.
			for (j = 0; j < buffer8.length; j++)
			{
				buffer8[j] = 0;
			}

			bitCountHigh = bitCountLow = 0;
			finalized = true;
		}

		// offset is 256 from the constructor, giving 32 output bytes.
		buffer = new byte[offset / 8];

		for (i = 0; i < buffer.length; i++)
		{
			// Big-endian output: byte i comes from word i / 4, shifted right by (3 - i % 4) * 8.
			// For example, i = 5 takes bits 16 to 23 of hashState[1].
			buffer[i] = (byte)(hashState[i >>> 2] >>> ((3 - (i & 3)) << 3));
		}

		return buffer;
	}

	/**
	 * Processes the 64-byte block buffer and computes the message schedule.
	 */
	public final void processBlock()
	{
		int[] w = new int[64];
		int i;
		int j;
		int a;
		int b;
		int c;
		int d;
		int e;
		int f;
		int g;
		int h;
		int tempT1;
		int tempT;

		for (i = 0; i < 16; i++)
		{
			// The masks drop the sign extension of the signed bytes.
			w[i] = ((buffer8[i * 4] << 24) & 0xff000000);
			w[i] |= ((buffer8[i * 4 + 1] << 16) & 0x00ff0000);
			w[i] |= ((buffer8[i * 4 + 2] << 8) & 0x0000ff00);
			w[i] |= (buffer8[i * 4 + 3] & 0xff);
		}

		for (j = 16; j < 64; j++)
		{
			w[j] = rotateRight(w[j - 15], 7) ^ rotateRight(w[j - 15], 18) ^ (w[j - 15] >>> 3);
			w[j] += w[j - 16] + w[j - 7] + (rotateRight(w[j - 2], 17) ^ rotateRight(w[j - 2], 19) ^ (w[j - 2] >>> 10));
		}

		a = hashState[0];
		b = hashState[1];
		c = hashState[2];
		d = hashState[3];
		e = hashState[4];
		f = hashState[5];
		g = hashState[6];
		h = hashState[7];

		for (i = 0; i < 64; i++)
		{
			tempT1 = h + (rotateRight(e, 6) ^ rotateRight(e, 11) ^ rotateRight(e, 25)) + ((e & f) ^ (~e & g)) + ROUND_CONSTANTS[i] + w[i];

			tempT = ((rotateRight(a, 2) ^ rotateRight(a, 13) ^ rotateRight(a, 22)) + ((a & b) ^ (a & c) ^ (b & c)));

			h = g;
			g = f;
			f = e;
			e = d + tempT1;
			d = c;
			c = b;
			b = a;
			a = tempT1 + tempT;
		}

		hashState[0] += a;
		hashState[1] += b;
		hashState[2] += c;
		hashState[3] += d;
		hashState[4] += e;
		hashState[5] += f;
		hashState[6] += g;
		hashState[7] += h;

		// update and doFinal rely on this reset to start the next block at 0.
		bufferOffset = 0;
	}

	/**
	 * Adds the specified bytes to the hash value.
	 * @param bytes the data to hash
	 * @param offset the offset into the data array
	 * @param length the length of the data to hash
	 */
	@Override
	public void update(byte[] bytes, int offset, int length)
	{
		if (bytes == null)
		{
			throw new InvalidInputException(IntFormatter.xorDecodeSubstring("`drf", 0, 4, 0));
		}

		while (((length > 0) && !overflowed))
		{
			length--;
			buffer8[bufferOffset++] = bytes[offset++];

			// The bit count is a 64-bit value split over two ints. When bitCountLow wraps to 0 the
			// carry goes to bitCountHigh, and if that wraps too, overflowed stops all further
			// input.
			bitCountLow += 8;

			if ((bitCountLow == 0) && (++bitCountHigh == 0))
			{
				overflowed = true;
			}

			if (bufferOffset == 64)
			{
				processBlock();
			}
		}
	}

	/**
	 * Right-rotates an int's bits.
	 */
	public final int rotateRight(int x, int n)
	{
		// Java masks shift counts to five bits, so n = 0 returns x unchanged.
		return (x << (32 - n)) | (x >>> n);
	}
}
