/*
 * Runs an 8-byte block in place through three BytesPacker passes with three key schedules, through
 * two static routines. The class also describes a cipher with 64-bit blocks and 128- or 192-bit
 * keys, and its instance methods build ThreeKeyCipher and DesEdeCipher transforms.
 */
package app.text;

public class TripleDesCipher extends ByteCheck {

    public static void decryptBlock(byte[] paramArrayOfByte, int[] paramArrayOfInt1, int[] paramArrayOfInt2, int[] paramArrayOfInt3) {
        int[] arrayOfInt = new int[2];
        int i = 0;
        int j = 0;
        int k = 0;

        // little-endian load of the two 32-bit halves
        while (i < arrayOfInt.length) {
            // The index steps read bytes 0 to 3 into the first int and bytes 4 to 7 into the
            // second, so bytes 01 02 03 04 give 0x04030201; an array shorter than 8 throws.
            k = j + 1;
            j = (paramArrayOfByte[j] & 0xFF) << 0 & 0xFF;
            j |= (paramArrayOfByte[k] & 0xFF) << 8 & 0xFF00;
            k++;
            j |= (paramArrayOfByte[k] & 0xFF) << 16 & 0xFF0000;
            j |= (paramArrayOfByte[(k + 1)] & 0xFF) << 24 & 0xFFFFFFFF;
            arrayOfInt[i] = j;
            k++;
            i++;
            j = k + 1;
        }
        // The passes decrypt with the first schedule, encrypt with the second and decrypt with the
        // third, which reverses the order used by encryptBlock.
        BytesPacker.decrypt(arrayOfInt, paramArrayOfInt1);
        BytesPacker.encrypt(arrayOfInt, paramArrayOfInt2);
        BytesPacker.decrypt(arrayOfInt, paramArrayOfInt3);
        j = 0;
        k = 0;

        // Results are written back over the same 8 bytes, low byte first.
        while (j < arrayOfInt.length) {
            int m = k + 1;
            paramArrayOfByte[k] = ((byte) arrayOfInt[j]);
            k = m + 1;
            paramArrayOfByte[m] = ((byte) (arrayOfInt[j] >>> 8));
            m = k + 1;
            paramArrayOfByte[k] = ((byte) (arrayOfInt[j] >>> 16));
            paramArrayOfByte[m] = ((byte) (arrayOfInt[j] >>> 24));
            k = m + 1;
            j++;
        }
    }

    /**
     * The input array is changed in place and nothing is returned.
     */
    public static void encryptBlock(byte[] paramArrayOfByte, int[] paramArrayOfInt1, int[] paramArrayOfInt2, int[] paramArrayOfInt3) {
        int[] arrayOfInt = new int[2];
        int i = 0;
        int j = 0;
        int k = 0;

        while (i < arrayOfInt.length) {
            k = j + 1;
            j = (paramArrayOfByte[j] & 0xFF) << 0 & 0xFF;
            j |= (paramArrayOfByte[k] & 0xFF) << 8 & 0xFF00;
            k++;
            j |= (paramArrayOfByte[k] & 0xFF) << 16 & 0xFF0000;
            j |= (paramArrayOfByte[(k + 1)] & 0xFF) << 24 & 0xFFFFFFFF;
            arrayOfInt[i] = j;
            k++;
            i++;
            j = k + 1;
        }
        // Schedules are applied third, second, first; decryptBlock walks them in the opposite
        // order.
        BytesPacker.encrypt(arrayOfInt, paramArrayOfInt3);
        BytesPacker.decrypt(arrayOfInt, paramArrayOfInt2);
        BytesPacker.encrypt(arrayOfInt, paramArrayOfInt1);
        j = 0;
        k = 0;

        while (j < arrayOfInt.length) {
            int m = k + 1;
            paramArrayOfByte[k] = ((byte) arrayOfInt[j]);
            k = m + 1;
            paramArrayOfByte[m] = ((byte) (arrayOfInt[j] >>> 8));
            m = k + 1;
            paramArrayOfByte[k] = ((byte) (arrayOfInt[j] >>> 16));
            paramArrayOfByte[m] = ((byte) (arrayOfInt[j] >>> 24));
            k = m + 1;
            j++;
        }
    }

    public TripleDesCipher() {
        // Keys may be 128 or 192 bits, with 128 as the default.
        keyRanges = new Triplet[]{new Triplet(128, 192, 64)};
        keyLength = 128;
        blockLength = 64;
        unitBits = 64;
    }

    @Override
    public StreamTransform decryptBlock(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2) {
        // mode and padding come from the current settings of this instance.
        return new ThreeKeyCipher(paramArrayOfByte1, paramArrayOfByte2, mode, padding, unitBits);
    }

    @Override
    public StreamTransform encryptBlock(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2) {
        return new DesEdeCipher(paramArrayOfByte1, paramArrayOfByte2, mode, padding, unitBits);
    }

    @Override
    public void setKey(byte[] key) throws CryptoException {
        super.setKey(key);

        ByteCheck.checkKey(key);
        ByteCheck.checkKey(key);

        if (key.length == 24)
            ByteCheck.checkKey(key);
    }
}
