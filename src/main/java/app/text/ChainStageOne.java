package app.text;

/**
 * An INTEGER (tag 2) kept as its content bytes in value, as ChainedDigest writes it back.
 */
public class ChainStageOne extends TlvDecoder {
    public byte[] value = RuntimeConfig.EMPTY_BYTES;

    public ChainStageOne() {
        this.expectedTag = 2;
    }

    @Override
    public void parseValue() {
        this.value = this.payload;
    }
}
