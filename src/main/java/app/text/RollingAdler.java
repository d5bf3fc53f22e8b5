package app.text;

/**
 * Adler-32 checksum.
 *
 * <p>Adler-32 consists of two 16-bit sums (s1 and s2) computed modulo 65521,
 * packed into a 32-bit value (s2 in high 16 bits, s1 in low 16 bits).</p>
 */
public class RollingAdler implements Checksum {

    /** Modulus value used by Adler-32 (largest prime less than 2^16). */
    public int modulus = 65521;

    /** First running sum. */
    public int s1 = 1;

    /** Second running sum. */
    public int s2 = 0;

    @Override
    public void update(byte[] data, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            // Reducing after every byte keeps both sums below 65521, so int arithmetic never
            // overflows.
            this.s1 = (this.s1 + (data[i] & 0xFF)) % this.modulus;
            this.s2 = (this.s2 + this.s1) % this.modulus;
        }
    }

    public byte[] toBytes() {
        long value = getValue();
        byte[] result = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Big-endian: s2 fills bytes 0 and 1, and s1 fills bytes 2 and 3.
            result[i] = (byte)((value >> (24 - i * 8)) & 0xFFL);
        }
        return result;
    }

    @Override
    public long getValue() {
        // With no input this is 1, because s1 starts at 1.
        return ((long)this.s2 << 16) + this.s1;
    }
}
