package app.text;

import java.io.IOException;
import java.io.InputStream;

/**
 * StreamCodec's zlib reader: the deflate data behind the header (ModelVariantB takes the header
 * off), with the Adler-32 of what it inflates. With closeOnEnd, close checks the checksum against
 * the 4-byte big-endian trailer.
 */
public class ExtendedInputDecoder extends DecodingInputStream {
    public boolean closeOnEnd;

    public ExtendedInputDecoder(InputStream source, boolean closeOnEnd) {
        super(source);
        this.closeOnEnd = closeOnEnd;
        this.listener = new RollingAdler();
    }

    @Override
    public void releaseResources() throws IOException {
        if (closeOnEnd) {
            byte[] trailer = readBytes(4);
            if ((HexUtil.readBigEndianLong(trailer, 0, 4) & 0xFFFFFFFFL) != (listener.getValue() & 0xFFFFFFFFL)) {
                throw new CodecException(127, "zlib checksum mismatch");
            }
        }
    }
}
