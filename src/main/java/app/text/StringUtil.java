package app.text;

public class StringUtil {

    /**
     * Decodes length hex digits of src, from srcOffset, into length / 2 bytes of dst at dstOffset.
     */
    public static void decodeHex(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length) {
        byte[] bytes = HexUtil.processWithMode(8, HexUtil.subArray(src, srcOffset, length));
        System.arraycopy(bytes, 0, dst, dstOffset, bytes.length);
    }
}
