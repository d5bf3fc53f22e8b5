package app.text;

public class TeaUtil extends CipherUtilBase {

    // read an integer in big-endian byte order
    public static int readInt(byte[] source, int offset) {
        // The masks drop sign extension from negative bytes. Bytes 12 34 56 78 give 0x12345678.
        int int1 = source[offset] << 24 & 0xFF000000;
        int1 |= source[offset + 1] << 16 & 0xFF0000;
        int1 |= source[offset + 2] << 8 & 0xFF00;
        int1 |= source[offset + 3] & 0xFF;
        return int1;
    }

    // write an integer in big-endian byte order
    public static void writeInt(int n, byte[] dest, int offset) {
        dest[offset] = (byte) (n >>> 24);
        dest[offset + 1] = (byte) (n >>> 16);
        dest[offset + 2] = (byte) (n >>> 8);
        dest[offset + 3] = (byte) n;
    }

    // read 4 integers from the key
    public static void loadKey(byte[] key, int[] destKey) {
        // key needs at least 16 bytes and destKey at least 4 slots.
        int offset = 0;
        for (int i = 0; i < 4; i++) {
            destKey[i] = readInt(key, offset);
            offset += 4;
        }
    }

    // encrypt a block in-place (8 bytes)
    public static void encryptBlock(byte[] inPlace, int[] key, int cycles) {
        // cycles counts full rounds; sum starts at 0 and grows by the delta each round.
        int z = readInt(inPlace, 0), y = readInt(inPlace, 4), sum = 0;
        for (int i = 0; i < cycles; i++) {
            sum -= 1640531527; // adds the TEA delta 0x9E3779B9
            // + binds tighter than ^, so this is ((y<<4)+k0) ^ (y+sum) ^ ((y>>>5)+k1), with int
            // overflow wrapping.
            z += (y << 4) + key[0] ^ y + sum ^ (y >>> 5) + key[1];
            y += (z << 4) + key[2] ^ z + sum ^ (z >>> 5) + key[3];
        }
        writeInt(z, inPlace, 0);
        writeInt(y, inPlace, 4);
    }
}
