package app.text;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class ChecksumInputStream extends DecodingInputStream {
    public ChecksumInputStream(InputStream inputStream) throws IOException {
        super(inputStream instanceof PushbackInputStream ? (PushbackInputStream) inputStream : new PushbackInputStream(inputStream, 4096), new ChecksumImpl(), 4096);
        this.closeSource = true;
    }

    @Override
    public void releaseResources() throws IOException {
        byte[] bytes = this.readBytes(8);
        long checksumCalculated = this.readNumber(bytes, 0, 4) & ~0;
        this.readNumber(bytes, 4, 4);

        if (checksumCalculated != this.listener.getValue()) {
            throw new CodecException(127, IntFormatter.xorDecodeSubstring("", 183, 33, 95));
        }
    }

    @Override
    public void close() throws IOException {
        if (this.closed) {
            return;
        }

        if (this.expectedChecksum != 0 && this.listener != null && this.expectedChecksum != this.listener.getValue()) {
            throw new CodecException(127, IntFormatter.xorDecodeSubstring("", 216, 30, 49));
        }

        if (this.closeSource) {
            this.source.close();
        }

        this.closed = true;
    }
}
