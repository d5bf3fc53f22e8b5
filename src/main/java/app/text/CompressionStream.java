/*
 * Compresses caller bytes with an LzCompressor and writes the compressed output to a
 * BufferedStreamWriter. write hands input to the compressor in slices and calls readInto until
 * each slice is consumed. readInto either drains compressed bytes already waiting, or moves more
 * input into the compressor's window, runs a block step and drains what that step produced. The
 * 4096-byte buffer stages bytes between the compressor and the writer.
 */
package app.text;

import java.io.IOException;

public class CompressionStream {
    public AbstractStreamBuffer state;
    public BufferedStreamWriter output;
    public byte[] buffer;

    public CompressionStream(BufferedStreamWriter outStream) {
        state = new LzCompressor();
        output = outStream;
        buffer = new byte[4096];
    }


    public void write(byte[] b, int offset, int pRecLength) throws IOException {
        int doneFlag = 0;

        // Example: 2500 bytes go in as slices of 1000, 1000 and 500; bitsInBuffer and blockLimit
        // mark each slice's start and end within b.
        for (; pRecLength > 0; pRecLength -= doneFlag) {
            doneFlag = (pRecLength < 1000) ? pRecLength : 1000;
            state.buffer = b;
            state.bitsInBuffer = offset;
            offset += doneFlag;
            state.blockLimit = offset;
            while (!state.isAtEnd()) {
                // A step that outputs nothing while input remains ends the write with an
                // IOException.
                if (readInto() <= 0 && !state.isAtEnd())
                    throw new IOException(IntFormatter.xorDecodeSubstring("", 0, 24, 61));
            }
        }
    }

    /**
     * Low byte first: 0x1234 writes 0x34 then 0x12, and bits above 16 are dropped.
     */
    public void writeShort(int pHeaderLength) throws IOException {
        output.write((byte) pHeaderLength);
        output.write((byte) (pHeaderLength >> 8));
    }

    public final int readInto() throws IOException {
        int recLength = 0;
        int i;
        LzCompressor compressor = (LzCompressor) state;

        // Compressed bytes still waiting are drained before any new input is taken.
        if (!compressor.source.isEmpty()) {
            recLength = compressor.readBytes(this.buffer, 0, this.buffer.length);

        } else {
            if (compressor.bitsInBuffer < compressor.blockLimit) {
                if ((compressor.blockLimit + compressor.unitsPerBlock) - compressor.bitsInBuffer >= 65535) {
                    // 缓冲区填充到至少65535字节。
                    // 将32K-64K滑到第一个窗口上。
                    // 删除距当前最后一个窗口32K之外的哈希键。
                    // 重新计算这些散列值。

                    int j = compressor.blockPos - 32768;
                    System.arraycopy(compressor.outBuffer, j, compressor.outBuffer, 0, compressor.unitsPerBlock - j);

                    // Example: blockPos 40000 gives j = 7232, so a hash head at 10000 becomes 2768
                    // and one at 5000 is marked empty with 0xffff, keeping every position relative
                    // to the shifted window.
                    for (i = 0; i < 16384; i++) {
                        int pTagVal = compressor.hashHeads[i] & 0xffff;
                        if (pTagVal == 0xffff)
                            continue;
                        if (pTagVal < j)
                            compressor.hashHeads[i] = (short) 0xffff;
                        else
                            compressor.hashHeads[i] -= j;
                    }

                    i = j;

                    // Links for positions j up to blockPos move down by j; links that pointed
                    // before j become empty.
                    for (; i < compressor.blockPos; i++) {
                        int code = compressor.prevLinks[i] & 0xffff;
                        if (code == 0xffff || code < j)
                            compressor.prevLinks[i - j] = (short) 0xffff;
                        else
                            compressor.prevLinks[i - j] = (short) (code - j);
                    }

                    compressor.blockPos -= j;
                    compressor.unitsPerBlock -= j;
                }

                // Only enough input to fill the window up to 65535 bytes is copied: with 60000
                // used and 8000 available, 5535 bytes are copied.
                int deflaterConstraint = 65535 - compressor.unitsPerBlock;
                int size = compressor.blockLimit - compressor.bitsInBuffer;
                int length = (deflaterConstraint < size) ? deflaterConstraint : size;

                System.arraycopy(
                        compressor.buffer,
                        compressor.bitsInBuffer,
                        compressor.outBuffer,
                        compressor.unitsPerBlock, length);

                compressor.unitsPerBlock += length;
                compressor.bitsInBuffer += length;
            }

            // A normal block step needs at least 257 bytes past blockPos; when it returns true,
            // the finished block is written as non-final and drained.
            if (compressor.blockPos + 257 <= compressor.unitsPerBlock && compressor.deflateBlock(true)) {
                compressor.encoder.writeBlock(compressor.source, false);
                compressor.encoder.reset();
                recLength = compressor.readBytes(buffer, 0, buffer.length);

            } else {
                // States 1 and 3 flush what is left. Once all buffered input is consumed, state 1
                // writes the final block, flushes the bit output and moves to state 2, while state
                // 3 returns to 0. State 2 only drains remaining output.
                if (compressor.bufferPos == 1 || compressor.bufferPos == 3) {
                    compressor.deflateBlock(false);

                    // Write the block, even if it's empty
                    if (compressor.blockPos != compressor.unitsPerBlock) {
                        compressor.encoder.writeBlock(compressor.source, false);
                        compressor.encoder.reset();
                        recLength = compressor.readBytes(buffer, 0, buffer.length);
                    } else {
                        compressor.encoder.writeBlock(compressor.source, compressor.bufferPos == 1);
                        compressor.encoder.reset();
                        if (compressor.bufferPos == 1)
                            compressor.source.flushBits();
                        compressor.bufferPos = (compressor.bufferPos == 1) ? 2 : 0;

                        recLength = compressor.readBytes(buffer, 0, buffer.length);
                    }
                } else if (compressor.bufferPos == 2)
                    recLength = compressor.readBytes(buffer, 0, buffer.length);
            }
        }

        // Only non-empty output reaches the writer; the count is returned so write can detect a
        // step that made no progress.
        if (recLength > 0)
            output.writeBlock(buffer, 0, recLength);
        return recLength;
    }
}
