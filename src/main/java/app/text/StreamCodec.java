/*
 * Streaming codec that passes bytes collected in data through a compressing writer or a
 * decompressing reader chosen by format, and forwards the results to an optional EventSink2
 * listener. flushBuffer writes pending data through a lazily created writer into an in-memory
 * buffer, then sends each produced block to writeBlock. processInput appends incoming data to an
 * input buffer, optionally after a format-specific coder, and drains a decoding reader into
 * writeBytes. Callers set data before each call, and both paths clear it. When checksumEnabled is
 * set, both paths also append every forwarded byte array to checksum.
 */
package app.text;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamCodec extends ClientSession {
  /**
   * Compared only after formats 2 and 1; a format matching none of the three makes the factories
   * return null.
   */
  public static int rawMode;
  public int format = 0;
  public byte[] data = null;
  public EventSink2 listener = null;
  public ByteArrayOutputStream buffer = null;
  public OutputStream output = null;
  public ByteArrayStream inputBuffer = null;
  public DecodingInputStream reader = null;
  public BlockBuffer coder;
  public boolean checksumEnabled = false;
  public ByteBuilder checksum = new ByteBuilder();
  /**
   * Compression level, clamped to 1..6 in createWriter.
   */
  public int level = 4;
  public boolean lenient = false;

  public StreamCodec(Object listener1, Object conn) {
    super(conn);
    if (listener1 instanceof EventSink2) {
      this.listener = (EventSink2) listener1;
    }
  }

  /**
   * Closing flushes and closes the writer before the buffer is read, so any trailing output
   * reaches the listener in the same call. The next call then starts a new writer.
   */
  public void flushBuffer(boolean close) throws CodecException {
    byte[] bytes;
    try {
      if (this.output == null) {
        if (this.buffer == null) {
          this.buffer = new ByteArrayOutputStream();
        }
        this.output = createWriter(this.buffer);
      }
      if (this.data != null && this.data.length > 0) {
        this.output.write(this.data, 0, this.data.length);
        this.data = null;
      }
      if (close) {
        this.output.flush();
        this.output.close();
        this.output = null;
      }
      bytes = this.buffer.toByteArray();
      if (bytes != null && bytes.length > 0) {
        if (this.checksumEnabled) {
          this.checksum.appendAll(bytes);
        }
        EventSink2 eventSink2 = this.listener;
        if (eventSink2 != null) {
          eventSink2.writeBlock(bytes);
        }
      }
      // Resetting or dropping the buffer ensures that later calls forward only bytes produced
      // since this one.
      if (close) {
        this.buffer = null;
      } else {
        this.buffer.reset();
      }
    } catch (IOException e) {
      throw new CodecException(e);
    }
  }

  public void processInput() throws CodecException {
    try {
      if (this.inputBuffer == null) {
        this.inputBuffer = new ByteArrayStream();
      }
      boolean flag = true;
      if (this.coder == null) {
        // The coder type follows format and is built only once, so changing format later does not
        // replace it.
        this.coder = 2 == this.format ? new HandshakeReader() : 1 == this.format ? new ModelVariantB() : new BlockBuffer();
      }
      // A coder with nothing pending is skipped, and data goes straight to the input buffer.
      if (this.coder.pending == 0) {
        flag = false;
      }
      if (flag) {
        int n = this.coder.process(this.data, 0, this.data.length);
        // Bytes still pending in the coder are dropped; otherwise the rest goes to the input buffer
        if (this.coder.pending == 0) {
          // Only bytes from n onward, the part the coder did not consume, are appended.
          this.inputBuffer.buffer.appendBytes(this.data, n, this.data.length);
          this.data = null;
        } else {
          this.data = null;
          return;
        }
      }
      byte[] bytes = this.data;
      if (bytes != null && bytes.length > 0) {
        this.inputBuffer.buffer.appendAll(this.data);
        this.data = null;
      }
      // The reader is created once over the shared input buffer, so later calls keep decoding
      // where it left off.
      if (this.reader == null) {
        this.reader = createReader(this.inputBuffer);
        this.reader.nonBlocking = true;
        this.reader.eofReached = true;
      }
      // Reads up to 1 MiB per pass. Each chunk is copied to an array of exact size because the
      // read buffer is reused on the next pass.
      byte[] buffer = new byte[1048576];
      while (this.reader.available() > 0) {
        int read = this.reader.read(buffer, 0, buffer.length);
        if (read <= 0)
          break;
        if (read > 0) {
          byte[] output = new byte[read];
          System.arraycopy(buffer, 0, output, 0, read);
          if (this.checksumEnabled) {
            this.checksum.appendAll(output);
          }
          EventSink2 eventSink2 = this.listener;
          if (eventSink2 != null) {
            eventSink2.writeBytes(output);
          }
        }
      }
      // Bytes before the input buffer's position are removed, and the position is reset to -1, so
      // the buffer does not keep growing across calls.
      int n = this.inputBuffer.position;
      if (n >= 0 && this.inputBuffer.buffer.length > 0) { this.inputBuffer.buffer.removeRange(0, n); this.inputBuffer.position = -1; }
    } catch (IOException e) {
      throw new CodecException(e);
    }
  }

  /**
   * Format 2 and format 1 get their own decoder types, and rawMode gets the base stream;
   * closeSource follows lenient.
   */
  public final DecodingInputStream createReader(InputStream inputStream) {
    DecodingInputStream decodingInputStream = null;
    try {
      if (this.format == 2) {
        decodingInputStream = new ChecksumInputStream(inputStream);
      } else if (this.format == 1) {
        ExtendedInputDecoder extendedInputDecoder = new ExtendedInputDecoder(inputStream, false);
        extendedInputDecoder.closeOnEnd = true;
        decodingInputStream = extendedInputDecoder;
      } else if (this.format == rawMode) {
        decodingInputStream = new DecodingInputStream(inputStream);
      }
      if (decodingInputStream != null) {
        decodingInputStream.closeSource = this.lenient;
      }
      return decodingInputStream;
    } catch (IOException e) {
      throw new CodecException(e);
    }
  }

  /**
   * Mirrors createReader with compressing streams; lenient sets the closed flag on the wrapped
   * stream.
   */
  public final OutputStream createWriter(OutputStream outputStream) {
    DeflateOutputStream outputStream1 = null;
    if (this.format == 2) {
      outputStream1 = new GzipStreamWriter(outputStream);
    } else if (this.format == 1) {
      outputStream1 = new ZlibOutputStream(outputStream);
    } else if (this.format == rawMode) {
      outputStream1 = new DeflateOutputStream(outputStream);
    }
    if (outputStream1 != null) {
      boolean flag = this.lenient;
      if (outputStream1.out != null) {
        outputStream1.out.closed = (flag ? true : false);
      }
      int n = this.level;
      // Clamp the level to 1..6 and pick the matching chain limit
      if (outputStream1.encoder.state instanceof LzCompressor) {
        LzCompressor chainLimits = (LzCompressor) outputStream1.encoder.state;
        if (n < 1) {
          n = 1;
        }
        if (n > 6) {
          n = 6;
        }
        // For example, level 0 uses chainLimits[0], level 9 uses chainLimits[5], and the default 4
        // uses chainLimits[3].
        chainLimits.maxChainLength = chainLimits.chainLimits[n - 1];
      }
    }
    return outputStream1;
  }

  @Override
  public void setError(int n, String reason) {
    EventSink2 eventSink2 = this.listener;
    if (eventSink2 != null) {
      eventSink2.reportError(n, reason);
    }
  }
}
