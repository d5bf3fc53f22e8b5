package app.text;

public class BufferedCipherOutput extends BlockCipher {
    public int bufferOffset;
    public byte[] buffer9;
    public StreamTransform engine;
    public AbstractBitCipher params;
    public byte[] key;
    public byte[] iv;

    @Override
    public void reset() throws CryptoException {
        this.bufferOffset = 0;
        for (int i = 0; i < buffer9.length; i++)
            buffer9[i] = 0;

        if (this.engine == null || !this.engine.isFinished()) {
            this.engine = this.params.decryptBlock(key, iv);
        }
    }

    public void writeByte(byte b) throws CryptoException {
        if (this.bufferOffset == buffer9.length) {
            try {
                this.engine.transformInto(buffer9, 0, buffer9.length, buffer9, 0);
            } catch (Exception e) {
                throw new CryptoException(e.toString());
            }
            this.bufferOffset = 0;
        }
        this.buffer9[this.bufferOffset++] = b;
    }

    @Override
    public void update(byte[] input, int inOff, int len) throws CryptoException {
        int freeSpace = buffer9.length - this.bufferOffset;

        if (len > freeSpace) {
            System.arraycopy(input, inOff, this.buffer9, this.bufferOffset, freeSpace);
            try {
                this.engine.transformInto(buffer9, 0, buffer9.length, buffer9, 0);
            } catch (Exception e) {
                throw new CryptoException(e.toString());
            }

            this.bufferOffset = 0;
            len -= freeSpace;
            inOff += freeSpace;

            while (len > this.buffer9.length) {
                try {
                    this.engine.transformInto(input, inOff, this.buffer9.length, this.buffer9, 0);
                    len -= this.buffer9.length;
                    inOff += this.buffer9.length;

                } catch (Exception e) {
                    throw new CryptoException(e.toString());
                }
            }
        }

        System.arraycopy(input, inOff, buffer9, this.bufferOffset, len);
        this.bufferOffset += len;

    }


    public BufferedCipherOutput(AbstractBitCipher params, byte[] key) throws CryptoException {
        this.iv = new byte[16];
        this.offset = (params.blockLength / 2);
        this.params = params;
        this.params.mode = 1;
        this.params.padding = 3;
        this.key = key;

        this.buffer9 = new byte[params.blockLength / 8];
        this.reset();

    }

    @Override
    public byte[] doFinal() throws CryptoException {
        byte[] out = null;
        try {
            out = this.engine.transform(buffer9, 0, bufferOffset);
        } catch (Exception e) {
            throw new CryptoException(e.toString());
        }
        if (this.bufferOffset == this.params.blockLength / 8) {
            byte[] realOut = new byte[(this.params.blockLength / 8)];
            System.arraycopy(out, 0, realOut, 0, realOut.length);
            out = realOut;
        }
        this.reset();
        return out;
    }
}
