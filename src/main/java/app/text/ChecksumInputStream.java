/*
 * Reads a source through a DecodingInputStream with a Crc32 listener over what is read. When the
 * decoder reports it is empty, close reads an 8-byte trailer and requires its first four bytes to
 * match the computed value.
 */
package app.text;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class ChecksumInputStream extends DecodingInputStream {
    public ChecksumInputStream(InputStream inputStream) throws IOException {
        // An existing PushbackInputStream is reused as it is; any other stream is wrapped in one
        // with a 4096-byte pushback buffer.
        super(inputStream instanceof PushbackInputStream ? (PushbackInputStream) inputStream : new PushbackInputStream(inputStream, 4096), new ChecksumImpl(), 4096);
        this.closeSource = true;
        this.listener = new Crc32();
    }

    @Override
    public void releaseResources() throws IOException {
        byte[] bytes = this.readBytes(8);
        // The stored value is masked to an unsigned 32-bit long, so it compares correctly with the
        // listener's getValue.
        long checksumCalculated = this.readUnsigned(bytes, 0, 4) & 0xFFFFFFFFL;
        // The second four bytes are read, so the trailer is consumed, but they are not compared.
        this.readUnsigned(bytes, 4, 4);

        if (checksumCalculated != this.listener.getValue()) {
            throw new CodecException(127, IntFormatter.xorDecodeSubstring("", 183, 33, 95));
        }
    }

    @Override
    public void close() throws IOException {
        // A second close returns at once, so checks and closing the source happen once.
        if (this.closed) {
            return;
        }

        // An expectedChecksum of zero skips this comparison.
        if (this.expectedChecksum != 0 && this.listener != null && this.expectedChecksum != this.listener.getValue()) {
            throw new CodecException(127, IntFormatter.xorDecodeSubstring("", 216, 30, 49));
        }

        // The trailer is read only when the decoder reports empty.
        if (this.decoder.isEmpty()) {
            releaseResources();
        }

        if (this.closeSource) {
            this.source.close();
        }

        this.closed = true;
    }
}
