package app.text;

/**
 * The raw deflate decoder that DecodingInputStream reads through: PureInflater under the stream's
 * names. write hands it compressed bytes and read returns inflated ones; isEmpty is true once the
 * last block has ended and its output has been read; size counts the input bytes not used yet (after
 * the deflate data, a gzip trailer); finish, at the end of the input, throws unless the data ended.
 */
public class DecodeBuffer extends PureInflater {

    public void write(byte[] data, int offset, int length) {
        setInput(data, offset, length);
    }

    public int read(byte[] out, int offset, int length) {
        return inflate(out, offset, length);
    }

    public boolean isEmpty() {
        return this.mode == FINISHED && this.window.totalCount == 0;
    }

    public int size() {
        return this.state.remaining();
    }

    public void finish() {
        if (!isEmpty()) {
            throw new CodecException(127, "Deflate data ends early");
        }
    }
}
