/*
 * Writes bytes to a buffered file and, when rolling is on, splits them across numbered files.
 * Rolling needs maxSize above 0 and a '?' after the first character of the path. Each file then
 * takes at most maxSize bytes before openFile closes it and opens the next, with the run of '?'
 * replaced by the zero-padded fileIndex. The constructor opens the first file. Without
 * allowOverwrite, an existing file makes openFile throw code 8.
 */
package app.text;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

public class RollingFileOutputStream extends OutputStream {
    public OutputStream stream = null;
    public long written = 0L;
    public int fileIndex = 0;
    public long maxSize;
    public String baseName;
    public boolean allowOverwrite;

    public RollingFileOutputStream(String path, long maxSize, boolean allowOverwrite) throws CodecException {
        // A '?' at position 0 or no '?' at all sets maxSize to 0, which turns rolling off.
        this.maxSize = path.indexOf("?") > 0 ? maxSize : 0;
        this.baseName = path;
        this.allowOverwrite = allowOverwrite;
        openFile(path);
    }

    @Override
    public void close() throws IOException {
        // Closes only the current file; earlier files were closed when rolling moved on.
        stream.close();
    }

    @Override
    public void flush() throws IOException {
        stream.flush();
    }

    @Override
    public void write(byte[] data) throws IOException {
        write(data, 0, data.length);
    }

    // Closes the current file and opens the next one; a run of '?' in the name is replaced by the zero-padded file index.
    public final void openFile(String path) throws CodecException {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException unused) {
            throw new CodecException(304, IntFormatter4.formatTriple3(1343, 20, 3) + path + "\".");
        }
        written = 0;
        if (maxSize > 0 && path.indexOf("?") > 0) {
            int index = path.indexOf("?");
            int digits = 0;
            int i = index;
            // Only the first run of '?' sets the width of the number.
            while (i < path.length() && path.charAt(i) == '?') {
                digits++;
                i++;
            }
            String num = StringBuilders.newBuilder("").append(fileIndex).toString();
            // Pads to the width of the run but never truncates: "log-???.txt" with index 7 becomes
            // "log-007.txt", and index 1234 becomes "log-1234.txt".
            while (digits > num.length()) {
                num = StringBuilders.concat("0", num);
            }
            path = path.substring(0, index) + num + path.substring(index + digits);
            fileIndex++;
        }
        boolean exists = new File(path).exists();
        // Checked before opening, so with allowOverwrite false an existing file is reported
        // instead of replaced.
        if (!allowOverwrite && exists) {
            throw new CodecException(8, IntFormatter4.formatTriple3(1363, 6, 67) + path + IntFormatter4.formatTriple3(1369, 39, 117));
        }
        try {
            stream = new BufferedOutputStream(new FileOutputStream(path));
        } catch (IOException unused2) {
            throw new CodecException(3, IntFormatter4.formatTriple3(1408, 20, 13) + path + "\".");
        }
    }

    @Override
    public void write(byte[] data, int start, int length) throws IOException {
        Objects.requireNonNull(data);
        // The start + length < 0 test catches int overflow of the end position.
        if (start < 0 || start > data.length || length < 0 || start + length > data.length || start + length < 0) {
            throw new IndexOutOfBoundsException();
        }
        if (length == 0) {
            return;
        }
        while (length > 0) {
            int write = length;
            if (maxSize > 0) {
                // Limits each chunk to the room left in the current file: with maxSize 100,
                // written 90 and length 25, it writes 10, rolls to a new file, then writes 15.
                write = (int) Math.min(length, maxSize - written);
            }
            stream.write(data, start, write);
            start += write;
            length -= write;
            written += write;
            if (maxSize > 0 && written >= maxSize) {
                openFile(baseName);
            }
        }
    }

    @Override
    public void write(int b) throws CodecException {
        // The single-byte form rolls before writing, while the array form rolls right after a file
        // fills, so in both cases no file exceeds maxSize.
        if (maxSize > 0 && written >= maxSize) {
            openFile(baseName);
        }
        try {
            stream.write(b);
        } catch (IOException unused) {
            throw new CodecException(3, StringBuilders.appendTwo(new StringBuilder().append(IntFormatter4.formatTriple3(1428, 20, 58)), baseName, "\"."));
        }
        written++;
    }
}
