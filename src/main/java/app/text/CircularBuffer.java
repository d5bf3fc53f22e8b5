package app.text;

/**
 * Circular buffer for reading stream data with wrap-around.
 */
public class CircularBuffer {
    public byte[] buffer = null;
    public int totalCount = 0;
    public int writeIndex = 0;
    public int capacity;
    public int mask;

    /**
     * Creates a circular buffer.
     *
     * @param bufferSize buffer size (must be power of 2)
     */
    public CircularBuffer(int bufferSize) {
        this.capacity = bufferSize;
        // The mask wraps indexes only when capacity is a power of two; 1024 gives 1023.
        this.mask = capacity - 1;
        this.buffer = new byte[capacity];
    }

    /**
     * Fill the buffer with data from the source BitReader.
     *
     * @param source data source
     * @param maxLength maximum number of bytes to read
     * @return actual number of bytes read
     */
    public int fillFrom(BitReader source, int maxLength) throws CodecException {
        // totalCount only grows here, so once capacity bytes have been read, later calls read
        // nothing.
        int remaining = capacity - totalCount;
        if (remaining < maxLength) {
            maxLength = remaining;
        }
        if (source.remaining() < maxLength) {
            maxLength = source.remaining();
        }
        int firstPart = capacity - writeIndex;
        int actualRead;
        // A read that crosses the end is split: first up to the end, then the rest from index 0.
        if (maxLength > firstPart) {
            actualRead = source.readBytes(buffer, writeIndex, firstPart);
            // The second part is read only if the first filled up to the end.
            if (actualRead == firstPart) {
                actualRead += source.readBytes(buffer, 0, maxLength - firstPart);
            }
        } else {
            actualRead = source.readBytes(buffer, writeIndex, maxLength);
        }
        // Example: capacity 8, writeIndex 6, 3 read gives (6 + 3) & 7 = 1.
        writeIndex = (writeIndex + actualRead) & mask;
        totalCount += actualRead;
        return actualRead;
    }
}
