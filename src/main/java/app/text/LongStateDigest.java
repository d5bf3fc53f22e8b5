/*
 * A variant of AacHeaderCodec with a 224-bit output size and its own eight 64-bit initial state
 * words, which are restored on every reset.
 */
package app.text;

public class LongStateDigest extends AacHeaderCodec {

    public LongStateDigest() {

        offset = 224;

        reset();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {

        LongStateDigest o = new LongStateDigest();

        copyTo(o);

        return o;
    }

    @Override
    public void reset() {

        // super.reset runs first, so the words below replace whatever state it sets.
        super.reset();

        // initial hash values
        state[0] = 0x8C3D37C819544DA2L;
        state[1] = 0x73E1996689DCD4D6L;
        state[2] = 0x1DFAB7AE32FF9C82L;
        state[3] = 0x679DD514582F9FCFL;
        state[4] = 0x0F6D2B697BD44DA8L;
        state[5] = 0x77E36F7304C48942L;
        state[6] = 0x3F9D85A86A1D36C8L;
        state[7] = 0x1112E6AD91D692A1L;
    }
}
