package app.text;

/**
 * SHA-384: SHA-512's rounds with their own initial value, cut to 384 bits.
 */
public class HashState384 extends AacHeaderCodec {
    public HashState384() {
        offset = 384;
        reset();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        HashState384 copy = new HashState384();
        copyTo(copy);
        return copy;
    }

    @Override
    public void initConstants() {
        state[0] = 0xCBBB9D5DC1059ED8L;
        state[1] = 0x629A292A367CD507L;
        state[2] = 0x9159015A3070DD17L;
        state[3] = 0x152FECD8F70E5939L;
        state[4] = 0x67332667FFC00B31L;
        state[5] = 0x8EB44A8768581511L;
        state[6] = 0xDB0C2E0D64F98FA7L;
        state[7] = 0x47B5481DBEFA4FA4L;
    }
}
