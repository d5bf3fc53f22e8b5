/*
 * Buffers incoming bytes in a sink and passes runs of pending bytes, starting at the field offset,
 * to the onOutput hook once that many are buffered. The field offset moves past each run that is
 * passed on.
 */
package app.text;

public class BlockBuffer {
    public ByteSink cipher = new ByteSink();
    public int offset = 0;
    public int pending = 0;

    public BlockBuffer() {
        this.cipher.reset();
    }

    public int process(byte[] b, int offset, int len) {
        this.cipher.appendBytesPrefix(java.util.Arrays.copyOfRange(b, offset, offset + len), len);
        int iX = offset;
        // The parameter offset shadows the field. Example: pending is 4, field offset is 0 and the
        // sink grows to 10 bytes. Runs [0,4) and [4,8) are emitted, the last 2 bytes wait, and 10
        // is returned.
        while (this.pending > 0 && len > 0) {
            if (this.pending > this.cipher.length() - this.offset) {
                iX += len;
                break;
            }
            int pos = ((this.pending + len) + this.offset) - this.cipher.length();
            iX += pos;
            len -= pos;
            int count = this.pending;
            onOutput(this.cipher.toByteArray(), this.offset, count);
            this.offset += count;
        }
        return iX - offset;
    }

    /**
     * Does nothing here, so emitted runs are dropped unless a subclass overrides this method.
     */
    public void onOutput(byte[] b, int offset, int len) {
    }
}
