/*
 * Serves the bytes of a ByteBuilder one at a time as an InputStream. position is the index of the
 * last byte returned, and -1 means none has been read yet. Reading past the end, or closing,
 * empties the builder and rewinds position to -1.
 */
package app.text;

import java.io.IOException;
import java.io.InputStream;

public class ByteArrayStream extends InputStream {

    public ByteBuilder buffer = new ByteBuilder();
    public int position = -1;

    @Override
    public int available() throws IOException {
        if (position < 0) {
            return buffer.length;
        }
        // Subtracts one more because position is the index of the byte already consumed. For
        // example, with 10 bytes and position 3, 6 bytes remain.
        return buffer.length - position - 1;
    }


    @Override
    public void close() throws IOException {
        buffer.reset();
        position = -1;
    }


    @Override
    public int read() throws IOException {
        if ((position + 1 >= 0) && (position + 1 < buffer.length)) {
            position++;
            return buffer.byteAt(position) & 0xff;
        }
        position = -1;
        buffer.reset();
        return -1;
    }
}
