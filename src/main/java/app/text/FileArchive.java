/*
 * Moves data from an input stream or a source path to an output stream or a random-access file at
 * outputPath, and counts the bytes written. writeBlock writes directly to a given stream and
 * reports progress, or hands the data to the inherited buffered writer in chunks of 65536 bytes.
 * writeWithTrailer writes to the output stream if one is set, or else to the random-access file.
 * Write failures become CodecException 304 and a missing source file becomes 303. closeStreams
 * releases the sinks after a failure.
 */
package app.text;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class FileArchive extends TunnelConnection {
    public int state;
    public ByteBuilder tracker;
    public InputStream input;
    public String sourcePath;
    public String outputPath;
    public int errorMode;
    public OutputStream output;
    public RandomAccessFile randomFile;
    public long totalBytes;
    public ChecksumHolder[] slots;
    public int limit;

    static {
        HexUtil.getBytesUtf8(" ");
        HexUtil.getBytesUtf8("-");
    }

    public void write(byte[] data, int offset) throws CodecException {
        // A null stream sends the whole array to writeBuffered, and the second argument goes on in
        // the length position.
        writeBlock(data, 0, data.length, offset, null);
    }

    public void flush() throws CodecException {
        // The shared lock keeps the open check and the reset/finish steps together. The method
        // returns at once if isOpen is already true.
        synchronized (lock) {
            boolean alreadyOpen = isOpen();
            if (alreadyOpen) {
                return;
            }
            setPushEnabled(false);
            tracker.reset();
            finish(true, true);
        }
    }

    public FileArchive(Object obj, Object obj2) {
        super(obj, null, obj2);
        this.tracker = new ByteBuilder();
        this.input = null;
        this.sourcePath = "";
        this.outputPath = "";
        this.errorMode = 0;
        this.output = null;
        this.randomFile = null;
        this.totalBytes = 0L;
        this.slots = new ChecksumHolder[]{new ChecksumHolder(), new ChecksumHolder()};
        this.limit = 0;
        // Two ChecksumHolder slots are created, and the inherited count is set to 60.
        setCount(60);
        this.enabled = true;
    }

    public void writeBlock(byte[] data, int start, int end, int length, OutputStream stream) throws CodecException {
        if (stream != null) {
            try {
                // OutputStream.write takes (array, offset, count), so end is used as a byte count
                // from start, not as an end index.
                stream.write(data, start, end);
                // Progress is reported unless length is 1.
                if (length != 1) {
                    onBytesWritten(end, data);
                }
            } catch (IOException e) {
                throw new CodecException(304, e.getMessage());
            }
        } else {
            writeBuffered(data, start, end, length, 65536);
        }
    }

    public long getSourceSize() {
        if (this.input != null) {
            try {
                // available counts only the bytes that can be read without blocking, so this is an
                // estimate. Any exception gives 0.
                return this.input.available();
            } catch (Exception e) {
                return 0L;
            }
        }
        if (this.sourcePath != null && this.sourcePath.length() > 0) {
            File file = new File(this.sourcePath);
            if (!file.exists()) {
                throw new CodecException(303, StringTable.formatIntTriple(18, 30, 98));
            }
            return file.length();
        }
        return 0L;
    }

    @Override
    public void updateLogLevel() {
        this.effectiveLevel = this.logLevel;
        // A logLevel of 0 selects a level automatically: 2 when port equals limit, otherwise 1.
        if (0 == this.effectiveLevel) {
            this.effectiveLevel = this.port == this.limit ? 2 : 1;
        }
    }

    public void writeWithTrailer(byte[] data, int offset, int length, byte[] trailer) throws CodecException {
        // The output stream takes precedence over randomFile. If neither is set, nothing is
        // written and no error is raised. trailer must not be null, because its length is read.
        if (this.output != null) {
            try {
                this.output.write(data, offset, length);
                if (trailer.length > 0) {
                    this.output.write(trailer);
                }
            } catch (IOException e) {
                // The sinks are closed before the exception is thrown, so a failed stream is not
                // written to again.
                closeStreams();
                throw new CodecException(304, StringTable.formatIntTriple(72, 29, 23));
            }
        } else if (this.randomFile != null) {
            try {
                this.randomFile.write(data, offset, length);
                if (trailer.length > 0) {
                    this.randomFile.write(trailer);
                }
            } catch (IOException e2) {
                closeStreams();
                throw new CodecException(304, StringBuilders.appendTwo(new StringBuilder().append(StringTable.formatIntTriple(101, 19, 116)), this.outputPath, "\"."));
            }
        }
    }

    public void closeStreams() {
        // The output stream is closed and cleared only when logEnabled is set. Otherwise it stays
        // assigned.
        if (this.output != null && this.logEnabled) {
            try {
                this.output.close();
            } catch (IOException e) {
                // ignored, the stream is dropped either way
            } finally {
                this.output = null;
            }
        }
        if (this.randomFile != null) {
            try {
                this.randomFile.close();
            } catch (IOException e) {
                // The finally block still runs, so randomFile is cleared even when close fails.
                return;
            } finally {
                this.randomFile = null;
            }
        }
    }

    @Override
    public void acquire() {
        super.acquire();
        this.connStep = 1;
    }

    public boolean hasOutput() {
        // True with either an output stream or a nonempty output path.
        return this.output != null || this.outputPath.length() != 0;
    }

    public String getOutputPath() {
        return this.outputPath;
    }

    public void setOutputPath(String str) {
        this.outputPath = HexUtil.nullToEmptyString(str);
        // A nonempty path clears any output stream, so writeWithTrailer falls through to
        // randomFile.
        if (this.outputPath.length() != 0) {
            this.output = null;
        }
    }

    public void openRandomFile(long startPos) throws CodecException {
        try {
            this.randomFile = ClientSession.engine.openRandomAccessFile(this.outputPath, startPos);
        } catch (IOException e) {
            CodecException e2 = new CodecException(304, StringBuilders.appendTwo(new StringBuilder().append(StringTable.formatIntTriple(48, 24, 49)), this.outputPath, "\"."));
            // errorMode 0 throws and 1 passes the error to handleError. Any other value ignores it
            // and leaves randomFile as it was.
            if (this.errorMode == 0) {
                throw e2;
            }
            if (this.errorMode == 1) {
                handleError(e2);
            }
        }
    }

    @Override
    public void onBytesWritten(int length, byte[] data) {
        // Bytes are counted only while no error is pending. dispatch receives the running total
        // with event 0.
        if (this.pendingError == null) {
            this.totalBytes += (long) length;
            dispatch(0, this.totalBytes, data);
        }
    }

    public void dispatch(int event, long size, byte[] data) {
        throw null;
    }
}
