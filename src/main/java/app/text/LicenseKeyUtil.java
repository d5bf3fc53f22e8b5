/*
 * Turns serial strings into short keys and checks entered keys against them. normalizeSerial
 * cleans a zero-terminated byte buffer down to characters of a 32-symbol alphabet. generateKey
 * normalizes the serial and an optional suffix, chains them through TEA in 8-byte blocks and
 * spells the result as 12 alphabet characters; validateKey compares a normalized entry against
 * that output. getMachineCode feeds the local host name through generateKey, while computeDayCount
 * and checkExpiry read dates stored as digits at fixed serial positions.
 */
package app.text;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.TimeZone;

public class LicenseKeyUtil {
    /**
     * Filled by the static initializer; index i is the character that spells the 5-bit value i.
     */
    public static byte[] alphabet = new byte[32];

    public static byte toAlphabetChar(byte value) {
        // Values wrap modulo 32, so 33 gives the same character as 1.
        return alphabet[value % 32];
    }

    public static String bytesToString(byte[] bytes, int offset, int length) {
        return new String(bytes, offset, length);
    }

    /**
     * Compacts the zero-terminated text at start in place: lowercase letters are uppercased,
     * characters outside the alphabet are dropped, and the freed tail is zeroed. Returns the kept
     * count; "ab-c" becomes "ABC" and returns 3. A zero byte must follow start, or the scan runs
     * off the array.
     */
    public static int normalizeSerial(byte[] buffer, int start) {
        int readPos = start;
        int writePos = start;

        // readPos never falls behind writePos, so each write lands on a byte that has already been
        // read.
        for(; buffer[readPos] != 0; readPos++) {
            byte ch = buffer[readPos];
            if (ch >= 97 && ch <= 122) {
                ch += -32;
            }

            // look-alike letters are read as digits
            if (ch == 73) {
                ch = 49;
            }

            if (ch == 76) {
                ch = 49;
            }

            if (ch == 79) {
                ch = 48;
            }

            if (ch == 81) {
                ch = 48;
            }

            int index = -1;
            for(int i = 0; i < 32; i++) {
                if (ch == alphabet[i]) {
                    index = i;
                    break;
                }
            }

            if (-1 != index) {
                buffer[writePos] = alphabet[index % 32];
                writePos++;
            } else {
                // Zeroing a dropped character does not end the scan, because the loop test reads
                // the next position.
                buffer[readPos] = 0;
            }
        }

        // Clears the bytes between the new end and the old terminator, so the result stays
        // zero-terminated.
        for(int i = writePos; i < readPos; i++) {
            buffer[i] = 0;
        }

        return writePos - start;
    }

    public static byte[] stringToBytes(String text) {
        try {
            byte[] bytes = text.getBytes(AlgoNames.formatIntTriple16(1634, 4, 114));
            return bytes;
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }

    public static void copyBytes(byte[] source, int sourcePos, byte[] target, int targetPos, int length) {
        System.arraycopy(source, sourcePos, target, targetPos, length);
    }

    /**
     * Little-endian order: the bytes 01 00 00 00 give 1.
     */
    public static int readIntLE(byte[] bytes, int offset) {
        return (((bytes[offset + 3] & 255) * 256 + (bytes[offset + 2] & 255)) * 256 + (bytes[offset + 1] & 255)) * 256 + (bytes[offset + 0] & 255);
    }

    public static void addCheckDigits(byte[] bytes, byte first, byte second) {
        for(int i = 0; i < 16; ++i) {
            // Both characters are shifted down by '0', so '3' and '4' add 7 to each of the first
            // 16 bytes, wrapping within a byte.
            bytes[i] += first - 48 + second - 48;
        }

    }

    /**
     * Only serials whose sixth character is D, E, F or G carry a date. Digits 10 to 17 are read as
     * year, month and day. The result counts whole days from the first day of 2000, so a date 30
     * days later returns 30; other serials, or one starting with a zero byte, return -1.
     */
    public static int computeDayCount(byte[] serial) {
        if (serial[0] != 0 && isTypeD(toUpperAscii(serial[5]))) {
            int year = (serial[10] - 48) * 1000 + (serial[11] - 48) * 100 + (serial[12] - 48) * 10 + (serial[13] - 48);
            int month = (serial[14] - 48) * 10 + (serial[15] - 48);
            int day = (serial[16] - 48) * 10 + (serial[17] - 48);
            Calendar base = Calendar.getInstance(TimeZone.getTimeZone(AlgoNames.formatIntTriple16(1944, 3, 4)));
            Calendar date = Calendar.getInstance(TimeZone.getTimeZone(AlgoNames.formatIntTriple16(1947, 3, 90)));
            base.set(2000, 0, 1, 0, 0, 0);
            // Calendar months are zero-based, hence month - 1.
            date.set(year, month - 1, day, 0, 0, 0);
            return (int)((date.getTimeInMillis() - base.getTimeInMillis()) / 86400000L);
        } else {
            return -1;
        }
    }

    public static byte toUpperAscii(byte value) {
        return value >= 97 && value <= 122 ? (byte)(value - 32) : value;
    }

    public static boolean isTypeD(byte value) {
        return (char)value == 68 || (char)value == 69 || (char)value == 70 || (char)value == 71;
    }

    public static boolean isTypeC(byte value) {
        return (char)value == 67 || (char)value == 70 || (char)value == 71 || (char)value == 84;
    }

    public static boolean isTypeX(byte value) {
        return (char)value == 88 || (char)value == 90;
    }

    /**
     * Returns a zero-terminated array whose first 12 bytes are alphabet characters; key must
     * supply at least 16 bytes, read as four little-endian words.
     */
    public static byte[] generateKey(byte[] serial, byte[] suffix, byte[] key) {
        byte[] buffer = new byte[301];
        byte[] block = new byte[14];
        copyBytes(serial, 0, buffer, 0, serial.length);
        int length = normalizeSerial(buffer, 0);
        // An empty normalized serial skips hashing and leaves block all zero, so the key becomes
        // twelve '0' characters.
        if (length != 0) {
            if (suffix != null && suffix.length > 0) {
                int start = length + 1;
                // The suffix is normalized separately after a '*' separator, so the separator
                // survives even though it is not in the alphabet.
                buffer[length] = 42;

                int pos;
                for(pos = start; pos < 300; ++pos) {
                    int offset = pos - start;
                    if (offset >= suffix.length || suffix[offset] == 0) {
                        break;
                    }

                    buffer[pos] = suffix[offset];
                }

                buffer[pos] = 0;
                length = normalizeSerial(buffer, start) + start;
            }

            // Pads with zeros to whole 8-byte blocks; 10 characters become 16 bytes and two TEA
            // passes.
            while (length % 8 != 0) {
                buffer[length] = 0;
                ++length;
            }

            // each 8-byte block is XORed into the running state, which is then encrypted with 32 TEA rounds
            for(int blockIndex = 0; blockIndex < length / 8; ++blockIndex) {
                for(int i = 0; i < 8; i++) {
                    // block carries over between iterations, so each result depends on every
                    // earlier block.
                    block[i] ^= buffer[blockIndex * 8 + i];
                }

                int[] words = new int[2];
                int[] keyWords = new int[4];

                for(int i = 0; i < 2; i++) {
                    words[i] = readIntLE(block, 0 + i * 4);
                }

                for(int i = 0; i < 4; i++) {
                    keyWords[i] = readIntLE(key, 0 + i * 4);
                }

                int y = words[0];
                int z = words[1];
                int rounds = 32;
                int sum = 0;

                while (rounds-- > 0) {
                    // Subtracting this constant adds the TEA delta modulo 2^32.
                    sum -= 1640531527;
                    y += (z << 4) + keyWords[0] ^ z + sum ^ (z >>> 5) + keyWords[1];
                    z += (y << 4) + keyWords[2] ^ y + sum ^ (y >>> 5) + keyWords[3];
                }

                words[0] = y;
                words[1] = z;

                // Writes the words back little-endian, ready to be XORed with the next block.
                for(int i = 0; i < 2; ++i) {
                    int word = words[i];
                    block[i * 4 + 0] = (byte)word;
                    block[i * 4 + 0 + 1] = (byte)(word >>> 8 & 255);
                    block[i * 4 + 0 + 1 + 1] = (byte)(word >>> 16 & 255);
                    block[i * 4 + 0 + 1 + 1 + 1] = (byte)(word >>> 24 & 255);
                }
            }
        }

        // Only the first 8 bytes become the key: padded to 10, a multiple of 5, they give 80 bits
        // and 16 five-bit characters.
        int byteCount = 8;

        while(byteCount % 5 != 0) {
            block[byteCount] = 0;
            ++byteCount;
        }

        block[byteCount] = 0;
        int charCount = byteCount / 5 * 8;
        byte[] result = new byte[charCount + 1];

        for(int i = 0; i < byteCount; ++i) {
            result[i] = block[i];
        }

        // regroup the bits into 5-bit values, one per output character
        for(int bit = byteCount * 8 - 1; bit >= 0; --bit) {
            if ((result[bit / 8] & 1 << bit % 8) != 0) {
                result[bit / 5] |= (byte)(1 << bit % 5);
            } else {
                result[bit / 5] &= (byte) ~(1 << bit % 5);
            }

            if (bit % 5 == 0) {
                result[bit / 5] &= 31;
            }
        }

        for(int i = 0; i < charCount; ++i) {
            result[i] = toAlphabetChar(result[i]);
        }

        result[charCount] = 0;
        // Only 12 characters are kept; byte 12 becomes the terminator.
        result[12] = 0;
        return result;
    }

    /**
     * Normalizes up to 30 bytes of the entry, then compares its first 6 characters, or 12 if a
     * seventh is present, with generateKey's output. Returns 1 when the entry ends early, 2 at the
     * first mismatch, 3 when characters follow the twelfth, and 0 on a match.
     */
    public static int validateKey(byte[] serial, byte[] suffix, byte[] entered, byte[] key) {
        byte[] normalized = new byte[31];

        int pos;
        // entered must be zero-terminated unless it holds at least 30 bytes.
        for(pos = 0; pos < 30 && entered[pos] != 0; ++pos) {
            normalized[pos] = entered[pos];
        }

        normalized[pos] = 0;
        normalizeSerial(normalized, 0);
        byte[] expected = generateKey(serial, suffix, key);

        pos = 0;
        boolean allZero = true;

        while(pos < (normalized[6] != 0 ? 12 : 6)) {
            if (normalized[pos] != 0) {
                allZero = false;
            }

            if (normalized[pos] == 0) {
                return 1;
            }

            if (normalized[pos] != expected[pos]) {
                return 2;
            }

            ++pos;
        }

        if (normalized[12] != 0) {
            return 3;
        } else {
            return allZero ? 4 : 0;
        }
    }

    /**
     * Builds a serial of 'A' followed by at most 15 host-name characters, keys it with an empty
     * suffix and returns the first 8 characters; if the host name cannot be read, a fixed string
     * from the table is returned instead.
     */
    public static String getMachineCode() {
        String hostName;
        try {
            hostName = InetAddress.getLocalHost().getHostName();
            if (hostName.length() > 15) {
                hostName = hostName.substring(0, 15);
            }
        } catch (Throwable e) {
            return AlgoNames.formatIntTriple16(1936, 8, 125);
        }

        byte[] buffer = new byte[100];
        byte[] nameBytes = stringToBytes(hostName);
        System.arraycopy(nameBytes, 0, buffer, 1, nameBytes.length);
        buffer[0] = 65;
        // The empty suffix makes generateKey skip its suffix branch.
        buffer = generateKey(buffer, new byte[0], "REPLACE_WITH_KEY".getBytes());
        return bytesToString(buffer, 0, 8);
    }

    /**
     * Forces the last byte to zero and normalizes in place, which changes the caller's array. For
     * a sixth character of X or Z, today and the issue date become rough day counts using 365-day
     * years and 30-day months, and digits 12 and 13 give a tolerance. With tolerance "05" and an
     * issue count of 1000, a count above 1005 returns 9, one below 995 returns 12, and anything
     * else falls through.
     */
    public static int checkExpiry(byte[] serial) {
        serial[serial.length - 1] = 0;
        normalizeSerial(serial, 0);
        if (isTypeX(serial[5])) {
            int tolerance = (serial[12] - 48) * 10 + (serial[13] - 48);
            Calendar now = Calendar.getInstance();
            // Calendar field 1 is the year, 2 the zero-based month and 5 the day of month.
            int today = (now.get(1) - 2000) * 365 + (now.get(2) + 1) * 30 + now.get(5);
            // The issue year is read from digits 10 and 11, the month from 6 and 7, and the day
            // from 8 and 9.
            int issued = ((serial[10] - 48) * 10 + (serial[11] - 48)) * 365 + ((serial[6] - 48) * 10 + (serial[7] - 48)) * 30 + (serial[8] - 48) * 10 + (serial[9] - 48);
            if (today > issued + tolerance) {
                return 9;
            }

            if (today < issued - tolerance) {
                return 12;
            }
        }

        return (char)serial[5] == 'P' && serial[6] <= 56 ? 0 : 0;
    }

    static {
        AlgoNames.formatIntTriple16(0, 174, 37);
        AlgoNames.formatIntTriple16(174, 182, 55);
        AlgoNames.formatIntTriple16(356, 143, 62);
        AlgoNames.formatIntTriple16(499, 102, 60);
        AlgoNames.formatIntTriple16(601, 27, 81);
        AlgoNames.formatIntTriple16(628, 230, 43);
        AlgoNames.formatIntTriple16(858, 56, 51);
        AlgoNames.formatIntTriple16(914, 44, 79);
        AlgoNames.formatIntTriple16(958, 32, 108);
        AlgoNames.formatIntTriple16(990, 29, 81);
        AlgoNames.formatIntTriple16(1019, 30, 42);
        AlgoNames.formatIntTriple16(1049, 46, 118);
        AlgoNames.formatIntTriple16(1095, 58, 13);
        AlgoNames.formatIntTriple16(1153, 32, 75);
        AlgoNames.formatIntTriple16(1185, 65, 108);
        AlgoNames.formatIntTriple16(1250, 65, 3);
        AlgoNames.formatIntTriple16(1315, 208, 73);
        AlgoNames.formatIntTriple16(1523, 80, 40);
        AlgoNames.formatIntTriple16(1603, 31, 46);
        // Digits then letters without I, L, O and Q, matching the look-alike mapping in
        // normalizeSerial.
        alphabet[0] = '0';
        alphabet[1] = '1';
        alphabet[2] = '2';
        alphabet[3] = '3';
        alphabet[4] = '4';
        alphabet[5] = '5';
        alphabet[6] = '6';
        alphabet[7] = '7';
        alphabet[8] = '8';
        alphabet[9] = '9';
        alphabet[10] = 'A';
        alphabet[11] = 'B';
        alphabet[12] = 'C';
        alphabet[13] = 'D';
        alphabet[14] = 'E';
        alphabet[15] = 'F';
        alphabet[16] = 'G';
        alphabet[17] = 'H';
        alphabet[18] = 'J';
        alphabet[19] = 'K';
        alphabet[20] = 'M';
        alphabet[21] = 'N';
        alphabet[22] = 'P';
        alphabet[23] = 'R';
        alphabet[24] = 'S';
        alphabet[25] = 'T';
        alphabet[26] = 'U';
        alphabet[27] = 'V';
        alphabet[28] = 'W';
        alphabet[29] = 'X';
        alphabet[30] = 'Y';
        alphabet[31] = 'Z';
    }
}
