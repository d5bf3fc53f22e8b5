/*
 * Compresses bytes written here through a CompressionStream that feeds a BufferedStreamWriter
 * wrapped around the target stream. The first write calls the writeHeader hook before any data
 * reaches the encoder. flush drains the encoder, pads pending bits out to a byte boundary and
 * pushes everything to the target. close drains the encoder to its end, calls finishEncoding and
 * closes the target only when the writer's closed flag is set. After close, flush and write throw
 * IOException.
 */
package app.text;

import java.io.IOException;
import java.io.OutputStream;

public class DeflateOutputStream extends OutputStream {
    public CompressionStream encoder;
    public boolean closed;
    public BufferedStreamWriter out;
    public boolean headerWritten;

    /**
     * Leaves encoder and out null; only the stream constructor yields a usable writer.
     */
    public DeflateOutputStream() {
        headerWritten = false;
        out = null;
        encoder = null;
        closed = false;
    }

    public DeflateOutputStream(OutputStream output) {
        closed = true;
        headerWritten = false;
        out = null;
        encoder = null;
        out = new BufferedStreamWriter(output);
        encoder = new CompressionStream(out);
        closed = false;
        headerWritten = false;
    }

    @Override
    public void flush() throws IOException {
        if (this.closed) {
            throw new IOException(IntFormatter2.decodeText(59, 33, 38));
        }
        CompressionStream enc = this.encoder;
        // Puts the encoder into this draining mode, then calls readInto until the state returns to
        // its start. A call that produces no output while still short of the start raises
        // CodecException instead of looping forever.
        enc.state.bufferPos = 3;
        while (!enc.state.isAtStart()) {
            if (enc.readInto() <= 0 && !enc.state.isAtStart()) {
                throw new CodecException(199, IntFormatter2.decodeMessage(24, 28, 65));
            }
        }
        AbstractStreamBuffer state = enc.state;
        byte[] buf = enc.buffer;
        int length = buf.length;
        BitBuffer bits = state.source;
        if (bits.bitCount > 0) {
            // Empty block header so that pending bits reach a byte boundary
            bits.writeBits(0, 3);
            state.source.flushBits();
            // The zero and 65535 pair is a stored block's zero length followed by its one's
            // complement, as deflate requires.
            state.source.writeBits(0, 16);
            state.source.writeBits(65535, 16);
        }
        // Copies out at most one buffer's worth of compressed bytes, and writes them only when
        // there is at least one.
        int count = state.source.readBytes(buf, 0, length);
        if (count > 0) {
            enc.output.writeBlock(enc.buffer, 0, count);
        }
        enc.output.flush();
        this.out.flush();
    }

    @Override
    public void close() throws IOException {
        if (!this.closed) {
            if (!this.headerWritten) {
                writeHeader();
            }
            CompressionStream enc = this.encoder;
            // Unlike flush, this loop has no stall check: it ends only once the state reaches
            // position 2 with no bits left in the source.
            enc.state.bufferPos = 1;
            while (!(enc.state.bufferPos == 2 && enc.state.source.isEmpty())) {
                enc.readInto();
            }
            enc.output.flush();
            finishEncoding();
            this.out.flush();
            BufferedStreamWriter writer = this.out;
            writer.writeBlock(null, 0, 0);
            OutputStream stream = writer.out;
            if (stream != null && writer.closed) {
                stream.close();
            }
            this.closed = true;
        }
    }

    /**
     * Passes the whole value, then value >> 16, straight to the encoder; for 0x12345678 that is
     * 0x12345678 and then 0x1234. Neither the closed check nor the header hook runs here.
     */
    public void writeInt(int value) throws IOException {
        CompressionStream enc = encoder;
        enc.writeShort(value);
        enc.writeShort(value >> 16);
    }

    @Override
    public void write(int b) throws IOException {
        // Wraps the byte in a one-element array so it takes the same checks as a block write.
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] data) throws IOException {
        write(data, 0, data.length);
    }

    @Override
    public void write(byte[] data, int offset, int length) throws IOException {
        if (this.closed) {
            throw new IOException(IntFormatter2.decodeText(0, 33, 8));
        }
        // Rejects a negative offset or a range that runs past the end of data.
        if (offset < 0 || offset + length > data.length) {
            throw new ArrayIndexOutOfBoundsException(IntFormatter2.decodeText(33, 26, 6));
        }
        if (!this.headerWritten) {
            writeHeader();
            this.headerWritten = true;
        }
        this.encoder.write(data, offset, length);
    }

    // Called once the compressed data is complete; does nothing here
    public void finishEncoding() throws IOException {}

    // Called once before the first bytes are compressed; does nothing here
    public void writeHeader() throws IOException {}
}
