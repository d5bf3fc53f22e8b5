/*
 * Collects bytes into a buffer one block long and runs each full block in place through a
 * StreamTransform that params.decryptBlock builds from the key and a zero 16-byte IV. A full block
 * stays buffered until more input arrives, so doFinal always sees the final, possibly whole,
 * block. doFinal transforms what is left, cuts a whole-block result down to one block, and calls
 * reset to make the object ready for the next message.
 */
package app.text;

public class BufferedCipherOutput extends BlockCipher {
    public int bufferOffset;
    public byte[] blockBuffer;
    public StreamTransform engine;
    public AbstractBitCipher params;
    public byte[] key;
    public byte[] iv;

    @Override
    public void reset() throws CryptoException {
        this.bufferOffset = 0;
        for (int i = 0; i < blockBuffer.length; i++)
            blockBuffer[i] = 0;

        // A new engine is built only when none exists or the current one reports that it is not
        // finished.
        if (this.engine == null || !this.engine.isFinished()) {
            this.engine = this.params.decryptBlock(key, iv);
        }
    }

    public void writeByte(byte b) throws CryptoException {
        // The buffer is flushed only when another byte arrives, so a full block stays available
        // for doFinal.
        if (this.bufferOffset == blockBuffer.length) {
            try {
                this.engine.transformInto(blockBuffer, 0, blockBuffer.length, blockBuffer, 0);
            } catch (Exception e) {
                throw new CryptoException(e.toString());
            }
            this.bufferOffset = 0;
        }
        this.blockBuffer[this.bufferOffset++] = b;
    }

    @Override
    public void update(byte[] input, int inOff, int len) throws CryptoException {
        int freeSpace = blockBuffer.length - this.bufferOffset;

        // The comparisons are strict, so the last complete block is kept. With a 16-byte block and
        // an empty buffer, len 16 is only buffered, while len 40 transforms two blocks and leaves
        // 8 bytes buffered.
        if (len > freeSpace) {
            System.arraycopy(input, inOff, this.blockBuffer, this.bufferOffset, freeSpace);
            try {
                this.engine.transformInto(blockBuffer, 0, blockBuffer.length, blockBuffer, 0);
            } catch (Exception e) {
                throw new CryptoException(e.toString());
            }

            this.bufferOffset = 0;
            len -= freeSpace;
            inOff += freeSpace;

            while (len > this.blockBuffer.length) {
                try {
                    // Blocks in the middle go straight from input; their output lands in
                    // blockBuffer, which the final copy then overwrites.
                    this.engine.transformInto(input, inOff, this.blockBuffer.length, this.blockBuffer, 0);
                    len -= this.blockBuffer.length;
                    inOff += this.blockBuffer.length;

                } catch (Exception e) {
                    throw new CryptoException(e.toString());
                }
            }
        }

        // After the branch above, len is at most what is still free in the buffer, so this copy
        // fits.
        System.arraycopy(input, inOff, blockBuffer, this.bufferOffset, len);
        this.bufferOffset += len;

    }


    public BufferedCipherOutput(AbstractBitCipher params, byte[] key) throws CryptoException {
        this.iv = new byte[16];
        this.offset = (params.blockLength / 2);
        this.params = params;
        // Forces mode 1 and padding 3 on the shared params object before reset builds the first
        // engine.
        this.params.mode = 1;
        this.params.padding = 3;
        this.key = key;

        this.blockBuffer = new byte[params.blockLength / 8];
        this.reset();

    }

    @Override
    public byte[] doFinal() throws CryptoException {
        byte[] out = null;
        try {
            out = this.engine.transform(blockBuffer, 0, bufferOffset);
        } catch (Exception e) {
            throw new CryptoException(e.toString());
        }
        // When the buffer held a whole block, only the first block-length bytes of the output are
        // returned.
        if (this.bufferOffset == this.params.blockLength / 8) {
            byte[] realOut = new byte[(this.params.blockLength / 8)];
            System.arraycopy(out, 0, realOut, 0, realOut.length);
            out = realOut;
        }
        this.reset();
        return out;
    }
}
