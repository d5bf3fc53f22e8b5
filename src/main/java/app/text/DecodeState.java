package app.text;

/**
 * GCM's working state (GcmUtil): the AES round keys and their count, GHASH's 4-bit tables for the
 * hash key (low and high halves), the GHASH accumulator (inputBuffer), the counter block
 * (outputBuffer), the first counter block kept for the tag (tempBuffer), the key stream or pending
 * bytes (keyBuffer), the position in a block, the phase (bufferLength: 0 nonce, 1 associated data,
 * 2 payload), the bit counts and how many counter blocks may still be used (markPosition).
 */
public class DecodeState {
    public int[] intTable;
    public int tableOffset;
    public long[] longTable;
    public long[] longTableAlt;
    public byte[] inputBuffer;
    public byte[] outputBuffer;
    public byte[] tempBuffer;
    public byte[] keyBuffer;
    public int bufferOffset;
    public int bufferLength;
    public boolean finished;
    public long totalIn;
    public long totalOut;
    public int markPosition;
    /** The tag of the last encryption. */
    public byte[] rawBytes;
}
