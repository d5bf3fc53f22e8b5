/*
 * Run-length encodes the inherited lengths array into DEFLATE code-length symbols. Values 0 to 15
 * are literal lengths, 16 repeats the previous length, and 17 and 18 encode zero runs, each of the
 * last three followed by extra bits. encodeLengths must run before countCodes and writeTree,
 * because both read symbols and codeCount. countCodes tallies the symbols into another table's
 * frequencies, and writeTree writes each symbol through that table followed by its extra bits.
 */
package app.text;

public class CodeLengthEncoder extends HuffmanTable {
    public byte[] symbols;
    public int codeCount;
    public int[] extraBitLengths;
    public int[] extraBitValues;

    public CodeLengthEncoder(int numSymbols, int maxCodeLength) {
        super(numSymbols, maxCodeLength);
        this.codeCount = 0;
    }

    public void writeTree(BitBuffer output, HuffmanTable table) {
        table.bitWriter = output;
        for (int i = 0; i < this.codeCount; i++) {
            table.writeSymbol(this.symbols[i]);
            // Symbols 16, 17 and 18 carry a repeat count in extraBitValues, written with 2, 3 or 7
            // bits.
            if (this.symbols[i] > 15) {
                output.writeBits(this.extraBitValues[i], this.extraBitLengths[i]);
            }
        }
    }

    public void encodeLengths() {
        this.symbols = new byte[this.lengths.length];
        this.extraBitValues = new int[this.lengths.length];
        this.extraBitLengths = new int[this.lengths.length];
        int pos = 0;
        while (pos < this.lengths.length) {
            if (this.lengths[pos] == 0) {
                int pos2 = pos + 1;
                // Counts the zero run from pos, capped at 138 in total. Example: lengths
                // 0,0,0,0,0,5 give count 5, which becomes symbol 17 with extra value 2.
                int count = countRun(0, pos2, 137) + 1;
                pos += count;
                // A zero run that reaches the end is not emitted. Only when nothing was emitted at
                // all is a single 0 written, so the output is never empty.
                if (pos == this.lengths.length) {
                    if (this.codeCount == 0) {
                        this.symbols[this.codeCount++] = 0;
                        return;
                    }
                    return;
                } else if (count >= 11) {
                    this.extraBitLengths[this.codeCount] = 7;
                    this.extraBitValues[this.codeCount] = count - 11;
                    this.symbols[this.codeCount++] = 18;
                } else if (count >= 3) {
                    this.extraBitLengths[this.codeCount] = 3;
                    this.extraBitValues[this.codeCount] = count - 3;
                    this.symbols[this.codeCount++] = 17;
                } else {
                    // Short zero runs are emitted one at a time
                    this.symbols[this.codeCount++] = 0;
                    pos = pos2;
                }
            } else {
                int length = this.lengths[pos];
                int pos3 = pos + 1;
                int count2 = countRun(length, pos3, 6) + 1;
                this.symbols[this.codeCount++] = this.lengths[pos];
                // The length is emitted once. If at least 3 copies follow (count2 of 4 to 7,
                // capped by countRun's limit of 6), symbol 16 stores count2 - 4 in 2 bits and the
                // whole run is skipped. Example: 8,8,8,8,8 gives 8, then 16 with value 1.
                if (count2 >= 4) {
                    this.extraBitValues[this.codeCount] = (byte) (count2 - 4);
                    this.extraBitLengths[this.codeCount] = 2;
                    this.symbols[this.codeCount++] = 16;
                    pos += (count2 - 1) + 1;
                } else {
                    pos = pos3;
                }
            }
        }
    }

    /**
     * Counts consecutive entries equal to symbol, starting at index length and stopping at the
     * first mismatch, the end of the array or limit.
     */
    public final int countRun(int symbol, int length, int limit) {
        int count = 0;
        int index = length;
        while (index < this.lengths.length && count < limit) {
            int i = index + 1;
            if (this.lengths[index] != symbol) {
                break;
            }
            count++;
            index = i;
        }
        return count;
    }

    public void countCodes(HuffmanTable table) {
        for (int i = 0; i < this.codeCount; i++) {
            // symbols holds values 0..18, so table needs at least 19 frequencies.
            table.frequencies[this.symbols[i]]++;
        }
    }
}
