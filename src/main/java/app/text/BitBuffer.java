package app.text;

/**
 * Packs bits LSB-first and stores them as little-endian 16-bit words. readBytes drains the stored
 * bytes.
 */
public class BitBuffer
{
	public byte[] data = new byte[33068];
	public int bitBuffer;
	public int bitCount;
	public int readPos;
	public int writePos;
	/**
	 * This stays 20 below capacity (33068 - 33048), leaving room for the two-byte write after the
	 * check. grow keeps the same margin.
	 */
	public int expandTrigger = 33048;

	public void writeBits(int value, int numbits)
	{
		// continue to accrue data if necessary
		bitBuffer |= (value << bitCount);
		
		bitCount += numbits;
		if (bitCount >= 16)
		{
			// copy data for completed Word
			if (writePos > expandTrigger) { this.grow(); }
			data[writePos++] = (byte)bitBuffer;
			data[writePos++] = (byte)(bitBuffer >> 8);

			// dump complete bits and adjust
			bitBuffer >>>= 16;
			bitCount -= 16;
		}
	}

	public int readBytes(byte[] data, int offset, int count)
	{
		// flush a complete byte of remaining bits
		if (bitCount >= 8)
		{
			this.data[writePos++] = (byte)bitBuffer;
			bitBuffer >>>= 8;
			bitCount -= 8;
		}

		// read out contents
		int len = Math.min(count, writePos - readPos);
		System.arraycopy(this.data, readPos, data, offset, len);
		readPos += len;

		// reset if empty
		if (readPos == writePos)
		{
			writePos = 0;
			readPos = 0;
		}

		return len;
	}

	public void flushBits()
	{
		if (writePos == data.length)
		{
			this.grow();
		}

		// grab remaining bits according to remaining bitCount
		if (bitCount > 0)
		{
			data[writePos++] = (byte)bitBuffer;
			if (bitCount > 8)
			{
				data[writePos++] = (byte)(bitBuffer >> 8);
			}		
		}

		bitBuffer = 0;
		bitCount = 0;
	}

	public boolean isEmpty()
	{ 
		return writePos == 0;
	}

	public void grow()
	{
		byte[] doubledData = new byte[data.length * 2];

		// copy in old buffer and update expansion marker
		System.arraycopy(this.data, 0, doubledData, 0, data.length);
		this.data = doubledData;
		this.expandTrigger = doubledData.length - 20;
	}
}
