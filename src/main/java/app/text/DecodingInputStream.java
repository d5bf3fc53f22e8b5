package app.text;

import java.io.IOException;
import java.io.InputStream;

/**
 * Feeds raw bytes from the source into a DecodeBuffer and returns decoded output. When a listener
 * is set it sees every decoded block.
 */
public class DecodingInputStream extends InputStream implements MarkerInterfaceB {

    public InputStream source;
    public long bytesRead = 0L;
    public Checksum listener = null;
    public int expectedChecksum = 0;
    public byte[] singleByte = new byte[1];
    public boolean closeSource = false;
    public int lastRead;
    public byte[] buffer;
    public boolean closed;
    public boolean nonBlocking = false;
    public boolean eofReached = false;

    public DecodeBuffer decoder;

    public DecodingInputStream(InputStream source) {
        this.source = source;
        this.decoder = new DecodeBuffer();
        this.lastRead = 0;
        this.buffer = new byte[4096];
        this.closed = false;
    }

    public DecodingInputStream(InputStream source, DecodeBuffer decoder, int bufferSize) {
        this.source = source;
        this.decoder = decoder;
        this.lastRead = 0;
        this.buffer = new byte[bufferSize];
        this.expectedChecksum = 0;
        this.closed = false;
    }

    @Override
    public int available() throws IOException {

        if (closed) { // if the stream is closed then we should throw an exception here
            throw new IOException(AlgoNames.formatIntTriple10(0, 32, 34));
        }

        // This reports only whether decoded data is waiting (1 or 0), not a byte count.
        if (decoder.isEmpty()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void close() throws IOException {
        if (closed) return;
        // The checksum is compared only when expectedChecksum is nonzero and a listener is set. On
        // a mismatch the exception leaves closed false.
        if (expectedChecksum != 0 && listener != null && expectedChecksum != listener.getValue()) {
            throw new CodecException(127, AlgoNames.formatIntTriple10(32, 30, 55));
        }

        // Resources are released only once the decoder holds nothing.
        if (decoder.isEmpty()) {
            releaseResources();
        }

        // Clean up our streams
        if (closeSource)
            source.close();

        // Now we're closed!
        closed = true;
    }

    @Override
    public int read() throws IOException {
        int amount = read(singleByte, 0, 1);
        if (amount > 0)
            return ((int) singleByte[0] & 0xFF);
        else
            return -1;
    }

    /**
     * Little-endian: the byte at index + length - 1 is most significant, so {0x34, 0x12} with
     * length 2 gives 0x1234. Beyond 4 bytes, the highest bytes are shifted out.
     */
    public int readUnsigned(byte[] data, int index, int length) throws IOException {
        int value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value <<= 8;
            value += (0xFF & data[index + i]);
        }
        return value;
    }

    public void releaseResources() throws IOException {
    }

    public int fill() throws IOException {
        // Now try to read some more
        lastRead = source.read(buffer, 0, buffer.length);
        // And record the number of bytes read
        if (lastRead > 0) bytesRead += lastRead;
        // After eofReached is set, another end-of-stream returns 0 without finishing the decoder
        // again.
        if (eofReached && lastRead <= 0) return 0;

        // A negative count finishes the decoder. Any other count, including 0, is written into it.
        if (lastRead < 0) {
            decoder.finish();
        } else if (lastRead > -1) {
            decoder.write(buffer, 0, lastRead);
        }
        return lastRead;
    }

    /**
     * Remove and return a block of bytes. Whatever the decoder buffer holds is taken first,
     * the rest is read directly from the source stream.
     *
     * @param n number of bytes to collect.
     * @return block of memory.
     * @throws CodecException if the source ends or fails before n bytes are collected
     */
    public byte[] readBytes(int n) throws CodecException {
        byte[] tmp = new byte[n];
        // The decoder's bytes are taken first. For example, with n = 10 and 4 bytes in the
        // decoder, 4 come from the decoder and 6 are read from the source one at a time.
        int bytesCollected = n > decoder.size() ? decoder.size() : n;
        byte[] collected = new byte[bytesCollected];
        decoder.state.alignToByte();
        decoder.state.readBytes(collected, 0, bytesCollected);
        System.arraycopy(collected, 0, tmp, 0, collected.length);
        if (collected.length < n) {

            int index = collected.length;
            while (index < n) {
                try {
                    int t = source.read();
                    // Only bytes read straight from the source are counted here. Bytes taken from
                    // the decoder are not.
                    bytesRead++;
                    if (t != -1) {
                        tmp[index++] = (byte) t;
                    } else {
                        // If the source ends before n bytes, this throws rather than returning a
                        // short array.
                        throw new CodecException(127, AlgoNames.formatIntTriple10(201, 34, 73));
                    }
                } catch (IOException e) {
                    throw new CodecException(127, AlgoNames.formatIntTriple10(235, 34, 65));
                }
            }
        }
        return tmp;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (closed) {
            throw new IOException(AlgoNames.formatIntTriple10(62, 32, 17));
        } else if ((offset < 0) || (offset + length > buffer.length)) {
            throw new ArrayIndexOutOfBoundsException(AlgoNames.formatIntTriple10(94, 26, 81));
        }

        //dynamically block reads until the requested amount of data has been decoded.
        do {
            int decoded = decoder.read(buffer, offset, length);
            if (listener != null) listener.update(buffer, offset, decoded);
            //if we've successfully decoded (read out) some data from the decoder.. return now.
            if (decoded > 0) {
                return decoded;
            } else //return when the decoder has been emptied out.
                {
                if (decoder.isEmpty())
                    return -1;
            }

            //otherwise we need to read some encoded data from the underlying reader or return with how much data was already read.
            if (!decoder.state.isExhausted()) {
                // Reaching this point while the decoder still holds unread input is an error, so the
                // loop does not read more.
                throw new CodecException(199, AlgoNames.formatIntTriple10(120, 15, 37));
            }

            try {
                // In non-blocking mode, a fill that yields 0 returns 0 instead of looping again.
                if (fill() == 0 && nonBlocking) return 0;
            } catch (CodecException ce) {
                if (decoded > 0) return decoded;
                else throw ce;
            }
        } while (true);
    }

    @Override
    public long skip(long n) throws IOException {
        // Decoded data can only be skipped by reading it, so reading goes through a 1000-byte
        // scratch buffer. For example, n = 2500 reads 1000, 1000, then 500.
        byte[] buffer = new byte[1000];
        long remaining = n;

        do {
            // Break the skip into chunks of at most 1000 bytes
            long chunk = 1000L;
            if (remaining <= 1000L) {
                chunk = remaining;
            }

            // Read from the stream
            int skipped = read(buffer, 0, (int) chunk);

            if (skipped <= 0) {
                // We reached the end of the stream, report what was skipped so far
                return n - remaining;
            }
            remaining -= skipped;
        } while (remaining != 0L);

        return n;
    }
}
