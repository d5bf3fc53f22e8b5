package app.text;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class BufferedStreamWriter {
    public byte[] buffer = new byte[1000];
    public int count = 0;
    public boolean closed = false;
    public OutputStream out;

    /**
     * Wrap an underlying output stream.
     *
     * @param outputStream target stream
     */
    public BufferedStreamWriter(OutputStream outputStream) {
        new Vector<>();
        new Vector<>();
        this.out = outputStream;
    }

    /**
     * Writes out any buffered bytes, then writes a block of data directly to the underlying stream.
     *
     * @param src    data array
     * @param off    offset
     * @param length number of bytes
     * @throws IOException if an I/O error occurs
     */
    public void writeBlock(byte[] src, int off, int length) throws java.io.IOException {
        if (this.count != 0) {
            if (out != null) {
                out.write(buffer, 0, this.count);
            }

            this.count = 0;
        }

        if (length != 0) {
            if (out != null) {
                out.write(src, off, length);
            }
        }
    }

    /**
     * Handles single-byte writes by buffering or flushing when necessary.
     *
     * @param singleByte byte to write
     * @throws java.io.IOException if an I/O error occurs
     */
    public void write(int singleByte) throws java.io.IOException {
        if (this.count == this.buffer.length) {
            if (out != null) {
                out.write(buffer, 0, buffer.length);
            }

            this.count = 0;
        }

        buffer[this.count++] = (byte) singleByte;
    }

    /**
     * Flushes buffered content and the underlying stream.
     *
     * @throws java.io.IOException if an I/O error occurs
     */
    public void flush() throws java.io.IOException {
        writeBlock(null, 0, 0);

        if (out != null) {
            out.flush();
        }
    }
}
