/*
 * Performs AES-CCM authenticated encryption and decryption in place over a slice of a byte array.
 * ccmProcess checks the nonce, tag and payload size, then builds the initial counter block. It
 * runs a counter-mode transform alongside a MAC that computeMac builds over a header block, the
 * length-prefixed associated data and the payload. Encryption takes the MAC over the plaintext
 * before transforming the data; decryption transforms first and then checks the MAC over the
 * recovered plaintext.
 */
package app.text;

public class CcmMode extends AeadCipher {
    public CcmMode() throws CryptoException {
        super();
    }

    public static void ccmProcess(AeadCipher.CcmParameters parameters,
            byte[] data, int start, int length, boolean encrypt) throws CryptoException {
        byte[] nonce = parameters.nonce;
        // The nonce must be 7 to 13 bytes, since the rest of the 16-byte block after the flags
        // byte holds the payload length.
        if (nonce == null || nonce.length < 7 || nonce.length > 13) {
            throw new CryptoException(
                    StringTable.toTripleText(0, 14, 102));
        }

        byte[] tag = parameters.tag;
        if (tag == null || tag.length != parameters.tagLength) {
            throw new CryptoException(
                    StringTable.toTripleText(14, 23, 74));
        }

        // bytes left in the block for encoding the payload length
        int byteCountForPayloadSize = 15 - nonce.length;
        // With 2 or 3 length bytes the payload must fit in them; a 13-byte nonce leaves 2 bytes,
        // so length must be below 1 << 16 = 65536. From 4 bytes up any int length fits, and the
        // check is skipped, since 1 << 32 would wrap to 1 in Java.
        if ((byteCountForPayloadSize < 4) && ((length >= (1 << (byteCountForPayloadSize * 8))))) {
            throw new CryptoException(
                    StringTable.toTripleText(37, 22, 124));
        }

        byte[] initialCounterBlock = new byte[16];
        // The flags byte holds the length-field size minus one; a 12-byte nonce gives 3 length
        // bytes and flags 2. The counter bytes after the nonce start at zero.
        initialCounterBlock[0] = (byte) (((byteCountForPayloadSize - 1) & 0b00000111));
        System.arraycopy(parameters.nonce, 0, initialCounterBlock, 1, parameters.nonce.length);

        AbstractBitCipher cipher = new AesEngine();
        cipher.setKey(parameters.key);
        cipher.setData(initialCounterBlock);
        cipher.mode = 6;
        cipher.padding = 1;

        BufferedCipherOutput authenticationCipher = new BufferedCipherOutput(
                new AesEngine(), parameters.key);
        authenticationCipher.reset();

        // The cipher reports its block length in bits, so 128 becomes 16 bytes.
        int blockLength = cipher.blockLength / 8;

        if (encrypt) {
            StreamTransform lastTransform = cipher.decrypt();

            // The MAC is taken over the plaintext before any data is overwritten.
            byte[] tempBuffer = computeMac(parameters, authenticationCipher, data, start, length);

            try {
                // Transforming the MAC first uses the initial counter block for it, so the payload
                // is handled with the following counter values.
                lastTransform.transformInto(tempBuffer, 0, tempBuffer.length, tempBuffer, 0);
            } catch (Exception e) {
                throw new CryptoException(e.toString());
            }

            System.arraycopy(tempBuffer, 0, parameters.tag, 0, parameters.tagLength);

            // Full blocks are handled here only while at least one byte would remain, so the final
            // block always goes through the padded path below. Length 40 with 16-byte blocks
            // handles offsets 0 and 16 here and leaves 8 bytes; length 32 leaves a full 16.
            int posOut = start;
            while (posOut < (start + length) - blockLength) {
                try {
                    lastTransform.transformInto(
                            data, posOut, tempBuffer.length, data, posOut);
                    posOut += blockLength;
                } catch (Exception e) {
                    throw new CryptoException(e.toString());
                }
            }

            int diff = (start + length) - posOut;
            // The remainder is copied into a zero-filled block so that transform sees a whole
            // block, and only the first diff bytes of the result are written back. With no
            // remainder an empty array is passed.
            byte[] tempBlock = diff > 0
                    ? new byte[blockLength]
                    : new byte[0];
            if (diff > 0) {
                System.arraycopy(data, posOut, tempBlock, 0, diff);
            }

            try {
                tempBlock = lastTransform.transform(tempBlock, 0, tempBlock.length);
            } catch (Exception e) {
                throw new CryptoException(e.toString());
            }

            System.arraycopy(tempBlock, 0, data, posOut, diff);
        } else {
            StreamTransform lastTransform = cipher.encrypt();
            byte[] tempBuffer = new byte[blockLength];
            try {
                // The received tag is zero-padded to a block and transformed first, matching the
                // encrypt path's use of the initial counter block for the tag.
                System.arraycopy(parameters.tag, 0, tempBuffer, 0, parameters.tagLength);
                lastTransform.transformInto(tempBuffer, 0, blockLength, tempBuffer, 0);

                // transformInto returns how many bytes it handled; any rest is finished through a
                // zero-padded block, as in the encrypt path.
                int posOut = start + lastTransform.transformInto(data, start, length, data, start);

                int diff = (start + length) - posOut;
                byte[] tempBlock = new byte[blockLength];
                System.arraycopy(data, posOut, tempBlock, 0, diff);
                tempBlock = lastTransform.transform(tempBlock, 0, tempBlock.length);
                System.arraycopy(tempBlock, 0, data, posOut, diff);
            } catch (Exception e) {
                throw new CryptoException(e.toString());
            }

            // The MAC is recomputed over the recovered plaintext, which is already written back
            // into data.
            byte[] computedTag = computeMac(parameters, authenticationCipher, data, start, length);

            // Every tag byte is compared with no early exit, and any difference throws. By then
            // data already holds the decrypted bytes.
            boolean tagMatches = true;
            for (int index = 0; index < parameters.tagLength; index++) {
                if (computedTag[index] != tempBuffer[index]) {
                    tagMatches = false;
                }
            }
            if (!tagMatches) {
                throw new CryptoException(
                        StringTable.toTripleText(59, 31, 121));
            }
        }
    }

    public static byte[] computeMac(AeadCipher.CcmParameters parameters,
            BufferedCipherOutput authenticationCipher, byte[] data, int start, int length) throws CryptoException {
        byte[] initialBlock = new byte[16];
        // Associated data counts only when it is non-null and non-empty; it sets bit 64 of the
        // header flags.
        boolean hasAssociatedData = (parameters.associatedData != null && parameters.associatedData.length > 0);

        if (hasAssociatedData) {
            initialBlock[0] |= 64;
        }

        // The flags pack (tagLength - 2) / 2 into bits 3 to 5 and the length-field size minus one
        // into bits 0 to 2. A 16-byte tag, a 13-byte nonce and associated data give 64 | 56 | 1 =
        // 121.
        initialBlock[0] |= (byte) ((((parameters.tagLength - 2) / 2) & 0x07) << 3);
        initialBlock[0] |= (byte) (((15 - parameters.nonce.length - 1) & 0b00000111));
        System.arraycopy(parameters.nonce, 0, initialBlock, 1,
                parameters.nonce.length);

        // The payload length is written big-endian from the block's last byte backwards, so 0x0123
        // stores 0x23 at index 15 and 0x01 at index 14. A zero length writes nothing.
        int positionInInitialBlock = 1;
        for (int tmp = length; tmp > 0;) {
            initialBlock[16 - positionInInitialBlock] = (byte) (tmp & 0xFF);
            tmp = tmp >>> 8;
            positionInInitialBlock += 1;
        }

        authenticationCipher.update(initialBlock, 0, 16);

        if (hasAssociatedData) {
            int numberOfWritten = 0;
            // Associated data shorter than 0xFF00 (65280) bytes gets a 2-byte length prefix;
            // longer data gets 0xFF 0xFE followed by a 4-byte length.
            if (parameters.associatedData.length < ((1 << 16) - (1 << 8))) {
                authenticationCipher.writeByte((byte) (parameters.associatedData.length >> 8));
                authenticationCipher.writeByte((byte) parameters.associatedData.length);
                numberOfWritten += 2;
            } else {
                authenticationCipher.writeByte((byte) 0xFF);
                authenticationCipher.writeByte((byte) 0xFE);

                authenticationCipher.writeByte((byte) (parameters.associatedData.length >> 24));
                authenticationCipher.writeByte((byte) (parameters.associatedData.length >> 16));
                authenticationCipher.writeByte((byte) (parameters.associatedData.length >> 8));
                authenticationCipher.writeByte((byte) parameters.associatedData.length);
                numberOfWritten += 6;
            }

            authenticationCipher.transformInto(parameters.associatedData,
                    0, parameters.associatedData.length, null, 0);
            numberOfWritten += parameters.associatedData.length;

            // The length prefix and associated data are zero-padded to a 16-byte boundary. For
            // example, 20 bytes of data plus a 2-byte length make 22, so 10 zeros follow.
            int paddedLength = (numberOfWritten % 16);
            if (paddedLength != 0) {
                while (paddedLength != 16) {
                    authenticationCipher.writeByte((byte) 0x00);
                    paddedLength += 1;
                }
            }
        }

        // The payload is fed last, and the cipher's buffer is returned as the MAC; callers use its
        // first tagLength bytes.
        authenticationCipher.transform(data, start, length);
        return authenticationCipher.buffer;
    }
}
