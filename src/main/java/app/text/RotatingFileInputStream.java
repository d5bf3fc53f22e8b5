/*
 * Reads bytes from one file, or from a numbered series of files when the path holds '?'
 * characters. open closes the current stream, fills the '?' run with a zero-padded counter and
 * opens the resulting path. read and available switch to the next number once the current file has
 * nothing available, so reading runs through files 0, 1, 2 until one fails to open. skip, mark and
 * reset act only on the file currently open.
 */
package app.text;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public class RotatingFileInputStream extends InputStream {
    public InputStream currentStream;
    /**
     * Set when a '?' run is found. It is cleared when a numbered file fails to open, which stops
     * the rotation.
     */
    public boolean hasCounter = false;
    public int counter = 0;
    public String pathPattern;

    public RotatingFileInputStream(String path) throws CodecException {
        this.pathPattern = path;
        open(path);
    }

    @Override // java.io.InputStream
    public int read() throws IOException {
        // When the current file reports nothing available, the next numbered file is opened first.
        // A null stream after a failed open reads as end of stream.
        if (this.hasCounter && available() == 0) {
            open(this.pathPattern);
        }
        InputStream inputStream = this.currentStream;
        if (inputStream == null) {
            return -1;
        }
        return inputStream.read();
    }

    @Override // java.io.InputStream
    public int read(byte[] buf) throws IOException {
        return read(buf, 0, buf.length);
    }

    @Override // java.io.InputStream
    public int read(byte[] buf, int offset, int len) throws IOException {
        Objects.requireNonNull(buf);
        if (offset < 0 || offset > buf.length || len < 0 || offset + len > buf.length || offset + len < 0) {
            throw new IndexOutOfBoundsException();
        }
        if (len == 0) {
            return 0;
        }
        // The first byte is read outside the loop, so an immediate end returns -1 rather than 0.
        int c1 = read();
        if (c1 == -1) {
            return -1;
        }
        buf[offset] = (byte) c1;
        int i = 1;
        while (i < len) {
            try {
                int c = read();
                if (c == -1) {
                    break;
                }
                buf[offset + i] = (byte) c;
                i++;
            } catch (IOException e) {
                // An IOException after the first byte ends the read early and returns the count of
                // bytes already stored.
                break;
            }
        }
        return i;
    }

    @Override // java.io.InputStream
    public long skip(long n) throws IOException {
        return this.currentStream.skip(n);
    }

    @Override // java.io.InputStream
    public void reset() throws IOException {
        this.currentStream.reset();
    }

    @Override // java.io.InputStream
    public boolean markSupported() {
        return this.currentStream.markSupported();
    }

    @Override // java.io.InputStream
    public void mark(int readAheadLimit) {
        this.currentStream.mark(readAheadLimit);
    }

    @Override // java.io.InputStream
    public void close() throws IOException {
        InputStream inputStream = this.currentStream;
        if (inputStream != null) {
            inputStream.close();
        }
    }

    @Override // java.io.InputStream
    public int available() throws IOException {
        // Calling available can also move on to the next file, so it may change which file is
        // being read.
        if (this.hasCounter && this.currentStream.available() == 0) {
            open(this.pathPattern);
        }
        InputStream inputStream = this.currentStream;
        if (inputStream == null) {
            return 0;
        }
        return inputStream.available();
    }

    public final void open(String pathPattern) throws CodecException {
        try {
            InputStream inputStream = this.currentStream;
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            throw new CodecException(304, IntFormatter4.formatTriple3(1448, 20, 32) + pathPattern + "\".");
        }
        // A run of '?' in the path is replaced by the zero-padded counter of the next file.
        if (pathPattern.indexOf("?") > 0) {
            this.hasCounter = true;
            int pos = pathPattern.indexOf("?");
            int cnt = 0;
            // For log??.txt with counter 7, cnt is 2 and "7" is padded to "07", giving log07.txt.
            // The counter then becomes 8.
            for (int i = pos; i < pathPattern.length() && pathPattern.charAt(i) == '?'; i++) {
                cnt++;
            }
            String c = StringBuilders.newBuilder("").append(this.counter).toString();
            while (cnt > c.length()) {
                c = StringBuilders.concat("0", c);
            }
            pathPattern = pathPattern.substring(0, pos) + c + pathPattern.substring(pos + cnt);
            this.counter++;
        }
        File file = new File(pathPattern);
        boolean exists = file.exists();
        // A missing file is an error only for a path with no '?' (counter 0) or for the first
        // numbered file (counter 1).
        if (this.counter <= 1 && !exists) {
            throw new CodecException(4, IntFormatter4.formatTriple3(1468, 6, 12) + pathPattern + IntFormatter4.formatTriple3(1474, 17, 76));
        }
        try {
            this.currentStream = new BufferedInputStream(new FileInputStream(pathPattern));
        } catch (IOException e) {
            // When a later numbered file cannot be opened, the stream ends quietly. currentStream
            // becomes null, rotation stops and the counter steps back. With counter 0 the failure
            // is an error instead.
            int current = this.counter;
            if (current > 0) {
                this.currentStream = null;
                this.hasCounter = false;
                this.counter = current - 1;
            } else {
                throw new CodecException(4, IntFormatter4.formatTriple3(1491, 18, 102) + pathPattern + IntFormatter4.formatTriple3(1509, 14, 77));
            }
        }
    }
}
