/*
 * Buffers one block of LZ77 output and writes it as a DEFLATE block with dynamic Huffman codes.
 * addLiteral and addMatch append symbols and count their frequencies in the literal/length and
 * distance trees, and they return true once 16384 entries are held. writeBlock then builds all
 * three trees, writes the block header and the code lengths, then the symbols and an end-of-block
 * code. The literals and distances arrays run in parallel: an entry with distance 0 is a literal
 * byte, and any other entry is a match whose length is stored minus 3. Call reset before reusing
 * the object, because writeBlock leaves the count and the frequencies in place.
 */
package app.text;

public class DeflateTrees {
    public byte[] literals;
    public int count;
    /**
     * There are 286 literal/length symbols, 30 distance symbols and 19 code-length symbols, with
     * code lengths capped at 15, 15 and 7 bits.
     */
    public CodeLengthEncoder literalTree = new CodeLengthEncoder(286, 15);
    public CodeLengthEncoder distanceTree = new CodeLengthEncoder(30, 15);
    public HuffmanTable codeLengthTree = new HuffmanTable(19, 7);
    public short[] distances = new short[16384];
    public byte[] codeLengthOrder = new byte[19];

    public DeflateTrees() {
        // The code-length code lengths are sent in this fixed DEFLATE order, so that the zero
        // lengths that are likely to trail can be cut off.
        this.codeLengthOrder[0] = 16;
        this.codeLengthOrder[1] = 17;
        this.codeLengthOrder[2] = 18;
        this.codeLengthOrder[3] = 0;
        this.codeLengthOrder[4] = 8;
        this.codeLengthOrder[5] = 7;
        this.codeLengthOrder[6] = 9;
        this.codeLengthOrder[7] = 6;
        this.codeLengthOrder[8] = 10;
        this.codeLengthOrder[9] = 5;
        this.codeLengthOrder[10] = 11;
        this.codeLengthOrder[11] = 4;
        this.codeLengthOrder[12] = 12;
        this.codeLengthOrder[13] = 3;
        this.codeLengthOrder[14] = 13;
        this.codeLengthOrder[15] = 2;
        this.codeLengthOrder[16] = 14;
        this.codeLengthOrder[17] = 1;
        this.codeLengthOrder[18] = 15;
        this.literals = new byte[16384];
        this.count = 0;
    }

    public void reset() {
        // New tree objects discard the frequency counts left by the last block.
        this.literalTree = new CodeLengthEncoder(286, 15);
        this.distanceTree = new CodeLengthEncoder(30, 15);
        this.codeLengthTree = new HuffmanTable(19, 7);
        int counter = 0;
        while (counter < 16384) {
            this.literals[counter] = 0;
            this.distances[counter] = 0;
            counter++;
        }
        this.count = 0;
    }

    /**
     * Returns true when the buffer is full. The caller must then write the block, because the next
     * add would index past the 16384 slots.
     */
    public boolean addLiteral(int ch) {
        this.literals[this.count] = (byte) ch;
        this.distances[this.count] = 0;
        this.count++;
        this.literalTree.frequencies[ch]++;
        return this.count == 16384;
    }

    public boolean addMatch(int length, int distance) {
        // A match length of 3 to 258 is stored as 0 to 255 so that it fits in a byte. The distance
        // must be at least 1, because 0 marks a literal entry.
        this.literals[this.count] = (byte) (length - 3);
        this.distances[this.count] = (short) distance;
        this.count++;
        this.literalTree.frequencies[lengthCode(length - 3)]++;
        this.distanceTree.frequencies[distanceCode(distance)]++;
        return this.count == 16384;
    }

    public void writeBlock(BitBuffer bitBuffer, boolean lastBlock) throws CodecException {
        // The end-of-block symbol is counted once so that it gets a code before the table is
        // built. It is written at the end.
        this.literalTree.frequencies[256]++;
        this.literalTree.buildTable();
        this.distanceTree.buildTable();
        this.literalTree.encodeLengths();
        this.distanceTree.encodeLengths();
        this.literalTree.countCodes(this.codeLengthTree);
        this.distanceTree.countCodes(this.codeLengthTree);
        this.codeLengthTree.buildTable();
        // This finds the highest rank in codeLengthOrder that has a nonzero length, with a minimum
        // of 4 entries. Example: if rank 10 is the last nonzero rank, 11 lengths are sent and the
        // 4-bit field holds 7.
        int blTreeCodes = 4;
        for (int rank = 18; rank >= blTreeCodes; rank--) {
            if (this.codeLengthTree.lengths[this.codeLengthOrder[rank]] != 0) {
                blTreeCodes = rank + 1;
            }
        }
        // The header holds the final-block bit, block type 2 for dynamic codes, and the counts
        // HLIT, HDIST and HCLEN, each offset by its DEFLATE minimum.
        bitBuffer.writeBits(lastBlock ? 1 : 0, 1);
        bitBuffer.writeBits(2, 2);
        bitBuffer.writeBits(this.literalTree.usedLength() - 257, 5);
        bitBuffer.writeBits(this.distanceTree.usedLength() - 1, 5);
        bitBuffer.writeBits(blTreeCodes - 4, 4);
        for (int idx = 0; idx < blTreeCodes; idx++) {
            bitBuffer.writeBits(this.codeLengthTree.lengths[this.codeLengthOrder[idx]], 3);
        }
        this.literalTree.writeTree(bitBuffer, this.codeLengthTree);
        this.distanceTree.writeTree(bitBuffer, this.codeLengthTree);
        this.literalTree.bitWriter = bitBuffer;
        this.distanceTree.bitWriter = bitBuffer;
        for (int i = 0; i < this.count; i++) {
            if (this.distances[i] == 0) {
                this.literalTree.writeSymbol(this.literals[i] & 0xff);
            } else {
                int len = this.literals[i] & 0xff;
                int dist = this.distances[i] & 65535;
                int lenCode = lengthCode(len);
                int distCode = distanceCode(dist);
                this.literalTree.writeSymbol(lenCode);
                // Length codes 261 to 284 carry (code-261)/4 extra bits. Example: length 23 is
                // stored as 20, maps to code 270, and sends 2 bits of value 20 & 3 = 0.
                if (lenCode >= 261 && lenCode <= 284) {
                    int bits = (lenCode - 261) / 4;
                    bitBuffer.writeBits(len & ((1 << bits) - 1), bits);
                }
                this.distanceTree.writeSymbol(distCode);
                // Distance codes from 4 up carry (code-2)/2 extra bits, taken from distance-1.
                // Example: distance 100 gives code 13, which sends 5 bits of 99 & 31 = 3.
                if (distCode >= 4) {
                    int bits2 = (distCode - 2) / 2;
                    bitBuffer.writeBits((dist - 1) & ((1 << bits2) - 1), bits2);
                }
            }
        }
        this.literalTree.writeSymbol(256);
    }

    // Maps a match distance to its distance symbol.
    public final int distanceCode(int distance) {
        // Each test shifts d down and adds the number of codes below that range. Example: distance
        // 100 gives d = 99, which is above 31, so the code is 8 and d becomes 6; 6 is above 3, so
        // the code is 10 and d becomes 3; the result is 13.
        int d = distance - 1;
        int code;
        if (d > 511) {
            code = 16;
            d >>= 8;
        } else {
            code = 0;
        }
        if (d > 31) {
            code += 8;
            d >>= 4;
        }
        if (d > 7) {
            code += 4;
            d >>= 2;
        }
        if (d > 3) {
            code += 2;
            d >>= 1;
        }
        return code + d;
    }

    // Maps a match length (already reduced by 3) to its length symbol.
    public final int lengthCode(int length) {
        // The reduced length 255 (an actual length of 258) has its own symbol, 285, outside the
        // doubling pattern.
        if (length == 255) {
            return 285;
        }
        // Each halving adds 4 codes. Example: 20 goes to code 261 with remainder 10, then to code
        // 265 with remainder 5, and returns 270.
        int code = 257;
        int rem = length;
        while (rem >= 8) {
            code += 4;
            rem >>= 1;
        }
        return code + rem;
    }
}
