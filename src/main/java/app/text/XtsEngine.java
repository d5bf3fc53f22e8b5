/*
 * Encrypts or decrypts data in XTS style with AES, splitting the key into a data half and a tweak
 * half. The first tweak is made by encrypting the little-endian counter under the tweak half. The
 * tweak is XORed before and after every block and doubled after each one. Every bitLength/16
 * blocks within a call, the counter advances and the tweak is derived again. Tweak and counter
 * persist between calls, so consecutive calls continue one stream. transform accepts a trailing
 * partial block through ciphertext stealing, while transformInto takes only whole blocks.
 */
package app.text;

public class XtsEngine implements StreamTransform {
    public int[] roundKeys = new int[64];
    public int rounds = 10;
    public int[] schedule = null;
    public byte[] tweak = null;
    public byte[] buffer = null;
    public boolean encrypting;
    public int bitLength = 512;
    public long counter;

    /**
     * The first half of the key goes to roundKeys, expanded forward when encrypting and inverse
     * when decrypting. The second half is always expanded forward into schedule for the tweak;
     * decryptSchedule only catches the unused output. rounds comes from the first half alone.
     */
    public XtsEngine(byte[] key, boolean encrypt) {
        this.encrypting = encrypt;
        int half = key.length / 2;
        this.schedule = new int[64];
        int[] decryptSchedule = new int[64];
        this.buffer = new byte[16];
        if (encrypt) {
            this.rounds = AesEngine.expandKey(key, 0, half, this.roundKeys, decryptSchedule);
        } else {
            this.rounds = AesEngine.expandKey(key, 0, half, decryptSchedule, this.roundKeys);
        }
        AesEngine.expandKey(key, half, half, this.schedule, decryptSchedule);
    }

    // Run one AES block using the current direction's schedule
    // (encrypt = forward schedule, decrypt = inverse schedule).
    public final void cryptBlock() {
        if (this.encrypting) {
            AesEngine.encryptWords(this.buffer, this.roundKeys, this.rounds);
        } else {
            AesEngine.decryptWords(this.buffer, this.roundKeys, this.rounds);
        }
    }

    // Multiply the tweak by x in GF(2^128), reducing with 0x87 on carry-out.
    public final void doubleTweak() {
        int i = 0;
        byte carry = 0;
        byte prevCarry = 0;
        // Byte 0 is least significant. Each byte's top bit carries into the next byte, and the
        // carry out of byte 15 is folded back into byte 0.
        while (i < 16) {
            carry = (byte) ((this.tweak[i] >> 7) & 1);
            this.tweak[i] = (byte) (((this.tweak[i] << 1) + prevCarry) & 0xff);
            i++;
            prevCarry = carry;
        }
        if (carry != 0) {
            this.tweak[0] = (byte) (this.tweak[0] ^ 135);
        }
    }

    @Override
    public int transformInto(byte[] in, int inOff, int inLen, byte[] out, int outOff) throws Exception {
        // Rounds inLen down to whole blocks and returns that count: 40 bytes are processed as 32
        // and 32 is returned, and fewer than 16 bytes return 0.
        int n = (inLen / 16) * 16;
        processChunks(in, inOff, n, out, outOff, false);
        return n;
    }

    public final void initTweak() {
        // The counter is written little-endian across all 16 bytes, then encrypted with the tweak
        // schedule.
        HexUtil.writeLongLE(this.counter, this.tweak, 0, 16);
        AesEngine.encryptWords(this.tweak, this.schedule, this.rounds);
    }

    @Override
    public byte[] transform(byte[] in, int inOff, int inLen) throws Exception {
        byte[] out = new byte[inLen];
        processChunks(in, inOff, inLen, out, 0, true);
        return out;
    }

    // XTS: encrypt/decrypt each 16-byte block with the derived tweak,
    // handling a trailing partial block with ciphertext stealing.
    public final void processChunks(byte[] in, int inOff, int inLen, byte[] out, int outOff,
            boolean allowPartial) throws CryptoException {
        if (inLen == 0) {
            return;
        }
        // Stealing needs at least one full block, so inputs of 1 to 15 bytes are rejected.
        if (inLen < 16) {
            throw new CryptoException(StringPool.decode("", 0,
                    14, 123));
        }
        int n = inLen / 16;
        int leftOver = inLen % 16;
        if (!allowPartial && leftOver > 0) {
            throw new CryptoException(StringPool.decode("", 14,
                    14, 26));
        }
        // With a partial tail, the last full block is held back for the stealing step. For
        // example, 40 bytes give n=2 and leftOver=8, so one block goes through the loop.
        int i = n;
        if (leftOver != 0) {
            i = n - 1;
        }
        int i2 = i;
        // The first call derives the tweak from counter; later calls reuse the tweak left by the
        // previous call.
        if (this.tweak == null) {
            this.tweak = new byte[16];
            initTweak();
        }
        int j = 0;
        int n2 = i2;
        int n3 = inLen;
        int inOff2 = inOff;
        int outOff2 = outOff;
        while (j < n2 && n3 > 0) {
            System.arraycopy(in, inOff2, this.buffer, 0, 16);
            inOff2 += 16;
            // j counts blocks in this call only. With bitLength 512, the counter advances at
            // blocks 32, 64 and so on, while block 0 keeps the carried-over tweak.
            if (j % (this.bitLength / 16) != 0 || j == 0) {
                n3 -= 16;
                for (int k = 0; k < 16; k++) {
                    this.buffer[k] ^= this.tweak[k];
                }
                cryptBlock();
                for (int k2 = 0; k2 < 16; k2++) {
                    this.buffer[k2] ^= this.tweak[k2];
                }
                doubleTweak();
                System.arraycopy(this.buffer, 0, out, outOff2, 16);
                outOff2 += 16;
                j++;
            } else {
                this.counter++;
                initTweak();
                n3 -= 16;
                for (int k3 = 0; k3 < 16; k3++) {
                    this.buffer[k3] ^= this.tweak[k3];
                }
                cryptBlock();
                for (int k4 = 0; k4 < 16; k4++) {
                    this.buffer[k4] ^= this.tweak[k4];
                }
                doubleTweak();
                System.arraycopy(this.buffer, 0, out, outOff2, 16);
                outOff2 += 16;
                j++;
            }
        }
        // If the call ended exactly on such a boundary, the next tweak is prepared now so the
        // following call starts on a fresh counter.
        if (j % (this.bitLength / 16) != 0 || j == 0) {
        } else {
            this.counter++;
            initTweak();
        }
        if (leftOver > 0) {
            byte[] temptweak = new byte[16];
            // Decryption must process the held-back block with the later tweak and the stolen
            // block with the earlier one. So the current tweak is saved and the doubled tweak is
            // used first.
            if (!this.encrypting) {
                System.arraycopy(this.tweak, 0, temptweak, 0, 16);
                doubleTweak();
            }
            System.arraycopy(in, inOff2, this.buffer, 0, 16);
            int inOff3 = inOff2 + 16;
            for (int i3 = 0; i3 < 16; i3++) {
                this.buffer[i3] ^= this.tweak[i3];
            }
            cryptBlock();
            for (int i4 = 0; i4 < 16; i4++) {
                this.buffer[i4] ^= this.tweak[i4];
            }
            if (this.encrypting) {
                doubleTweak();
            }
            // The head of the processed block becomes the short final output. Its tail stays in
            // buffer to fill out the trailing input to a full block.
            byte[] tempbuff = new byte[leftOver];
            System.arraycopy(this.buffer, 0, tempbuff, 0, leftOver);
            System.arraycopy(in, inOff3, this.buffer, 0, leftOver);
            if (!this.encrypting) {
                System.arraycopy(temptweak, 0, this.tweak, 0, 16);
            }
            for (int i5 = 0; i5 < 16; i5++) {
                this.buffer[i5] ^= this.tweak[i5];
            }
            cryptBlock();
            for (int i6 = 0; i6 < 16; i6++) {
                this.buffer[i6] ^= this.tweak[i6];
            }
            // The recombined block is written first and the leftOver stolen bytes after it, so the
            // output length equals inLen.
            System.arraycopy(this.buffer, 0, out, outOff2, 16);
            System.arraycopy(tempbuff, 0, out, outOff2 + 16, leftOver);
        }
    }

    @Override
    public boolean isFinished() {
        return true;
    }
}
