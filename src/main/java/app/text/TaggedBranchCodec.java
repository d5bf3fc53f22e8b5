package app.text;

/**
 * ChoiceDecoder's branch for the [0] tag (0xA0), kept as its encoded content.
 */
public class TaggedBranchCodec extends TlvDecoder {
    public TaggedBranchCodec() {
        this.expectedTag = 0xA0;
    }
}
