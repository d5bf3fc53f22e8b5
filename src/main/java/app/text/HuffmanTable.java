/*
 * Builds length-limited canonical Huffman codes for a fixed alphabet from per-symbol frequencies,
 * and writes symbols through a BitBuffer. In buildTable, buildTree first merges the two lightest
 * nodes until one root remains and records each symbol's depth into lengths. computeLengths then
 * caps depths at maxLength and rebalances the counts, and assignCodes turns the counts per length
 * into canonical codes stored bit-reversed. The three per-symbol arrays are indexed by symbol;
 * frequencies must be filled before buildTable, and bitWriter set before writeSymbol.
 */
package app.text;

public class HuffmanTable {
    /**
     * Maps each 4-bit value to its bit-reversed form; the static block fills it.
     */
    public static byte[] reverseNibbles;

    public BitBuffer bitWriter = null;

    public byte maxLength;

    public short[] frequencies;

    public short[] codes;

    public byte[] lengths;

    public HuffmanTable(int charset, int maxBits) {
        this.maxLength = (byte) maxBits;

        this.frequencies = new short[charset];
        this.codes = new short[charset];
        this.lengths = new byte[charset];

        for (int i = 0; i < charset; i++) {
            frequencies[i] = 0;
            codes[i] = 0;
            lengths[i] = 0;
        }
    }

    public static short reverse16(int value) throws RuntimeException {
        // Reverses all 16 bits by swapping the nibble order and reversing each nibble, so 0x8000
        // becomes 0x0001 and 0xC000 becomes 0x0003. The value must lie in 0 to 0xFFFF, since value
        // >> 12 indexes the 16-entry table.
        return (short) (reverseNibbles[value & 0x000F] << 12 |
                        reverseNibbles[(value >> 4) & 0x000F] << 8 |
                        reverseNibbles[(value >> 8) & 0x000F] << 4 |
                        reverseNibbles[value >> 12] & 0x000F);
    }

    public void buildTable() throws CodecException {
        try {
            buildTree(frequencies).writeCodeLengths(lengths, 0);

            short[] lengthCounters = computeLengths(lengths);

            assignCodes(lengths, lengthCounters);
        } catch (CodecException e) {
            // Only code 132 takes the fallback below; any other failure propagates.
            if (e.code != 132) {
                throw e;
            }

            // The fallback gives length 1 to the first symbol with nonzero frequency, or to symbol
            // 0 when all frequencies are zero, and assigns no codes.
            int firstPresentCharacter = 0;
            while (firstPresentCharacter < frequencies.length) {
                if (frequencies[firstPresentCharacter] != 0) {
                    break;
                }
                firstPresentCharacter++;
            }

            if (firstPresentCharacter == frequencies.length) {
                lengths[0] = 1;
            } else {
                lengths[firstPresentCharacter] = 1;
            }
        }
    }

    public int usedLength() {
        // Returns the index of the last symbol with nonzero length, plus one. Lengths 2, 0, 3, 0,
        // 0 give 3, and an all-zero table gives 1.
        int size = lengths.length - 1;
        while (lengths[size] == 0 && size > 0) {
            size--;
        }

        return size + 1;
    }

    public void writeSymbol(int symbol) {
        bitWriter.writeBits(codes[symbol], lengths[symbol]);
    }

    public final HuffmanNode buildTree(short[] frequencyTable) throws CodecException {
        MinHeap nodeMinHeap = new MinHeap(
            frequencyTable, frequencyTable.length);

        while (nodeMinHeap.size > 1) {
            HuffmanNode smallest = nodeMinHeap.poll();
            HuffmanNode secondSmallest = nodeMinHeap.poll();
            HuffmanNode mergedNode = new HuffmanNode(smallest, secondSmallest);

            // Two nodes were just removed, so the array normally has room; this check guards it
            // before the merged node is inserted.
            if (nodeMinHeap.size == nodeMinHeap.nodes.length) {
                throw new CodecException(199,
                    AlgoNames.formatIntTriple11(54, 14, 60));
            }
            nodeMinHeap.size += 1;

            // This is an inline sift-up: heavier parents move down until the merged node's slot is
            // found, keeping the min-heap order that the next poll relies on.
            int index = nodeMinHeap.size - 1;
            while (index > 0) {
                HuffmanNode[] nodes = nodeMinHeap.nodes;
                int parent = (index - 1) / 2;
                if (nodes[parent].weight > mergedNode.weight) {
                    nodes[index] = nodes[parent];
                    index = parent;
                } else {
                    break;
                }
            }

            nodeMinHeap.nodes[index] = mergedNode;
        }

        return nodeMinHeap.poll();
    }

    public final short[] computeLengths(byte[] bitLengths) throws CodecException {
        // This array is indexed by lengths above maxLength, so tree depths must stay below
        // maxLength + 100.
        byte[] bitLengthCounters = new byte[maxLength + 100];
        for (int i = 0; i < maxLength + 100; i++) {
            bitLengthCounters[i] = 0;
        }

        short[] lengthCounters = new short[maxLength + 1];
        for (int i = 0; i <= maxLength; i++) {
            lengthCounters[i] = 0;
        }

        boolean lengthsOverflows = false;
        for (int i = 0; i < bitLengths.length; i++) {
            // Over-long symbols are tallied by their original length and clamped to maxLength; the
            // clamping oversubscribes the code space, which the code below corrects.
            if (bitLengths[i] > maxLength) {
                bitLengthCounters[bitLengths[i]]++;

                bitLengths[i] = maxLength;
                lengthsOverflows = true;
            }

            lengthCounters[bitLengths[i]]++;
        }

        if (lengthsOverflows) {
            // Walks from the deepest level up to maxLength + 1, with counter carried to the parent
            // level by halving; it must be even at each level. With maxLength 4 and two symbols at
            // length 5, level 5 starts with counter 0, adds 2 to overlap and ends with overlap 2.
            int overflown = maxLength + 100 - 1;
            int counter = 0;
            int overlap = 0;
            while (overflown >= maxLength + 1) {
                if (counter % 2 != 0) {
                    throw new CodecException(
                        199,
                        AlgoNames.formatIntTriple11(92, 16, 12)
                    );
                }

                counter /= 2;
                overlap += counter + bitLengthCounters[overflown];
                counter += bitLengthCounters[overflown];
                overflown--;
            }

            // Each pass moves one code from the deepest non-empty length below maxLength one level
            // deeper, subtracting 1 << (maxLength - length), then keeps pushing down while overlap
            // remains. With overlap 2, moving a length-3 code to length 4 subtracts 2 and ends the
            // loop.
            do {
                int length = maxLength - 1;
                while (length >= 0 && lengthCounters[length] == 0) {
                    length--;
                }

                lengthCounters[length]--;
                lengthCounters[length + 1]++;
                overlap -= 1 << (maxLength - length);
                length++;

                while (overlap > 0 && length < maxLength) {
                    lengthCounters[length]--;
                    lengthCounters[length + 1]++;
                    overlap -= 1 << (maxLength - length);
                    length++;
                }
            } while (overlap > 0);

            // A negative overlap moves -overlap / 2 codes from maxLength back to maxLength - 1.
            if (overlap < 0) {
                lengthCounters[maxLength] += (short) (overlap / 2);
                lengthCounters[maxLength - 1] -= (short) (overlap / 2);
            }

            try {
                // Lengths are handed out again by frequency: symbols come off a fresh heap
                // lightest first and take the longest lengths, so the rebalanced counts per length
                // hold.
                MinHeap nodeMinHeap = new MinHeap(frequencies, frequencies.length);

                for (int length = maxLength; length >= 1; length--) {
                    for (int i = 0; i < lengthCounters[length]; i++) {
                        bitLengths[nodeMinHeap.poll().symbolIndex] = (byte)length;
                    }
                }
            } catch (CodecException ex) {
                // Running out of heap nodes here is reported as code 199 rather than 132, so
                // buildTable's fallback does not catch it.
                if (ex.code == 132) {
                    throw new CodecException(199,
                            AlgoNames.formatIntTriple11(68, 24, 87));
                }

                throw ex;
            }
        }

        return lengthCounters;
    }

    public final void assignCodes(byte[] bitLengths, short[] lengthCounters) throws CodecException {
        // Length 0 marks unused symbols, which must take no code space.
        lengthCounters[0] = 0;

        int[] codeCounters = new int[maxLength + 1];

        // Codes are left-aligned in 16 bits, and each length starts where the previous one ended;
        // a complete prefix code sums to exactly 1 << 16. Lengths 1, 2, 2 give starts 0x0000 and
        // 0x8000 and a total of 0x8000 + 2 * 0x4000 = 0x10000.
        int code = 0;
        for (int bits = 1; bits <= maxLength; bits++) {
            codeCounters[bits] = code;
            code += (lengthCounters[bits]) << (16 - bits);
        }
        if (code != (1 << 16)) {
            throw new CodecException(199,
                    AlgoNames.formatIntTriple11(108, 19, 15));
        }

        for (int i = 0; i < bitLengths.length; i++) {
            // don't record anything for zero-bit-length elements
            if (bitLengths[i] != 0) {
                // Symbols of equal length get consecutive codes in index order. In the example,
                // the length-1 symbol gets 0 and the two length-2 symbols get reverse16 of 0x8000
                // and 0xC000, which are 0x0001 and 0x0003.
                codes[i] = reverse16(codeCounters[bitLengths[i]]);
                codeCounters[bitLengths[i]] += 1 << (16 - bitLengths[i]);
            }
        }
    }

    static {
        // The reversals of 0 to 3 are seeded first. Adding 2, 1 or 3 then sets the low output bits
        // that input bits 4, 8 and 12 map to, so 5 (0101) becomes 10 (1010).
        reverseNibbles = new byte[16];
        reverseNibbles[0] = 0;
        reverseNibbles[1] = 8;
        reverseNibbles[2] = 4;
        reverseNibbles[3] = 12;
        for (int i = 0; i < 4; i++) {
            reverseNibbles[i + 4] = (byte)((reverseNibbles[i] + (1 << 1)) & 0x0F);
            reverseNibbles[i + 8] = (byte)((reverseNibbles[i] + (1 << 0)) & 0x0F);
            reverseNibbles[i + 12] = (byte)((reverseNibbles[i] + (3 << 0)) & 0x0F);
        }
    }
}
