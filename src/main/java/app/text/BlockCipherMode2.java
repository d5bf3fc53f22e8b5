/*
 * Abstract base for block-cipher transforms that hands each request to a per-mode method supplied
 * by a subclass. transformInto checks that both ranges fit their arrays. It then either sends
 * everything to processDirect when directMode is set, or trims the length to whole blocks (except
 * modes 3, 4 and 6 with subMode 1) and calls processByMode. processByMode picks one abstract
 * method by mode and, for modes 3 and 4, by unitBits. Mode 5 goes through processWithCarry, which
 * keeps trailing bytes in carryBuffer and carryLength from one call to the next.
 */
package app.text;

public abstract class BlockCipherMode2 implements StreamTransform {
    public boolean finished = false;
    public byte[] blockBuffer;
    public byte[] iv;
    public boolean directMode;
    public byte[] carryBuffer;
    public int carryLength;
    public int processedCount;
    
    public int blockSize;
    public int unitBits;
    public int mode;
    public int subMode;
    
    public BlockCipherMode2(byte[] iv, int blockSize, int unused, int mode, int subMode, int unitBits) {
        finished = false;
        blockBuffer = null;
        this.iv = null;
        directMode = false;
        carryBuffer = null;
        carryLength = 0;
        processedCount = 0;
        this.blockSize = blockSize;
        this.unitBits = unitBits;
        this.mode = mode;
        this.subMode = subMode;
        this.iv = iv != null ? iv.clone() : null;
        
        blockBuffer = new byte[this.blockSize];
        // Twice blockSize, the most that processWithCarry ever leaves carried over.
        carryBuffer = new byte[this.blockSize * 2];
        carryLength = 0;
        processedCount = 0;
    }
    
    @Override
    public int transformInto(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception {
        if (inputOffset + inputLength > input.length)
            throw new Exception(IntFormatter2.formatRange(0, 64, 0b1));
        
        // This check uses the untrimmed inputLength, so output must have room for the whole
        // request even when fewer bytes end up processed.
        if (outputOffset + inputLength > output.length)
            throw new Exception(IntFormatter2.formatRange(64, 65, 0x47));
        
        if (this.directMode) {
            processDirect(input, inputOffset, inputLength, output, outputOffset);
            return inputLength;
        }
        
        // The remaining modes process only whole blocks. With blockSize 16, an inputLength of 40
        // becomes 32, and 32 is what gets reported back.
        if (this.mode != 4 && this.mode != 3 && (this.mode != 6 || this.subMode != 1)) {
            inputLength = (inputLength / this.blockSize) * this.blockSize;
        }
        
        int result = processByMode(input, inputOffset, inputLength, output, outputOffset);
        
        return result;
    }
    
    // Holds back up to two blocks in the carry buffer and processes whole blocks beyond that
    public int processWithCarry(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception {
        byte[] temp;
        int bytesToProcess = 0;
        // Carried plus new bytes form one pool, and the loop takes whole blocks while more than
        // two blocks would remain. Since transformInto trims mode 5 input to whole blocks, the
        // carry stays block-aligned. With blockSize 16, 32 carried plus 16 new gives 48: one pass
        // takes 16 and leaves 32.
        int totalLength = this.carryLength + inputLength;
        while (totalLength - bytesToProcess > this.blockSize * 2) {
            bytesToProcess += this.blockSize;
        }
        if (bytesToProcess > 0) {
            // A temporary array joins the carried and the new bytes, so processEcb sees them as
            // one contiguous range.
            temp = new byte[totalLength];
            System.arraycopy(this.carryBuffer, 0, temp, 0, this.carryLength);
            System.arraycopy(input, inputOffset, temp, this.carryLength, inputLength);
            processEcb(temp, 0, bytesToProcess, output, outputOffset);
            this.carryLength = totalLength - bytesToProcess;
            System.arraycopy(temp, bytesToProcess, this.carryBuffer, 0, this.carryLength);
        } else {
            // Nothing is processed here, so the total is at most 2*blockSize and fits in
            // carryBuffer.
            System.arraycopy(input, inputOffset, this.carryBuffer, this.carryLength, inputLength);
            this.carryLength += inputLength;
        }
        // Only bytes written to output are counted; held-back bytes are not.
        return bytesToProcess;
    }
    
    @Override
    public boolean isFinished() {
        return this.finished;
    }
    
    public int processByMode(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception {
        // The result is inputLength, replaced by the processed count for mode 5. A mode outside 1
        // to 6 matches no case, writes nothing and still returns inputLength.
        switch (this.mode) {
            case 1: {
                processEcb(input, inputOffset, inputLength, output, outputOffset);
                break;
            }
            case 2: {
                processCbc(input, inputOffset, inputLength, output, outputOffset);
                break;
            }
            case 3: {
                // unitBits of 8 selects processCfb8 and any other value selects processCfb. Mode 4
                // makes the same choice between processOfb8 and processOfb.
                if (this.unitBits == 8)
                    processCfb8(input, inputOffset, inputLength, output, outputOffset);
                else
                    processCfb(input, inputOffset, inputLength, output, outputOffset);
                break;
            }
            case 4: {
                if (this.unitBits == 8)
                    processOfb8(input, inputOffset, inputLength, output, outputOffset);
                else
                    processOfb(input, inputOffset, inputLength, output, outputOffset);
                break;
            }
            case 5: {
                int n = processWithCarry(input, inputOffset, inputLength, output, outputOffset);
                inputLength = n;
                break;
            }
            case 6: {
                processCtr(input, inputOffset, inputLength, output, outputOffset);
                break;
            }
        }
        
        return inputLength;
    }
    
    /**
     * Adds one to counter as a big-endian unsigned number, carrying from the last byte toward the
     * first. {0x00, 0xFF} becomes {0x01, 0x00}, and an array of all 0xFF wraps around to all
     * zeros.
     */
    public void incrementCounter(byte[] counter) {
        for (int i = counter.length - 1; i >= 0; i--) {
            counter[i] = (byte)((counter[i] + 1) & 0xFF);
            // Stops at the first byte that did not wrap to zero, since no carry remains.
            if ((counter[i] & 0xFF) != 0)
                break;
        }
    }
    
    // Abstract methods for sub-classes
    public abstract void processEcb(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception;
    
    public abstract void processDirect(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception;
    
    public abstract void processCfb8(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception;
    
    public abstract void processOfb(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception;
    
    public abstract void processCfb(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception;
    
    public abstract void processCbc(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception;
    
    public abstract void processOfb8(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception;
    
    public abstract void processCtr(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception;
}
