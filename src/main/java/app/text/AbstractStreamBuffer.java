/*
 * Tracks read positions over a bit source and totals the bytes taken from it. Both start and end
 * require the source to be empty, plus a zero buffer position or a full block.
 */
package app.text;

public abstract class AbstractStreamBuffer {
    public long bytesRead;
    public byte[] buffer;
    public int bufferPos;
    public BitBuffer source;
    public byte[] outBuffer;
    public int bitsInBuffer;
    public int unitsPerBlock;
    public int blockLimit;
    public int blockPos;

    public boolean isAtStart() {
        return this.bufferPos == 0 && this.source.isEmpty();
    }

    public boolean isAtEnd() {
        return this.bitsInBuffer == this.blockLimit && this.source.isEmpty();
    }

    /**
     * Every read made through here adds the count the source reports to bytesRead.
     */
    public int readBytes(byte[] buf, int offset, int maxSize) {
        int len = this.source.readBytes(buf, offset, maxSize);
        this.bytesRead += len;
        return len;
    }
}
