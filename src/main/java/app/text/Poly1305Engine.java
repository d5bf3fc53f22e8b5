/*
 * Accumulates a Poly1305-style polynomial hash over a byte stream, using 32-bit limbs. update
 * collects input into 16-byte blocks and hands each full block to processBlocks, which adds the
 * block to the accumulator h and multiplies by r modulo 2^130 - 5. A trailing partial block waits
 * in buffer until more data arrives. reset clears pad, r, h, the buffer and output together.
 */
package app.text;

import com.nsoftware.ipworks3ds.sdk.exception.InvalidInputException;

public class Poly1305Engine {
	public int[] pad = new int[4];
	public int[] r = new int[4];
	/**
	 * Five limbs: h[0..3] hold 128 bits little-endian, and h[4] holds the bits from 2^128 upward,
	 * which the reduction keeps small.
	 */
	public int[] h = new int[5];
	/**
	 * Count of bytes waiting in buffer; it is always 0 to 15 after update returns.
	 */
	public int bufferedBytes = 0;
	public byte[] buffer = new byte[16];
	public byte[] output = new byte[0];

	public Poly1305Engine() {
		reset();
	}

	public byte[] getOutput() {
		return output;
	}

	public void reset() {
		bufferedBytes = 0;
		for (int i = 0; i < 16; ++i) {
			buffer[i] = 0;
		}
		for (int i = 0; i < 4; ++i) {
			pad[i] = r[i] = 0;
		}
		for (int i = 0; i < 5; ++i) {
			h[i] = 0;
		}
		output = new byte[0];
	}

	public void update(byte[] data, int offset, int dataLength) {
		if (data == null) {
			throw new InvalidInputException(IntFormatter.xorDecodeSubstring("X\\J^", 0, 4, 56));
		}
		if (dataLength == 0) {
			return;
		}
		// Top up the partial block first; if the new data still cannot complete it, only append.
		// Example: with 10 bytes buffered and 20 new, 6 fill and hash the block, then the
		// remaining 14 are buffered.
		if (bufferedBytes > 0) {
			int need = 16 - bufferedBytes;
			if (dataLength < need) {
				System.arraycopy(data, offset, buffer, bufferedBytes, dataLength);
				bufferedBytes += dataLength;
				return;
			}
			System.arraycopy(data, offset, buffer, bufferedBytes, need);
			processBlocks(buffer, 16, 0, 1, this);
			offset += need;
			dataLength -= need;
		}
		// Whole 16-byte blocks are hashed straight from data without copying; only the tail under
		// 16 bytes is kept.
		int remainder = dataLength % 16;
		int alignedLength = dataLength - remainder;
		if (alignedLength >= 16) {
			processBlocks(data, alignedLength, offset, 1, this);
			offset += alignedLength;
		}
		if (remainder > 0) {
			System.arraycopy(data, offset, buffer, 0, remainder);
		}
		bufferedBytes = remainder;
	}

	public final void readWords(byte[] data, int offset, int words, int[] out) {
		int end = offset + words;
		int outIndex = 0;
		while (offset < end) {
			int b0 = data[(offset++)] & 0xFF;
			b0 |= data[(offset++)] << 8 & 0xFF00;
			b0 |= data[(offset++)] << 16 & 0xFF0000;
			b0 |= data[(offset++)] << 24 & 0xFF000000;

			out[outIndex] = b0;
			++outIndex;
		}
	}

	public final void processBlocks(byte[] data, int length, int offset, int hiBit, Poly1305Engine engine) {
		int[] r = engine.r;
		// r1..r3 are 5/4 of r[1..3]. A limb product landing at 2^128 or above wraps back because
		// 2^130 ≡ 5 mod p, so 2^128 counts as 5/4. This is exact only when the low two bits of
		// r[1..3] are zero, as Poly1305 key clamping requires.
		int r1 = r[1] + (r[1] >>> 2);
		int r2 = r[2] + (r[2] >>> 2);
		int r3 = r[3] + (r[3] >>> 2);
		while (length >= 16) {
			long f1, f2, f3, f4;
			int b0 = data[(offset++)] & 0xFF;
			b0 |= data[(offset++)] << 8 & 0xFF00;
			b0 |= data[(offset++)] << 16 & 0xFF0000;
			b0 |= data[(offset++)] << 24 & 0xFF000000;
			int[] h = engine.h;
			h[0] = (int) ((f1 = (h[0] & 4294967295L) + (b0 & 4294967295L)));

			int b1 = data[(offset++)] & 0xFF;
			b1 |= data[(offset++)] << 8 & 0xFF00;
			b1 |= data[(offset++)] << 16 & 0xFF0000;
			b1 |= data[(offset++)] << 24 & 0xFF000000;
			h[1] = (int) ((f2 = (h[1] & 4294967295L) + (f1 >>> 32) + (b1 & 4294967295L)));

			int b2 = data[(offset++)] & 0xFF;
			b2 |= data[(offset++)] << 8 & 0xFF00;
			b2 |= data[(offset++)] << 16 & 0xFF0000;
			b2 |= data[(offset++)] << 24 & 0xFF000000;
			h[2] = (int) ((f3 = (h[2] & 4294967295L) + (f2 >>> 32) + (b2 & 4294967295L)));

			int b3 = data[(offset++)] & 0xFF;
			b3 |= data[(offset++)] << 8 & 0xFF00;
			b3 |= data[(offset++)] << 16 & 0xFF0000;
			b3 |= data[(offset++)] << 24 & 0xFF000000;
			h[3] = (int) ((f4 = (h[3] & 4294967295L) + (f3 >>> 32) + (b3 & 4294967295L)));

			int k4 = (int) (f4 >>> 32);
			// hiBit sets the 2^128 bit that marks a full block, and k4 is the carry out of the
			// 128-bit addition.
			h[4] += hiBit + k4;
			long mul0 = (h[0] & 4294967295L) * r[0] + (h[1] & 4294967295L) * r3 + (h[2] & 4294967295L) * r2
					+ (h[3] & 4294967295L) * r1;

			long mul1 = (h[0] & 4294967295L) * r[1] + (h[1] & 4294967295L) * r[0] + (h[2] & 4294967295L) * r3
					+ (h[3] & 4294967295L) * r2 + h[4] * (long) r1;

			long mul2 = (h[0] & 4294967295L) * r[2] + (h[1] & 4294967295L) * r[1] + (h[2] & 4294967295L) * r[0]
					+ (h[3] & 4294967295L) * r3 + h[4] * (long) r2;

			long mul3 = (h[0] & 4294967295L) * r[3] + (h[1] & 4294967295L) * r[2] + (h[2] & 4294967295L) * r[1]
					+ (h[3] & 4294967295L) * r[0] + h[4] * (long) r3;

			// Only h[4]'s product with r[0] lands in the top limb; its products with r[1..3] were
			// already folded into mul1..mul3 through r1..r3.
			h[4] *= r[0];
			h[0] = (int) mul0;
			mul1 += mul0 >>> 32;
			h[1] = (int) mul1;
			mul2 += mul1 >>> 32;
			h[2] = (int) mul2;
			mul3 += mul2 >>> 32;
			h[3] = (int) mul3;
			h[4] = (int) (h[4] + (mul3 >>> 32));
			// fold the bits above 2^130 back in (times 5) and propagate the carry
			int u5 = (h[4] >>> 2) + (h[4] & ~3);
			h[4] &= 3;
			h[0] += u5;
			// Derives the unsigned carry out of the 32-bit addition from sign bits, without
			// branching.
			int carry = ((h[0] - u5 ^ u5 | h[0] ^ u5) ^ h[0]) >>> 31;
			h[1] += carry;
			carry = ((h[1] - carry ^ carry | h[1] ^ carry) ^ h[1]) >>> 31;
			h[2] += carry;
			carry = ((h[2] - carry ^ carry | h[2] ^ carry) ^ h[2]) >>> 31;
			h[3] += carry;
			carry = ((h[3] - carry ^ carry | h[3] ^ carry) ^ h[3]) >>> 31;
			h[4] += carry;
			length -= 16;
		}
	}
}
