/*
 * Reads bit fields least-significant-bit first from the byte window buffer[readPos, limit),
 * refilling an int accumulator one or two bytes at a time. Callers peek a field and then skip its
 * length, or call readBits to do both. readBytes first drains whole bytes still held in the
 * accumulator and then copies directly from the array. alignToByte discards the bits left before
 * the next byte boundary.
 */
package app.text;

public class BitReader {
  public byte[] buffer;
  public int readPos = 0;
  public int limit = 0;
  public int bitBuffer = 0;
  public int bitCount = 0;

  /**
   * Returns -1 instead of a partial value when the window cannot supply numBits bits. In that case
   * nothing is consumed, except when the last byte has already been loaded.
   */
  public int peekBits(int numBits) {
    if (bitCount < numBits) {
      if (this.readPos == this.limit) {
        return -1;
      }
      // With a single byte left, only 8 bits are loaded, and the request fails early if even those
      // would not be enough.
      if (this.readPos == this.limit - 1) {
        if (bitCount + 8 < numBits) {
          return -1;
        }
        bitBuffer |= (buffer[readPos++] & 255) << bitCount;
        bitCount += 8;
      } else {
        bitBuffer |= ((buffer[readPos++] & 255)
          | (buffer[readPos++] & 255) << 8) << bitCount;
        bitCount += 16;
      }
    }
    // Masks off the low numBits bits: a buffer of binary 1011 peeked for 3 bits yields binary 011,
    // which is 3.
    return bitBuffer & ((1 << numBits) - 1);
  }

  public void skipBits(int skipped) {
    bitBuffer >>= skipped;
    bitCount -= skipped;
  }

  public int readBits(int bits) {
    int value = peekBits(bits);
    if (value != -1) {
      skipBits(bits);
    }
    return value;
  }

  public int readBitsChecked(int bits) throws CodecException {
    int value = peekBits(bits);
    if (value != -1) {
      skipBits(bits);
    }
    return value;
  }

  public boolean isExhausted() {
    return readPos == limit;
  }

  public int readBytes(byte[] out, int off, int len) {
    int copied = 0;
    int offset = off;
    int remaining = len;
    while (bitCount > 0 && remaining > 0) {
      out[offset++] = (byte) bitBuffer;
      bitBuffer >>= 8;
      bitCount -= 8;
      remaining--;
      copied++;
    }
    if (remaining == 0) {
      return copied;
    }
    int available = limit - readPos;
    if (remaining > available) {
      remaining = available;
    }
    System.arraycopy(buffer, readPos, out, offset, remaining);
    readPos += remaining;
    // If an odd number of bytes remain after the copy, the next byte is moved into the accumulator
    // as 8 pending bits and is not counted in the returned total.
    if ((readPos - limit & 1) != 0) {
      bitBuffer = buffer[readPos++] & 255;
      bitCount = 8;
    }
    return copied + remaining;
  }

  public int remaining() {
    // Counts whole buffered bytes only, so a bitCount of 12 adds 1 to the unread byte count.
    return limit - readPos + (bitCount >> 3);
  }

  public void alignToByte() {
    bitBuffer = bitBuffer >> (bitCount & 7);
    // The mask clears the low three bits: a bitCount of 13 drops 5 bits and leaves 8.
    bitCount &= 0xfff8;
  }
}
