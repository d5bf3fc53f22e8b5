package app.text;

/**
 * Inflates raw deflate data (RFC 1951) in Java, without zlib: GzipCodec's inflater when useZlib is
 * off, and the engine of DecodeBuffer. The input is read through the BitReader state; the last 32 KiB
 * of output stay in a CircularBuffer window for the back references; DeflateBlockDecoder reads a
 * dynamic block's code lengths and HuffmanDecoder decodes the codes. setInput may be called again
 * whenever more data comes (bytes not read yet are kept); inflate returns what it could decode.
 */
public class PureInflater {
    public static final int BLOCK_HEADER = 0;
    public static final int STORED_LENGTH = 1;
    public static final int STORED_COMPLEMENT = 2;
    public static final int STORED = 3;
    public static final int DYNAMIC_HEADER = 4;
    public static final int LITERAL = 5;
    public static final int LENGTH_BITS = 6;
    public static final int DISTANCE = 7;
    public static final int DISTANCE_BITS = 8;
    public static final int FINISHED = 9;

    /** The codes of a fixed-code block: literal/length 0..287 and distance 0..31. */
    public static HuffmanDecoder fixedLiterals;
    public static HuffmanDecoder fixedDistances;

    static {
        byte[] lengths = new byte[288];
        for (int i = 0; i < lengths.length; i++) {
            lengths[i] = (byte) (i < 144 ? 8 : i < 256 ? 9 : i < 280 ? 7 : 8);
        }
        fixedLiterals = new HuffmanDecoder(lengths);
        byte[] distances = new byte[32];
        java.util.Arrays.fill(distances, (byte) 5);
        fixedDistances = new HuffmanDecoder(distances);
    }

    public BitReader state = new BitReader();
    public CircularBuffer window = new CircularBuffer(32768);
    public DeflateBlockDecoder header;
    public HuffmanDecoder literalCodes;
    public HuffmanDecoder distanceCodes;
    public int mode = BLOCK_HEADER;
    public boolean lastBlock;
    /** The stored block's length and the bytes still to copy, or the length of the match being decoded. */
    public int copyLength;
    /** The length or distance symbol whose extra bits are read next. */
    public int symbol;

    public void setInput(byte[] data, int offset, int length) {
        BitReader in = this.state;
        int left = in.limit - in.readPos;
        if (left > 0) {
            byte[] joined = new byte[left + length];
            System.arraycopy(in.buffer, in.readPos, joined, 0, left);
            System.arraycopy(data, offset, joined, left, length);
            data = joined;
            offset = 0;
            length = joined.length;
        }
        in.buffer = data;
        in.readPos = offset;
        in.limit = offset + length;
    }

    public int inflate(byte[] out, int offset, int length) {
        int count = 0;
        boolean windowFull;
        do {
            windowFull = decode();
            count += copyOutput(out, offset + count, length - count);
        } while (windowFull && count < length);
        BitReader in = this.state;
        // Input ran out: a last odd byte joins the bit buffer, so that the input counts as used up.
        if (!windowFull && this.mode != FINISHED && in.readPos == in.limit - 1) {
            in.bitBuffer |= (in.buffer[in.readPos++] & 255) << in.bitCount;
            in.bitCount += 8;
        }
        return count;
    }

    /**
     * Decodes until the window has no room for another match (true), or the input runs out or the
     * last block ends (false).
     */
    public final boolean decode() {
        BitReader in = this.state;
        CircularBuffer out = this.window;
        while (out.capacity - out.totalCount >= 258) {
            switch (this.mode) {
                case BLOCK_HEADER: {
                    int bits = in.readBits(3);
                    if (bits < 0) {
                        return false;
                    }
                    this.lastBlock = (bits & 1) != 0;
                    if (bits >> 1 == 0) {
                        in.alignToByte();
                        this.mode = STORED_LENGTH;
                    } else if (bits >> 1 == 1) {
                        this.literalCodes = fixedLiterals;
                        this.distanceCodes = fixedDistances;
                        this.mode = LITERAL;
                    } else if (bits >> 1 == 2) {
                        this.header = new DeflateBlockDecoder();
                        this.mode = DYNAMIC_HEADER;
                    } else {
                        throw new CodecException(101, "Invalid deflate block type");
                    }
                    break;
                }
                case STORED_LENGTH: {
                    this.copyLength = in.readBits(16);
                    if (this.copyLength < 0) {
                        return false;
                    }
                    this.mode = STORED_COMPLEMENT;
                    break;
                }
                case STORED_COMPLEMENT: {
                    int complement = in.readBits(16);
                    if (complement < 0) {
                        return false;
                    }
                    if ((complement ^ 0xFFFF) != this.copyLength) {
                        throw new CodecException(101, "Stored block length does not match its complement");
                    }
                    this.mode = STORED;
                    break;
                }
                case STORED: {
                    if (this.copyLength > 0) {
                        int copied = out.fillFrom(in, this.copyLength);
                        this.copyLength -= copied;
                        if (this.copyLength > 0) {
                            if (copied == 0) {
                                return false;
                            }
                            break;
                        }
                    }
                    this.mode = this.lastBlock ? FINISHED : BLOCK_HEADER;
                    break;
                }
                case DYNAMIC_HEADER: {
                    if (!this.header.readHeader(in)) {
                        return false;
                    }
                    this.literalCodes = new HuffmanDecoder(this.header.literals);
                    this.distanceCodes = new HuffmanDecoder(this.header.distances);
                    this.mode = LITERAL;
                    break;
                }
                case LITERAL: {
                    int sym = this.literalCodes.decodeSymbol(in);
                    if (sym < 0) {
                        return false;
                    }
                    if (sym < 256) {
                        out.buffer[out.writeIndex] = (byte) sym;
                        out.writeIndex = (out.writeIndex + 1) & out.mask;
                        out.totalCount++;
                    } else if (sym == 256) {
                        this.mode = this.lastBlock ? FINISHED : BLOCK_HEADER;
                    } else if (sym > 285) {
                        throw new CodecException(101, "Invalid length code");
                    } else {
                        this.symbol = sym;
                        this.mode = LENGTH_BITS;
                    }
                    break;
                }
                case LENGTH_BITS: {
                    // 257..264 are 3..10 and 285 is 258; 265..284 carry (code - 261) / 4 extra bits.
                    int extra = this.symbol < 265 || this.symbol == 285 ? 0 : (this.symbol - 261) / 4;
                    int bits = in.readBits(extra);
                    if (bits < 0) {
                        return false;
                    }
                    this.copyLength = this.symbol < 265 ? this.symbol - 254 : this.symbol == 285 ? 258
                            : ((4 + ((this.symbol - 261) & 3)) << extra) + 3 + bits;
                    this.mode = DISTANCE;
                    break;
                }
                case DISTANCE: {
                    int sym = this.distanceCodes.decodeSymbol(in);
                    if (sym < 0) {
                        return false;
                    }
                    if (sym > 29) {
                        throw new CodecException(101, "Invalid distance code");
                    }
                    this.symbol = sym;
                    this.mode = DISTANCE_BITS;
                    break;
                }
                case DISTANCE_BITS: {
                    // Codes 0..3 are distances 1..4; from code 4 on, code / 2 - 1 extra bits follow.
                    int extra = this.symbol < 4 ? 0 : (this.symbol >> 1) - 1;
                    int bits = in.readBits(extra);
                    if (bits < 0) {
                        return false;
                    }
                    int distance = (this.symbol < 4 ? this.symbol : (2 + (this.symbol & 1)) << extra) + 1 + bits;
                    int from = (out.writeIndex - distance) & out.mask;
                    for (int i = 0; i < this.copyLength; i++) {
                        out.buffer[out.writeIndex] = out.buffer[from];
                        out.writeIndex = (out.writeIndex + 1) & out.mask;
                        from = (from + 1) & out.mask;
                    }
                    out.totalCount += this.copyLength;
                    this.mode = LITERAL;
                    break;
                }
                default:
                    return false;
            }
        }
        return true;
    }

    /** Moves up to length decoded bytes, oldest first, out of the window. */
    public final int copyOutput(byte[] out, int offset, int length) {
        CircularBuffer window = this.window;
        int count = Math.min(length, window.totalCount);
        int start = (window.writeIndex - window.totalCount) & window.mask;
        int first = Math.min(count, window.capacity - start);
        System.arraycopy(window.buffer, start, out, offset, first);
        System.arraycopy(window.buffer, 0, out, offset + first, count - first);
        window.totalCount -= count;
        return count;
    }
}
