/*
 * writeHeader emits a fixed two-byte zlib header. Each write goes through the deflate base class
 * while a running Adler checksum is kept over the uncompressed input, and finishEncoding emits the
 * checksum bytes as the trailer.
 */
package app.text;

import java.io.IOException;
import java.io.OutputStream;

public class ZlibOutputStream extends DeflateOutputStream {
    public static byte[] ZLIB_HEADER = {120, -100};
    public RollingAdler checksum = new RollingAdler();

    public ZlibOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        super.write(b, off, len);
        // The checksum is updated after the base write, over the bytes as the caller passed them.
        this.checksum.update(b, off, len);
    }

    @Override
    public void finishEncoding() throws IOException {
        byte[] toBytes = this.checksum.toBytes();
        this.out.writeBlock(toBytes, 0, toBytes.length);
    }

    @Override
    public void writeHeader() throws IOException {
        this.out.writeBlock(ZLIB_HEADER, 0, 2);
    }
}
