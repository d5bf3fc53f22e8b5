/*
 * Reads the header of a DEFLATE dynamic Huffman block. It reads the literal, distance and
 * code-length counts, then the 3-bit code-length code lengths in the fixed order, builds a
 * HuffmanDecoder from them, and decodes the combined literal and distance code lengths. All
 * progress lives in fields, so when a read returns -1 the methods return false and a later call
 * resumes at the same point. readHeader drives the phases and calls decodeSymbols for the last
 * one; the result lands in literals and distances.
 */
package app.text;

public class DeflateBlockDecoder {
    public int phase;
    public int literalCount;
    public int distanceCount;
    public int codeLengthCount;
    public int index;
    public byte[] codeLengths;
    public byte[] codeLengthLengths;
    public byte[] literals;
    public byte[] distances;
    public int lastSymbol;
    public int substate;
    public HuffmanDecoder lengthTable;
    /**
     * Static, so all instances share one array; each constructor assigns the same 19 values again.
     */
    public static int[] codeLengthOrder = new int[19];

    public DeflateBlockDecoder() {
        phase = 0;
        codeLengthOrder = new int[]{16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};
    }

    // Symbol 16 repeats the previous length, 17 and 18 emit runs of zeros.
    public boolean decodeSymbols(BitReader br, byte[] out, HuffmanDecoder table)
            throws ArrayIndexOutOfBoundsException {
        // Substate 6 means a new symbol must be decoded; 7 means the symbol is kept in lastSymbol
        // while its extra bits are still to be read.
        while (this.index < out.length) {
            if (this.substate == 6) {
                this.lastSymbol = table.decodeSymbol(br);
                if (lastSymbol == -1) return false;
                this.substate = 7;
            }
            int sym = this.lastSymbol;
            switch (sym) {
                case 17: {
                    // Repeat codes give these runs: 17 gives 3 to 10 zeros, 18 gives 11 to 138
                    // zeros, and 16 repeats the previous length 3 to 6 times. A run past
                    // out.length throws ArrayIndexOutOfBoundsException.
                    int rep = br.readBits(3) + 3;
                    // A count of 2 can only come from readBits returning -1. Substate stays 7, so
                    // on resume the same symbol is used and its bits are read again.
                    if (rep == 2) return false;
                    this.substate = 6;
                    for (int i = 0; i < rep; i++) {
                        out[this.index++] = (byte)0;
                    }
                    continue;
                }
                case 18: {
                    int rep = br.readBits(7) + 11;
                    // -1 + 11 = 10 shows the extra bits ran out.
                    if (rep == 10) return false;
                    this.substate = 6;
                    for (int i = 0; i < rep; i++) {
                        out[this.index++] = (byte)0;
                    }
                    continue;
                }
                case 16: {
                    // A 16 at index 0 reads out[-1] and throws.
                    byte prev = out[this.index - 1];
                    int rep = br.readBits(2) + 3;
                    if (rep == 2) return false;
                    this.substate = 6;
                    for (int i = 0; i < rep; i++) {
                        out[this.index++] = prev;
                    }
                    continue;
                }
                default: {
                    out[this.index++] = (byte)sym;
                    this.substate = 6;
                    continue;
                }
            }
        }
        return true;
    }

    // Each phase falls through to the next so decoding resumes where input ran out.
    public boolean readHeader(BitReader br) throws CodecException {
        try {
            switch (this.phase) {
                case 0: {
                    int n = br.readBitsChecked(5);
                    if (n == -1) return false;
                    // 5 bits give 257 to 288 literal/length codes.
                    this.literalCount = n + 257;
                    this.phase = 1;
                }
                case 1: {
                    int n = br.readBitsChecked(5);
                    if (n == -1) return false;
                    this.distanceCount = n + 1;
                    this.phase = 2;
                    // This holds at most 288 + 32 = 320 lengths.
                    this.codeLengths = new byte[this.literalCount + this.distanceCount];
                }
                case 2: {
                    int n = br.readBitsChecked(4);
                    if (n == -1) return false;
                    // 4 bits give 4 to 19 code-length codes; lengths not read stay 0.
                    this.codeLengthCount = n + 4;
                    this.codeLengthLengths = new byte[19];
                    this.index = 0;
                    this.phase = 3;
                }
                case 3: {
                    while (this.index < this.codeLengthCount) {
                        int len = br.readBits(3);
                        if (len == -1) return false;
                        this.codeLengthLengths[codeLengthOrder[this.index]] = (byte)len;
                        int i = this.index;
                        this.index = i + 1;
                    }
                    this.lengthTable = new HuffmanDecoder(this.codeLengthLengths);
                    this.index = 0;
                    this.phase = 4;
                    // Setting 6 makes decodeSymbols start by decoding a fresh symbol.
                    this.substate = 6;
                }
                case 4: {
                    if (!decodeSymbols(br, this.codeLengths, this.lengthTable)) {
                        return false;
                    }
                    this.literals = new byte[this.literalCount];
                    this.distances = new byte[this.distanceCount];
                    // The first literalCount lengths belong to literals and the rest to distances.
                    System.arraycopy(this.codeLengths, 0, this.literals, 0, this.literals.length);
                    System.arraycopy(this.codeLengths, this.literals.length, this.distances, 0, this.distances.length);
                    return true;
                }
                default: {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any other failure, such as an index out of bounds from bad lengths, becomes a
            // CodecException with code 101; a CodecException passes through unchanged.
            if (!(e instanceof CodecException)) throw new CodecException(101, IntFormatter.xorDecodeSubstring("", 0, 20, 66));
            throw (CodecException) e;
        }
    }
}
