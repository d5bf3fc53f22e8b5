/*
 * Implements several block-cipher modes on top of one abstract processBlock, which transforms
 * this.blockBuffer in place; each routine fills that buffer, calls processBlock and copies bytes
 * out. Chaining state lives in the inherited iv array. processEcb, processCfb8, processOfb,
 * processCfb and processOfb8 seed the buffer from iv and copy the final buffer back into iv, so a
 * later call continues where the last one stopped. transform is the entry point: it checks bounds,
 * then takes the direct path or the mode 5 carry path, or pads the data by subMode and hands it to
 * processByMode.
 */
package app.text;

public abstract class BlockCipherMode extends BlockCipherMode2 {
    public abstract void processBlock() throws Exception;

    public BlockCipherMode(byte[] iv, int blockSize, int unused, int mode, int subMode, int unitBits) {
        super(iv, blockSize, unused, mode, subMode, unitBits);
    }

    @Override // app.text.BlockCipherMode2
    public void processEcb(byte[] input, int offset, int count, byte[] output, int outStart) throws Exception {
        // Each input block is XORed into the buffer before processBlock. The buffer starts as iv
        // and then holds the previous output block, so every output block depends on all earlier
        // ones. The inner loop always reads a whole block, so count is expected to be a multiple
        // of blockSize.
        System.arraycopy(this.iv, 0, this.blockBuffer, 0, this.blockSize);
        int ibs = this.blockSize;
        int offset2 = offset;
        int outOffset = outStart;
        while (count > 0) {
            for (int i = 0; i < ibs; i++) {
                byte[] bArr2 = this.blockBuffer;
                bArr2[i] = (byte) (bArr2[i] ^ input[offset2]);
                offset2++;
            }
            processBlock();
            System.arraycopy(this.blockBuffer, 0, output, outOffset, ibs);
            outOffset += ibs;
            count -= ibs;
        }
        // Storing the last output block in iv lets the next call chain from it.
        System.arraycopy(this.blockBuffer, 0, this.iv, 0, ibs);
    }

    @Override // app.text.BlockCipherMode2
    public void processDirect(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception {
        // Treats the whole input as a single block with no iv. The buffer is reallocated only when
        // its size differs from inputLength, so processBlock sees exactly the given bytes.
        byte[] bArr3 = this.blockBuffer;
        if (bArr3 == null || bArr3.length != inputLength) {
            this.blockBuffer = new byte[inputLength];
        }
        System.arraycopy(input, inputOffset, this.blockBuffer, 0, inputLength);
        processBlock();
        System.arraycopy(this.blockBuffer, 0, output, outputOffset, inputLength);
    }

    @Override // app.text.BlockCipherMode2
    public void processCfb8(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception {
        System.arraycopy(this.iv, 0, this.blockBuffer, 0, this.blockSize);
        // bArr3 keeps the register as it was before processBlock, because processBlock overwrites
        // the buffer and the shift below needs the old bytes.
        byte[] bArr3 = new byte[this.blockSize];
        while (inputLength > 0) {
            System.arraycopy(this.blockBuffer, 0, bArr3, 0, this.blockSize);
            processBlock();
            byte[] bArr4 = this.blockBuffer;
            output[outputOffset] = (byte) (bArr4[0] ^ input[inputOffset]);
            inputLength--;
            // The new register is the old one shifted left by one byte, with the first processed
            // byte appended at the end; the output byte itself is not fed back. Each input byte
            // costs one processBlock call, so 5 bytes with blockSize 16 take 5 calls.
            bArr4[this.blockSize - 1] = bArr4[0];
            System.arraycopy(bArr3, 1, bArr4, 0, this.blockSize - 1);
            outputOffset++;
            inputOffset++;
        }
        System.arraycopy(this.blockBuffer, 0, this.iv, 0, this.blockSize);
    }

    @Override // app.text.BlockCipherMode2
    public void processOfb(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception {
        // Each output byte is also written back into the buffer, so the next processBlock runs on
        // the previous output block. With blockSize 16 and 20 input bytes the loop runs twice,
        // handling 16 bytes and then 4. The last 12 buffer bytes keep their processed values and
        // end up in iv.
        System.arraycopy(this.iv, 0, this.blockBuffer, 0, this.blockSize);
        while (inputLength > 0) {
            processBlock();
            int min2 = Math.min(inputLength, this.blockSize);
            for (int i4 = 0; i4 < min2; i4++) {
                byte[] bArr3 = this.blockBuffer;
                byte b = bArr3[i4];
                output[outputOffset] = bArr3[i4] = (byte) (input[inputOffset] ^ b);
                inputLength--;
                outputOffset++;
                inputOffset++;
            }
        }
        System.arraycopy(this.blockBuffer, 0, this.iv, 0, this.blockSize);
    }

    @Override // app.text.BlockCipherMode2
    public void processCfb(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception {
        // The buffer is never overwritten with output here, so each processBlock runs on the
        // previous processBlock result and the keystream does not depend on the input. A short
        // final block uses only the first min2 keystream bytes.
        System.arraycopy(this.iv, 0, this.blockBuffer, 0, this.blockSize);
        while (inputLength > 0) {
            processBlock();
            int min2 = Math.min(inputLength, this.blockSize);
            for (int i4 = 0; i4 < min2; i4++) {
                output[outputOffset] = (byte) (this.blockBuffer[i4] ^ input[inputOffset]);
                inputLength--;
                outputOffset++;
                inputOffset++;
            }
        }
        System.arraycopy(this.blockBuffer, 0, this.iv, 0, this.blockSize);
    }

    @Override // app.text.BlockCipherMode2
    public byte[] transform(byte[] input, int offset, int length) throws Exception {
        byte[] tailBlock;
        // Rejects a range that runs past the end of input before any buffer is touched.
        if (offset + length > input.length) {
            throw new Exception(ArrayUtil.formatRange(183, 58, 81));
        }
        if (this.directMode) {
            byte[] output = new byte[length];
            processDirect(input, offset, length, output, 0);
            return output;
        }
        // After processWithCarry, carryLength must exceed blockSize. The first carry block is
        // processed into zeroBlock and the bytes past carryLength are cleared. The second block is
        // then processed into encrypted, chained through iv from the first. The result is the
        // processed bytes, then encrypted, then only the first carryLength - blockSize bytes of
        // zeroBlock. Example with blockSize 16 and carryLength 20: carry bytes 20 to 31 are
        // cleared, and the tail is 16 bytes of encrypted plus 4 bytes of zeroBlock.
        if (this.mode == 5) {
            byte[] output = new byte[this.carryLength + length];
            int processed = processWithCarry(input, offset, length, output, 0);
            int remaining = this.carryLength - this.blockSize;
            if (!(remaining > 0)) {
                throw new Exception(ArrayUtil.formatRange(129, 54, 88));
            }
            byte[] zeroBlock = new byte[this.blockSize];
            processEcb(this.carryBuffer, 0, this.blockSize, zeroBlock, 0);
            // Zero out bytes after carry
            for (int i = this.carryLength; i < this.carryBuffer.length; i++) {
                this.carryBuffer[i] = 0;
            }
            byte[] encrypted = new byte[this.blockSize];
            processEcb(this.carryBuffer, this.blockSize, this.blockSize, encrypted, 0);
            tailBlock = new byte[this.carryLength + processed];
            System.arraycopy(output, 0, tailBlock, 0, processed);
            System.arraycopy(encrypted, 0, tailBlock, processed, this.blockSize);
            System.arraycopy(zeroBlock, 0, tailBlock, this.blockSize + processed, this.carryLength - this.blockSize);
            return tailBlock;
        }
        int paddedLength = length;
        // Mode 3 skips padding entirely. Otherwise subMode 1 means no padding: a length that is
        // not a whole number of blocks throws, except in modes 4 and 6, which pass the odd length
        // through unchanged.
        int remainder = length % this.blockSize;
        if (this.mode != 3) {
            boolean requiresPadding = remainder > 0 && this.subMode == 1 && this.mode != 4 && this.mode != 6;
            if (requiresPadding) {
                throw new Exception(ArrayUtil.formatRange(241, 70, 92));
            }
            // Pad input if needed
            if (this.subMode != 1) {
                // When remainder is 0, padSize is a full block, so any subMode other than 1 always
                // adds between 1 and blockSize bytes. With blockSize 16, length 20 pads by 12 to
                // 32 and length 32 pads by 16 to 48.
                int padSize = this.blockSize - remainder;
                if (padSize > 0) {
                    paddedLength = length + padSize;
                    byte[] paddedInput = new byte[paddedLength];
                    System.arraycopy(input, offset, paddedInput, 0, length);
                    // Fill padding bytes
                    byte fillByte = 0;
                    // subMode 2 fills every pad byte with padSize. subModes 4 and 5 put padSize
                    // only in the last byte, with zeros (4) or random bytes (5) before it. Any
                    // other subMode pads with zeros.
                    if (this.subMode == 2) {
                        fillByte = (byte) padSize;
                    } else if (this.subMode == 4 || this.subMode == 5) {
                        fillByte = (byte) padSize;
                    }
                    byte[] randomPads = null;
                    if (this.subMode == 5) {
                        // Random padding is refused with CodecException 702 unless
                        // RuntimeConfig.verifyEnabled is set.
                        if (!RuntimeConfig.verifyEnabled) {
                            throw new CodecException(702, ArrayUtil.formatRange(311, 23, 56));
                        }
                        randomPads = DigestRegistry.newRandomBytes(this.blockSize);
                    }
                    for (int i = length; i < paddedLength; i++) {
                        byte padByte = fillByte;
                        if (i < paddedLength - 1) {
                            if (this.subMode == 4) {
                                padByte = 0;
                            }
                            if (this.subMode == 5) {
                                padByte = randomPads[i % this.blockSize];
                            }
                        }
                        paddedInput[i] = padByte;
                    }
                    // Swapping in the padded copy and resetting offset lets the shared call below
                    // handle padded and unpadded data the same way.
                    input = paddedInput;
                    offset = 0;
                }
            }
        }
        // Process using the chosen mode
        byte[] output = new byte[paddedLength];
        processByMode(input, offset, paddedLength, output, 0);
        return output;
    }

    @Override // app.text.BlockCipherMode2
    public void processCbc(byte[] input, int offset, int count, byte[] output, int outStart) throws Exception {
        // Processes each block on its own, with no iv and no chaining, so equal input blocks give
        // equal output blocks. count is expected to be a multiple of blockSize.
        int outOffset = outStart;
        int remaining = count;
        int inOffset = offset;
        while (remaining > 0) {
            System.arraycopy(input, inOffset, this.blockBuffer, 0, this.blockSize);
            inOffset += this.blockSize;
            processBlock();
            System.arraycopy(this.blockBuffer, 0, output, outOffset, this.blockSize);
            outOffset += this.blockSize;
            remaining -= this.blockSize;
        }
    }

    @Override // app.text.BlockCipherMode2
    public void processOfb8(byte[] input, int offset, int count, byte[] output, int outStart) throws Exception {
        int inOffset = offset;
        int outOffset = outStart;
        System.arraycopy(this.iv, 0, this.blockBuffer, 0, this.blockSize);
        byte[] bArr3 = new byte[this.blockSize];
        int remaining = count;
        while (remaining > 0) {
            System.arraycopy(this.blockBuffer, 0, bArr3, 0, this.blockSize);
            processBlock();
            byte[] bArr4 = this.blockBuffer;
            byte b = (byte) (bArr4[0] ^ input[inOffset]);
            // Unlike processCfb8, the byte shifted into the register here is the output byte, so
            // the following keystream depends on the data already processed.
            bArr4[this.blockSize - 1] = b;
            output[outOffset] = b;
            remaining--;
            System.arraycopy(bArr3, 1, bArr4, 0, this.blockSize - 1);
            inOffset++;
            outOffset++;
        }
        System.arraycopy(this.blockBuffer, 0, this.iv, 0, this.blockSize);
    }

    @Override // app.text.BlockCipherMode2
    public void processCtr(byte[] input, int offset, int count, byte[] output, int outStart) throws Exception {
        int blockAvailable;
        int outOffset = outStart;
        int inOffset = offset;
        int remaining = count;
        while (remaining > 0) {
            // processedCount survives between calls and marks how many bytes of the current
            // keystream block are used; 0 means a fresh block must be made from the counter in iv.
            // When a block is used up, iv is incremented and the count resets. Example with
            // blockSize 16, processedCount 10 and 20 bytes: 6 bytes finish the block and bump iv,
            // then a new block serves 14 bytes, leaving processedCount at 14.
            if (this.processedCount == 0) {
                System.arraycopy(this.iv, 0, this.blockBuffer, 0, this.blockSize);
                processBlock();
            }
            int startPos = this.processedCount;
            blockAvailable = this.blockSize - startPos;
            if (blockAvailable > remaining) {
                blockAvailable = remaining;
                this.processedCount = startPos + remaining;
            } else {
                incrementCounter(this.iv);
                this.processedCount = 0;
            }
            for (int i = startPos; i < startPos + blockAvailable; i++) {
                output[outOffset] = (byte) (this.blockBuffer[i] ^ input[inOffset]);
                outOffset++;
                inOffset++;
            }
            remaining -= blockAvailable;
        }
    }

    public void init(byte[] key, byte[] iv, int mode) throws CryptoException {
    }
}
