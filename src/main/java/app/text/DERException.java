package app.text;

/**
 * DerNode's encoding and decoding error: CodecException's shape, with its code also in erno. 447
 * means the input ended before the element did.
 */
public class DERException extends CodecException {
    public int erno = 0;

    public DERException(int erno, String text) {
        super(erno, text);
        this.erno = erno;
    }

    public DERException(Throwable cause) {
        super(cause);
        this.erno = this.code;
    }
}
