package app.text;

/**
 * Reads the zlib header (RFC 1950) off the front of StreamCodec's input: CMF and FLG, then the
 * 4-byte dictionary id when FLG's FDICT bit (0x20) is set. pending 0 ends the header.
 */
public class ModelVariantB extends BlockBuffer {
    public boolean dictionary = false;

    public ModelVariantB() {
        pending = 2;
    }

    @Override
    public void onOutput(byte[] buf, int off, int len) {
        if (!dictionary && (buf[off + 1] & 0x20) != 0) {
            dictionary = true;
            pending = 4;
        } else {
            pending = 0;
        }
    }
}
