/*
 * Builds a canonical Huffman lookup table from per-symbol code lengths of at most 15 bits, then
 * decodes symbols from a BitReader. Each entry packs the symbol << 4 together with the code
 * length. Codes of up to 9 bits resolve in the first 512 slots, indexed by 9 peeked bits. Longer
 * codes meet a negative first-level entry that points into a sub-table stored after slot 512.
 * Codes are bit-reversed with HuffmanTable.reverse16 because the reader delivers bits
 * least-significant first.
 */
package app.text;

public class HuffmanDecoder {
  public short[] table;

  public HuffmanDecoder(byte[] bitLengths) throws CodecException {
    int[] lengthCounts = new int[16];
    for (int i = 0; i < 16; i++) {
      lengthCounts[i] = 0;
    }
    int[] blCount = lengthCounts;

    int[] nextCode = new int[16];
    for (int i = 0; i < 16; i++) {
      nextCode[i] = 0;
    }
    int code = 0;
    int size = 512;
    // Counts how many symbols use each length; zero means the symbol is absent.
    for (int len = 0; len < bitLengths.length; len++) {
      if (bitLengths[len] > 0) {
        blCount[bitLengths[len]]++;
      }
    }

    for (int len = 1; len <= 15; len++) {
      nextCode[len] = code;
      // Codes are kept left-aligned in 16 bits. Two codes of length 1 add 2 << 15, so the running
      // total reaches 65536 and the code space is full.
      code += blCount[len] << (16 - len);
      if (len >= 10) {
        // Mask 130944 keeps bits 7 to 16, which is each code's 9-bit prefix. Every prefix spanned
        // by length-len codes reserves 2^(len-9) sub-table slots.
        int start = nextCode[len] & 130944;
        int end = code & 130944;
        size += (end - start) >> (16 - len);
      }
    }

    // Fails with error 101 unless the summed code space is 0, 32768 or 65536.
    if ((code & 32767) != 0 || code > 65536) {
      throw new CodecException(101,
          IntFormatter.xorDecodeSubstring(
              "",
              0, 26, 65));
    }

    table = new short[size];
    int pos = 512;
    // Sub-tables are handed out from the longest length down. Because each range end is masked
    // down to a prefix, a prefix shared by two lengths is assigned by the longer one, and its
    // sub-table is sized for it.
    for (int len = 15; len >= 10; len--) {
      int end = code & 130944;
      code -= blCount[len] << (16 - len);
      int start = code & 130944;
      for (int i = start; i < end; i += 128) {
        // The first-level entry stores -pos << 4 | len: the sub-table start and how many bits to
        // peek next.
        table[HuffmanTable.reverse16(i)] = (short) (-pos << 4 | len);
        pos += 1 << (len - 9);
      }
    }

    for (int i = 0; i < bitLengths.length; i++) {
      int len = bitLengths[i];
      if (len == 0) {
        continue;
      }
      int count = nextCode[len];
      int index = HuffmanTable.reverse16(count);
      if (len <= 9) {
        // A short code fills every first-level slot whose low len bits match it; a 3-bit code
        // fills 64 slots, stepping by 8.
        do {
          table[index] = (short) (i << 4 | len);
          index += 1 << len;
        } while (index < 512);
      } else {
        // Reads the sub-table start and size from the prefix entry written above. index >> 9 gives
        // the bits beyond the first nine.
        int handler = table[index & 0x1ff];
        int innerSize = 1 << (handler & 15);
        int anchor = -(handler >> 4);
        do {
          table[index >> 9 | anchor] = (short) (i << 4 | len);
          index += 1 << len;
        } while (index < innerSize);
      }
      // Advances to the next canonical code of the same length.
      nextCode[len] = count + (1 << (16 - len));
    }
  }

  /**
   * Returns the decoded symbol, or -1 when the reader lacks enough bits to complete a code.
   */
  public int decodeSymbol(BitReader reader) {
    int raw = reader.peekBits(9);
    if (raw >= 0) {
      int code = table[raw];
      if (code >= 0) {
        reader.skipBits(code & 0x0f);
      } else {
        int anchor = -(code >> 4);
        // Peeks the full sub-table width, which may be longer than this particular code. If that
        // many bits are not available, the code falls back to using whatever bits remain.
        raw = reader.peekBits(code & 0x0f);
        if (raw >= 0) {
          code = table[anchor | raw >> 9];
          reader.skipBits(code & 0x0f);
        } else {
          int remaining = reader.bitCount;
          raw = reader.peekBits(remaining);
          code = table[anchor | raw >> 9];
          // Near the end of input, a match counts only if its length fits in the bits actually
          // present.
          if ((code & 0x0f) <= remaining) {
            reader.skipBits(code & 0x0f);
          } else {
            return -1;
          }
        }
      }
      return code >> 4;
    }

    // Fewer than 9 bits are available, so only a short code that fits in the remaining bits can
    // match.
    int remaining = reader.bitCount;
    raw = reader.peekBits(remaining);

    int code = table[raw];
    if (code >= 0 && (code & 0x0f) <= remaining) {
      reader.skipBits(code & 0x0f);
      return code >> 4;
    }

    return -1;
  }
}
