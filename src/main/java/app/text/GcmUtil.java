/*
 * Implements GCM authenticated encryption over one shared DecodeState. initTables derives the hash
 * key and the nibble multiplication tables. absorbAad takes nonce bytes, gcmUpdate turns them into
 * the initial counter and then hashes additional data, gcmCrypt runs counter-mode encryption or
 * decryption while hashing the ciphertext, and gcmFinal hashes the lengths and produces the tag.
 * bufferLength holds the phase (0 nonce, 1 additional data, 2 cipher data), and each method throws
 * when the phase does not allow it, so calls must follow that order. inputBuffer carries the
 * running GHASH value, outputBuffer the counter and tempBuffer the initial counter; keyBuffer
 * serves as nonce buffer, then as keystream.
 */
package app.text;

// Helper class for the operations of the underlying GCM AEAD algorithm
public class GcmUtil extends CipherSupport {
    // What the four bits shifted out of the low half fold back into the top 16 bits of the high
    // half, modulo GCM's polynomial (0xE1 followed by zeros): bit 0 gives 0x1C20 and each higher bit
    // doubles it.
    public static final long[] reductionTable = {
        0x0000, 0x1C20, 0x3840, 0x2460, 0x7080, 0x6CA0, 0x48C0, 0x54E0, 0xE100, 0xFD20, 0xD940, 0xC560, 0x9180, 0x8DA0, 0xA9C0, 0xB5E0};

    public GcmUtil() throws CryptoException {
    }

    // Multiplies the block by the hash key in GF(2^128) using the 4-bit tables.
    public static void ghashMultiply(DecodeState state, byte[] block) {
        // The accumulator starts as the table entry for the low nibble of byte 15, which is why
        // the loop skips its first step when index is 15.
        long low = state.longTable[block[15] & 15];
        long high = state.longTableAlt[block[15] & 15];
        // Walks the bytes from last to first, low nibble then high nibble. Each step shifts the
        // 128-bit value right by four bits in GCM bit order, folds the four dropped bits back
        // through reductionTable into the top 16 bits, and XORs in the table multiple of H for the
        // next nibble.
        for(int index = 15; index >= 0; --index) {
            int lowNibble = block[index] & 255 & 15;
            int highNibble = (block[index] & 255) >>> 4 & 15;
            if(index != 15) {
                // The reduction index must be read from low before the shift below drops those
                // four bits.
                long reduction = reductionTable[(int)(low & 15L)];
                long tableLow = state.longTable[lowNibble];
                long tableHigh = state.longTableAlt[lowNibble];
                low = low >>> 4 | high << 60;
                low ^= tableLow;
                high = high >>> 4 ^ reduction << 48;
                high ^= tableHigh;
            }
            long reduction = reductionTable[(int)(low & 15L)];
            long tableLow = state.longTable[highNibble];
            long tableHigh = state.longTableAlt[highNibble];
            low = low >>> 4 | high << 60;
            low ^= tableLow;
            high = high >>> 4 ^ reduction << 48;
            high ^= tableHigh;
        }
        // The product overwrites the caller's block, high half first, so the block becomes the new
        // GHASH value.
        writeInt((int)(high >>> 32), block, 0);
        writeInt((int)high, block, 4);
        writeInt((int)(low >>> 32), block, 8);
        writeInt((int)low, block, 12);
    }

    /**
     * In phase 0 this first closes the nonce and moves to phase 1. In phase 1 it XORs data into
     * the GHASH value and multiplies each block once it is full.
     */
    public static void gcmUpdate(DecodeState state, byte[] data) throws CryptoException {
        int pos;
        int offset;
        if(state.bufferOffset <= 16 && state.bufferOffset >= 0) {
            if(state.bufferLength == 0) {
                // A nonce of exactly 12 bytes (finished still true and 12 bytes buffered) becomes
                // the initial counter directly as nonce followed by 00 00 00 01. Any other length
                // is hashed together with a length block.
                if(!state.finished || state.bufferOffset != 12) {
                    for(pos = 0; pos < state.bufferOffset; ++pos) {
                        state.inputBuffer[pos] = (byte)(state.inputBuffer[pos] ^ state.keyBuffer[pos]);
                    }
                    if(state.bufferOffset > 0) {
                        // Only the bits of the partial block are added here, e.g. 5 leftover bytes
                        // add 40; full blocks were already counted as 128 each.
                        state.totalIn += (long)(state.bufferOffset * 8);
                        ghashMultiply(state, state.inputBuffer);
                    }
                    for(pos = 0; pos < 8; ++pos) {
                        state.keyBuffer[pos] = 0;
                    }
                    // The length block holds 64 zero bits, then the nonce length in bits, e.g. 20
                    // bytes gives 160.
                    writeInt((int)(state.totalIn >>> 32), state.keyBuffer, 8);
                    writeInt((int)state.totalIn, state.keyBuffer, 12);
                    for(pos = 0; pos < 16; ++pos) {
                        state.inputBuffer[pos] = (byte)(state.inputBuffer[pos] ^ state.keyBuffer[pos]);
                    }
                    ghashMultiply(state, state.inputBuffer);
                    System.arraycopy(state.inputBuffer, 0, state.outputBuffer, 0, 16);
                    // A fresh zero accumulator means the hashing of additional data starts from
                    // zero.
                    state.inputBuffer = new byte[16];
                } else {
                    System.arraycopy(state.keyBuffer, 0, state.outputBuffer, 0, 12);
                    state.outputBuffer[12] = 0;
                    state.outputBuffer[13] = 0;
                    state.outputBuffer[14] = 0;
                    state.outputBuffer[15] = 1;
                }
                // The initial counter is kept in tempBuffer for gcmFinal, while outputBuffer is
                // incremented for each keystream block.
                System.arraycopy(state.outputBuffer, 0, state.tempBuffer, 0, 16);
                // keyBuffer and totalIn are cleared for reuse; from here on, totalIn counts the
                // bits of additional data.
                state.keyBuffer = new byte[16];
                state.bufferOffset = 0;
                state.totalIn = 0L;
                state.bufferLength = 1;
            }
            if(state.bufferLength == 1 && state.bufferOffset < 16) {
                if(data == null) {
                    data = new byte[0];
                }
                pos = 0;
                if(state.bufferOffset == 0) {
                    // Whole blocks are hashed straight from data only when nothing is pending.
                    // (data.length & -16) rounds down to a multiple of 16, e.g. 37 becomes 32.
                    for(offset = 0; offset < (data.length & -16); offset += 16) {
                        for(int k = 0; k < 16; ++k) {
                            state.inputBuffer[k] = (byte)(state.inputBuffer[k] ^ data[offset + k]);
                        }
                        ghashMultiply(state, state.inputBuffer);
                        state.totalIn += 128L;
                    }
                    pos += offset;
                }
                // Remaining bytes are XORed into the accumulator at bufferOffset, and a block is
                // multiplied as soon as it fills, so bufferOffset stays below 16 in this phase.
                for(offset = pos; offset < data.length; ++offset) {
                    state.inputBuffer[state.bufferOffset] = (byte)(state.inputBuffer[state.bufferOffset] ^ data[pos++]);
                    if(++state.bufferOffset == 16) {
                        ghashMultiply(state, state.inputBuffer);
                        state.bufferOffset = 0;
                        state.totalIn += 128L;
                    }
                }
            } else {
                throw new CryptoException(StringTable.decode(49, 18, 55));
            }
        } else {
            throw new CryptoException(StringTable.decode(31, 18, 126));
        }
    }


    /**
     * Needs phase 2. It flushes the pending ciphertext block, hashes a length block of
     * additional-data bits then ciphertext bits, and masks the result with the encrypted initial
     * counter to form the tag.
     */
    public static void gcmFinal(DecodeState state, byte[] tag) throws CryptoException {
        // bufferOffset may be 16 here because gcmCrypt leaves a full block unhashed until more
        // data arrives.
        if(state.bufferOffset <= 16 && state.bufferOffset >= 0) {
            if(state.bufferLength == 2) {
                if(state.bufferOffset > 0) {
                    // bufferOffset*8 covers both cases: a deferred full block adds 128 bits, a
                    // 3-byte tail adds 24.
                    state.totalOut += (long)(state.bufferOffset * 8);
                    ghashMultiply(state, state.inputBuffer);
                }
                writeInt((int)(state.totalIn >>> 32), state.keyBuffer, 0);
                writeInt((int)state.totalIn, state.keyBuffer, 4);
                writeInt((int)(state.totalOut >>> 32), state.keyBuffer, 8);
                writeInt((int)state.totalOut, state.keyBuffer, 12);
                for(int i = 0; i < 16; ++i) {
                    state.inputBuffer[i] = (byte)(state.inputBuffer[i] ^ state.keyBuffer[i]);
                }
                ghashMultiply(state, state.inputBuffer);
                // keyBuffer is overwritten with the initial counter for encryption, while the
                // GHASH result stays in inputBuffer.
                System.arraycopy(state.tempBuffer, 0, state.keyBuffer, 0, 16);
                AesEngine.encryptBlock(state.keyBuffer, state.intTable, state.tableOffset);
                // A tag array shorter than 16 bytes receives a prefix of the full tag; a longer
                // one only has its first 16 bytes set.
                for(int i = 0; i < 16 && i < tag.length; ++i) {
                    tag[i] = (byte)(state.keyBuffer[i] ^ state.inputBuffer[i]);
                }
                // Only the phase returns to 0; inputBuffer, the totals and bufferOffset keep their
                // values, and only initTables resets them.
                state.bufferLength = 0;
            } else {
                throw new CryptoException(StringTable.decode(121, 18, 59));
            }
        } else {
            throw new CryptoException(StringTable.decode(103, 18, 95));
        }
    }

    /**
     * Resets every state field, then builds the tables from H, which is a zero block encrypted
     * with the key schedule in intTable and tableOffset.
     */
    public static void initTables(DecodeState state) {
        state.inputBuffer = new byte[16];
        state.outputBuffer = new byte[16];
        state.tempBuffer = new byte[16];
        state.keyBuffer = new byte[16];
        state.bufferOffset = 0;
        state.bufferLength = 0;
        // finished starts true. absorbAad clears it once more than 12 nonce bytes arrive, and
        // gcmUpdate reads it to choose the 12-byte shortcut.
        state.finished = true;
        state.totalIn = 0L;
        state.totalOut = 0L;
        state.longTable = new long[16];
        state.longTableAlt = new long[16];
        state.rawBytes = null;
        state.markPosition = -1;
        byte[] hashKey = new byte[16];
        AesEngine.encryptBlock(hashKey, state.intTable, state.tableOffset);
        long high = (long)readUnsignedInt(hashKey, 0);
        high <<= 32L;
        high |= (long)readUnsignedInt(hashKey, 4);
        long low = (long)readUnsignedInt(hashKey, 8);
        low <<= 32L;
        low |= (long)readUnsignedInt(hashKey, 12);
        // Entry 8 holds H itself, since nibble value 8 is the leading bit in GCM's reflected bit
        // order.
        state.longTable[8] = low;
        state.longTableAlt[8] = high;
        int bit = 4;
        // Each pass multiplies by x, which is a right shift in GCM order, and folds a dropped bit
        // back as 0xE1 in the top byte; the passes fill entries 4, 2 and 1.
        while(bit > 0) {
            long mask = 1L;
            long carry = low & mask;
            // carry is 0 or 1, so after the shift by 32 below it contributes either nothing or
            // 0xE1 in the top byte of high.
            carry *= 0xE1000000L;
            low >>>= 1;
            low |= high << 63;
            high >>>= 1;
            high ^= carry << 32;
            state.longTable[bit] = low;
            state.longTableAlt[bit] = high;
            bit >>>= 1;
        }
        bit = 2;
        // The other entries follow by linearity: entry bit+j is entry bit XOR entry j, e.g. entry
        // 6 is entry 4 XOR entry 2. Entry 0 stays zero.
        while(bit <= 8) {
            low = state.longTable[bit];
            high = state.longTableAlt[bit];
            for(int j = 0; j < bit; ++j) {
                state.longTable[bit + j] = state.longTable[j] ^ low;
                state.longTableAlt[bit + j] = state.longTableAlt[j] ^ high;
            }
            bit *= 2;
        }
    }

    /**
     * Phase 0 only, and collects nonce bytes. Aligned full blocks are hashed straight from the
     * input. Other bytes are copied into keyBuffer and hashed once 16 have gathered, so a short
     * nonce stays raw in keyBuffer for gcmUpdate.
     */
    public static void absorbAad(DecodeState state, byte[] aad) throws CryptoException {
        if(state.bufferLength == 0) {
            if(state.bufferOffset >= 0 && state.bufferOffset < 16) {
                if(aad == null) {
                    aad = new byte[0];
                }
                // More than 12 nonce bytes in total rules out the 12-byte shortcut; e.g. two calls
                // of 8 bytes clear finished on the second call.
                if(aad.length + state.bufferOffset > 12) {
                    state.finished = false;
                }
                int pos = 0;
                if(state.bufferOffset == 0) {
                    int offset;
                    for(offset = 0; offset < (aad.length & -16); offset += 16) {
                        for(int k = 0; k < 16; ++k) {
                            state.inputBuffer[k] = (byte)(state.inputBuffer[k] ^ aad[offset + k]);
                        }
                        ghashMultiply(state, state.inputBuffer);
                        state.totalIn += 128L;
                    }
                    pos += offset;
                }
                for(int index = pos; index < aad.length; ++index) {
                    state.keyBuffer[state.bufferOffset] = aad[pos++];
                    if(++state.bufferOffset == 16) {
                        for(int k = 0; k < 16; ++k) {
                            state.inputBuffer[k] = (byte)(state.inputBuffer[k] ^ state.keyBuffer[k]);
                        }
                        ghashMultiply(state, state.inputBuffer);
                        state.bufferOffset = 0;
                        state.totalIn += 128L;
                    }
                }
            } else {
                throw new CryptoException(StringTable.decode(13, 18, 97));
            }
        } else {
            throw new CryptoException(StringTable.decode(0, 13, 109));
        }
    }


    /**
     * On the first call after additional data, this flushes the partial block, advances the
     * counter, computes the first keystream block and enters phase 2. When encrypt is true, input
     * holds plaintext and output receives ciphertext. When it is false, output holds ciphertext
     * and the plaintext is written into input. Either way, the ciphertext is what gets hashed.
     */
    public static void gcmCrypt(DecodeState state, byte[] input, byte[] output, boolean encrypt) throws CryptoException {
        int index;
        if(state.bufferOffset <= 16 && state.bufferOffset >= 0) {
            int j;
            if(state.bufferLength == 1) {
                if(state.bufferOffset > 0) {
                    state.totalIn += (long)(state.bufferOffset * 8);
                    ghashMultiply(state, state.inputBuffer);
                }
                // The counter is incremented before the first block, so data uses the initial
                // counter plus one and the initial counter is left for the tag.
                incrementCounter(state);
                System.arraycopy(state.outputBuffer, 0, state.keyBuffer, 0, 16);
                AesEngine.encryptBlock(state.keyBuffer, state.intTable, state.tableOffset);
                state.bufferOffset = 0;
                state.bufferLength = 2;
            }
            if(state.bufferLength == 2) {
                if(input == null) {
                    input = new byte[0];
                }
                int start = 0;
                // The fast path runs only at a block boundary. Each full block is hashed and the
                // next keystream block is prepared at once.
                if(state.bufferOffset == 0) {
                    if(encrypt) {
                        for(index = 0; index < (input.length & -16); index += 16) {
                            for(j = 0; j < 16; ++j) {
                                output[index + j] = (byte)(input[index + j] ^ state.keyBuffer[j]);
                                state.inputBuffer[j] = (byte)(state.inputBuffer[j] ^ output[index + j]);
                            }
                            state.totalOut += 128L;
                            ghashMultiply(state, state.inputBuffer);
                            incrementCounter(state);
                            System.arraycopy(state.outputBuffer, 0, state.keyBuffer, 0, 16);
                            AesEngine.encryptBlock(state.keyBuffer, state.intTable, state.tableOffset);
                        }
                    } else {
                        for(index = 0; index < (input.length & -16); index += 16) {
                            for(j = 0; j < 16; ++j) {
                                state.inputBuffer[j] = (byte)(state.inputBuffer[j] ^ output[index + j]);
                                input[index + j] = (byte)(output[index + j] ^ state.keyBuffer[j]);
                            }
                            state.totalOut += 128L;
                            ghashMultiply(state, state.inputBuffer);
                            incrementCounter(state);
                            System.arraycopy(state.outputBuffer, 0, state.keyBuffer, 0, 16);
                            AesEngine.encryptBlock(state.keyBuffer, state.intTable, state.tableOffset);
                        }
                    }
                    start += index;
                }
                // When 16 bytes are pending, this hashes them and makes the next keystream block
                // before using the next byte. A full block can therefore wait at bufferOffset 16
                // until more data or gcmFinal arrives.
                for(index = start; index < input.length; ++index) {
                    if(state.bufferOffset == 16) {
                        state.totalOut += 128L;
                        ghashMultiply(state, state.inputBuffer);
                        incrementCounter(state);
                        System.arraycopy(state.outputBuffer, 0, state.keyBuffer, 0, 16);
                        AesEngine.encryptBlock(state.keyBuffer, state.intTable, state.tableOffset);
                        state.bufferOffset = 0;
                    }
                    if(encrypt) {
                        output[index] = (byte)(input[index] ^ state.keyBuffer[state.bufferOffset]);
                        // j takes the ciphertext byte in both directions, because GHASH covers
                        // only ciphertext.
                        j = output[index];
                    } else {
                        j = output[index];
                        input[index] = (byte)(output[index] ^ state.keyBuffer[state.bufferOffset]);
                    }
                    state.inputBuffer[state.bufferOffset] = (byte)(state.inputBuffer[state.bufferOffset] ^ j);
                    ++state.bufferOffset;
                }
            } else {
                throw new CryptoException(StringTable.decode(85, 18, 114));
            }
        } else {
            throw new CryptoException(StringTable.decode(67, 18, 103));
        }
    }

    // Reads four bytes as a big-endian unsigned integer.
    public static long readUnsignedInt(byte[] data, int offset) {
        // The masks remove the sign extension of negative bytes; e.g. 0x80 shifts to
        // 0xFFFFFFFF80000000 and is masked to 0x80000000.
        long result = (long)data[offset] << 24 & 4278190080L;
        result |= (long)data[offset + 1] << 16 & 16711680L;
        result |= (long)data[offset + 2] << 8 & 65280L;
        result |= (long)data[offset + 3] & 255L;
        return result;
    }

    /**
     * Stores value big-endian in four bytes at offset, the inverse of readUnsignedInt for 32-bit
     * values.
     */
    public static void writeInt(int value, byte[] out, int offset) {
        out[offset] = (byte)(value >>> 24);
        out[offset + 1] = (byte)(value >>> 16);
        out[offset + 2] = (byte)(value >>> 8);
        out[offset + 3] = (byte)value;
    }

    /**
     * Adds one to the last four counter bytes as a big-endian 32-bit number and never carries into
     * bytes 0 to 11; e.g. 00 00 FF FF becomes 00 01 00 00. Each call decrements markPosition and
     * throws once it is zero.
     */
    public static void incrementCounter(DecodeState state) throws CryptoException {
        if(state.markPosition != 0) {
            --state.markPosition;
            // The increment happens in the loop condition, which carries left while a byte wraps
            // to zero.
            for(int i = 15; i >= 12 && ++state.outputBuffer[i] == 0; --i) {
            }
        } else {
            throw new CryptoException(StringTable.decode(139, 16, 25));
        }
    }
}
