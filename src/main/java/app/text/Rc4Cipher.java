/*
 * Keeps a 256-entry permutation and two indices and advances them in RC4 fashion. initKey rebuilds
 * the permutation from a key and resets the indices, and each accept call continues from the
 * indices saved by the last one.
 */
package app.text;

public class Rc4Cipher extends ByteConsumer {
    public int[] sBox = new int[256];
    public int[] state = new int[2];

    public Rc4Cipher() {
        state[0] = 0;
        state[1] = 0;
    }

    @Override
    public void accept(byte[] buf) {
        if (buf == null || buf.length <= 0)
            return;
        int x, y, xorCode, i;
        x = state[0];
        y = state[1];

        for (i = 0; i < buf.length; i++) {
            x = (x + 1) & 0xFF;
            y = (y + sBox[x]) & 0xFF;

            xorCode = sBox[x];
            sBox[x] = sBox[y];
            sBox[y] = xorCode;

            // The sum is masked after adding; for example, 200 + 100 = 300 becomes index 44.
            xorCode = sBox[sBox[x] + sBox[y] & 0xFF];

            buf[i] = (byte) (xorCode & 0xFF);
        }
        state[0] = x;
        state[1] = y;
    }

    public void initKey(byte[] key) {
        state[0] = 0;
        state[1] = 0;

        // A null or empty key only resets the indices and leaves sBox as it was.
        if (key == null || key.length == 0)
            return;

        int i1 = 0;

        for (int i2 = 0; i2 < 256; i2++)
            sBox[i2] = i2;

        for (int i2 = 0; i2 < 256; i2++) {
            // Masking keeps i1 in 0..255 even when the key byte is negative.
            i1 = (i1 + sBox[i2] + key[i2 % (key.length)]) & 0xFF;
            int i3 = sBox[i2];
            sBox[i2] = sBox[i1];
            sBox[i1] = i3;
        }
    }
}
