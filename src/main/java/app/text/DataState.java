package app.text;

public class DataState {
    public byte[] block = null;
    public int offset = 0;
    public int length = 0;
    public String label = IntFormatter.xorDecodeSubstring("lhgdsic\u0012BBVLTFD\u0001EJU\r^DG\tZXZR", 0, 8, 44);
    public byte[] keyBytes = new byte[0];
    public byte[] ivBytes = new byte[0];

    public static byte[] EMPTY_BYTES = new byte[0];
}
