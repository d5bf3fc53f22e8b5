/*
 * Computes a SHA-1 digest. update copies input into the 64-byte buffer6 and compresses each full
 * block into the five state words through processBlock, while byteCount and byteCountHigh keep the
 * running bit length. doFinal pads the last block with the 0x80 marker, zeros and the 64-bit
 * big-endian bit length, compresses it and returns the state as 20 big-endian bytes. The finished
 * flag then makes later doFinal calls skip the padding and convert the current state again, until
 * reset restores the initial values. update and doFinal both throw CodecException 702 when
 * RuntimeConfig.verifyEnabled is false.
 */
package app.text;

import com.nsoftware.ipworks3ds.sdk.exception.InvalidInputException;

public class Sha1Digest extends BlockCipher {
    public byte[] buffer6;
    public int bufferOffset;
    public int byteCount;
    public int byteCountHigh;
    public boolean finished;
    public int[] schedule;
    public int[] state;
    public static final int[] roundConstants = {1518500249, 1859775393, -1894007588, -899497514};

    public Sha1Digest() {
        this.state = new int[20];
        this.byteCount = 0;
        this.byteCountHigh = 0;
        this.finished = false;
        this.buffer6 = new byte[64];
        this.bufferOffset = 0;
        this.schedule = new int[80];
        this.offset = 160;
        reset();
    }

    @Override // app.text.BlockCipher
    public Object clone() throws CloneNotSupportedException {
        // Builds a fresh instance and copies the state, buffer, counters, flag and schedule
        // element by element, so the copy and the original can be updated independently.
        Sha1Digest copy = new Sha1Digest();

        // Copy working state
        int i = 0;
        while (i < 20) {
            copy.state[i] = this.state[i];
            i++;
        }

        // Copy buffering state
        copy.bufferOffset = this.bufferOffset;
        i = 0;
        while (i < this.buffer6.length) {
            copy.buffer6[i] = this.buffer6[i];
            i++;
        }

        // Copy counters
        copy.byteCountHigh = this.byteCountHigh;
        copy.byteCount = this.byteCount;
        copy.finished = this.finished;

        // Copy message schedule
        for (i = 0; i < this.schedule.length; i++) {
            copy.schedule[i] = this.schedule[i];
        }

        return copy;
    }

    public final void processBlock() {
        // Prepare message schedule (first 16 words from block)
        for (int i = 0; i < 16; i++) {
            // Assembles each word big-endian from four bytes. The masks drop the sign extension
            // Java applies when a byte is shifted, and -256 << 16 equals 0xFF000000.
            schedule[i] = this.buffer6[i * 4] << 24 & (-256 << 16);
            schedule[i] |= (this.buffer6[i * 4 + 1] << 16) & 0x00FF0000;
            schedule[i] |= (this.buffer6[i * 4 + 2] << 8) & 0x0000FF00;
            schedule[i] |= this.buffer6[i * 4 + 3] & 0xFF;
        }
        // Extend message schedule to 80 words
        for (int i = 16; i < 80; i++) {
            schedule[i] = schedule[i - 3] ^ schedule[i - 8] ^ schedule[i - 14] ^ schedule[i - 16];
            // Left circular shift by 1
            schedule[i] = (schedule[i] << 1) | (schedule[i] >>> 31);
        }

        // Initialize working variables
        int a = state[0];
        int b = state[1];
        int c = state[2];
        int d = state[3];
        int e = state[4];

        // Round 1 (0-19)
        for (int i = 0; i < 20; i++) {
            int f = (b & c) | (~b & d);  // Function depends on b,c,d
            int temp = ((a << 5) | (a >>> 27)) + f + e + schedule[i];
            temp += roundConstants[0];   // Add round constant
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);   // Rotate left 30 bits
            b = a;
            a = temp;
        }

        // Round 2 (20-39)
        for (int i = 20; i < 40; i++) {
            int f = b ^ c ^ d;           // Parity function
            int temp = ((a << 5) | (a >>> 27)) + f + e + schedule[i];
            temp += roundConstants[1];
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }

        // Round 3 (40-59)
        for (int i = 40; i < 60; i++) {
            int f = (b & c) | (b & d) | (c & d);  // Majority function
            int temp = ((a << 5) | (a >>> 27)) + f + e + schedule[i];
            temp += roundConstants[2];
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }

        // Round 4 (60-79)
        for (int i = 60; i < 80; i++) {
            int f = b ^ c ^ d;           // Same as round 2
            int temp = ((a << 5) | (a >>> 27)) + f + e + schedule[i];
            temp += roundConstants[3];
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }

        // Add compressed chunk to current hash value
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
        state[4] += e;
        // Resetting bufferOffset after every compression lets update refill the buffer from the
        // start and lets doFinal write the second padding block from index 0.
        bufferOffset = 0;
    }

    @Override // app.text.BlockCipher
    public void reset() {
        this.byteCount = 0;
        this.byteCountHigh = 0;
        this.bufferOffset = 0;
        this.state[0] = 1732584193;
        this.state[1] = -271733879;
        this.state[2] = -1732584194;
        this.state[3] = 271733878;
        this.state[4] = -1009589776;
        this.finished = false;
    }

    @Override // app.text.BlockCipher
    public byte[] doFinal() {
        if (!RuntimeConfig.verifyEnabled) {
            throw new CodecException(702, StringPool.formatIntsD(0, 19, 6));
        }
        if (!this.finished) {
            // Add padding: 0x80 followed by zeros
            int pos = this.bufferOffset;
            // The marker byte and the 8 length bytes fit only when pos is at most 55. Otherwise
            // the marker and zeros finish this block, it is compressed, and a second block of 56
            // zeros comes before the length. Example: pos 60 puts the marker at 60 and zeros at 61
            // to 63, then the next block gets zeros at 0 to 55.
            if (pos > 55) {
                this.bufferOffset = pos + 1;
                this.buffer6[pos] = (byte) -128;
                while (this.bufferOffset < 64) {
                    byte[] bArr = this.buffer6;
                    int i = this.bufferOffset;
                    this.bufferOffset = i + 1;
                    bArr[i] = 0;
                }
                processBlock();
                while (this.bufferOffset < 56) {
                    byte[] bArr2 = this.buffer6;
                    int i2 = this.bufferOffset;
                    this.bufferOffset = i2 + 1;
                    bArr2[i2] = 0;
                }
            } else {
                this.bufferOffset = pos + 1;
                this.buffer6[pos] = (byte) -128;
                while (this.bufferOffset < 56) {
                    byte[] bArr3 = this.buffer6;
                    int i3 = this.bufferOffset;
                    this.bufferOffset = i3 + 1;
                    bArr3[i3] = 0;
                }
            }
            // Append length (in bits) as 64-bit big-endian
            byte[] bArr4 = this.buffer6;
            // byteCount holds bits, not bytes, since update adds 8 per byte. The high word goes to
            // bytes 56 to 59 and the low word to 60 to 63.
            int i4 = this.byteCountHigh;
            bArr4[56] = (byte) (i4 >>> 24);
            bArr4[57] = (byte) (i4 >>> 16);
            bArr4[58] = (byte) (i4 >>> 8);
            bArr4[59] = (byte) i4;
            int i5 = this.byteCount;
            bArr4[60] = (byte) (i5 >>> 24);
            bArr4[61] = (byte) (i5 >>> 16);
            bArr4[62] = (byte) (i5 >>> 8);
            bArr4[63] = (byte) i5;
            processBlock();
            // Clear buffer and counters
            for (int i6 = 0; i6 < 64; i6++) this.buffer6[i6] = 0;
            this.byteCountHigh = 0;
            this.byteCount = 0;
            // Setting finished stops a repeated doFinal from padding and compressing again.
            this.finished = true;
        }
        // Convert state to big-endian bytes
        this.buffer = new byte[20];
        for (int i = 0; i < 20; i++) {
            // Byte i comes from word i / 4, shifted right by 24, 16, 8 or 0; for i = 5 that is
            // state[1] >>> 16.
            this.buffer[i] = (byte) (this.state[i >>> 2] >>> (3 - (i & 3)) * 8);
        }
        return this.buffer;
    }

    @Override // app.text.BlockCipher
    public void update(byte[] buf, int offset, int len) {
        if (!RuntimeConfig.verifyEnabled) {
            throw new CodecException(702, StringPool.formatIntsD(19, 19, 28));
        }

        // Validate input
        if (buf == null) {
            // A null buffer throws InvalidInputException before any state changes.
            throw new InvalidInputException(StringPool.formatIntsD(38, 4, 104));
        }

        // Process input in 64-byte blocks
        while (len > 0) {
            // Calculate how much we can fit in current block
            int available = 64 - this.bufferOffset;
            int toCopy = Math.min(len, available);

            // Copy data to buffer
            System.arraycopy(buf, offset, this.buffer6, this.bufferOffset, toCopy);
            offset += toCopy;
            len -= toCopy;
            this.bufferOffset += toCopy;

            // Update bit count (multiply by 8 for bits)
            int oldCount = this.byteCount;
            // update adds toCopy * 8, so byteCount and byteCountHigh together hold the message
            // length in bits as an unsigned 64-bit value; one 64-byte chunk adds 512.
            int newCount = toCopy * 8 + oldCount;

            // Carry into the high word when the low word wraps; stop when the high word wraps too
            if (oldCount < 0 && newCount >= 0 && ++this.byteCountHigh == 0) {
                break;
            }
            this.byteCount = newCount;

            // Process complete block
            if (this.bufferOffset == 64) {
                processBlock();
            }
        }
    }
}
