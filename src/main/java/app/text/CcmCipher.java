/*
 * Encrypts and decrypts a ChannelSettings body with one of two schemes chosen by its params. Kinds
 * 3 to 5 use a single CryptoStreamJob in operation mode 6 with macLength 128. The symmetric kind
 * splits the key: the second half keys a CryptoStreamJob in mode 0, and the first half keys
 * ctrMac, which computes a tag over the serialized params, nonce, ciphertext and a length block.
 * checkParams runs first in both directions. When the params carry a header, plaintext goes
 * through a StreamCodec whose captured checksum bytes take its place.
 */
package app.text;

public class CcmCipher extends Base {

    /**
     * For an odd length such as 33, this keeps bytes 0 to 15 and secondHalf keeps bytes 16 to 31,
     * so byte 32 is in neither half.
     */
    public static byte[] firstHalf(byte[] key) {
        byte[] boldKey = new byte[key.length / 2];
        System.arraycopy(key, 0, boldKey, 0, boldKey.length);
        return boldKey;
    }

    public void encrypt(byte[] lastByte, byte[] data, ChannelSettings lambda) {
        // Passing true skips the checks on aad, nonce, body and tag, so for encryption only the
        // key length is checked.
        this.checkParams(lastByte, lambda, true);

        String alphaName = lambda.params.getHeader();

        // A non-blank header must equal OptionValues.ENABLED; any other value fails with code 102.
        if (!HexUtil.isBlank(alphaName)) {
            if (!alphaName.equals(OptionValues.ENABLED)) {
                throw new CodecException(102, IntFormatter4.formatIntTripleAlt(609, 43 - 9, 50 + 5));
            }

            StreamCodec delta = new StreamCodec(null, new Object());
            delta.format = StreamCodec.rawMode;
            delta.data = data;

            // The bytes captured in the checksum while flushBuffer runs replace data, and finally
            // turns capture off even if flushing throws.
            try {
                delta.checksumEnabled = true;
                delta.checksum.reset();
                delta.flushBuffer(true);
            }
            finally {
                delta.checksumEnabled = false;
            }

            data = delta.checksum.toByteArray();
        }

        ByteSink otherBuilder = new ByteSink();
        // The serialized params become the associated input for both schemes, appended as IV input
        // in mode 6 and as the first ctrMac input in the symmetric scheme.
        lambda.params.writeTo(otherBuilder);

        byte[] psi;
        // Kinds 3 to 5 need a 12-byte nonce and every other kind a 16-byte one.
        if (lambda.params.isKind3to5()) {
            psi = new byte[12];
        }
        else {
            psi = new byte[16];
        }

        // A nonce that is supplied must match the required length exactly; an empty one is passed
        // to IntFormatter.writeValue with that length instead.
        if (lambda.nonce.length() > 0) {
            if (psi.length != lambda.nonce.length()) {
                throw new CodecException(117, IntFormatter4.formatIntTripleAlt(0, 17 - 6, 76 + 11));
            }
        }
        else {
            IntFormatter.writeValue(
                    lambda.nonce, psi.length);
        }

        if (lambda.params.isKind3to5()) {
            CryptoStreamJob start = new CryptoStreamJob(this, this);
            start.operationMode = 6;
            start.resetPhase();
            start.finalBlock.setBytes(lastByte);
            start.appendInput(lambda.nonce.toByteArray());
            start.appendIv(otherBuilder.toByteArray());
            start.macLength = 128;
            start.setInputData(data);
            start.encryptStream();
            // Mode 6 yields both the ciphertext and its tag, which are stored in body and tag.
            lambda.body.setBytes(start.getResultData());
            lambda.tag.setBytes(start.tagBuffer.toByteArray());
        }
        else if (lambda.params.isSymmetricKind()) {
            int mu = lastByte.length;

            // Only 32, 48 or 64-byte keys are allowed, so each half, and the stored tag, is 16, 24
            // or 32 bytes.
            if (mu != 32 && mu != 48 && mu != 64) {
                throw new CodecException(106, IntFormatter4.formatIntTripleAlt(535, 32 - 15, 68 - 5));
            }

            byte[] outHead = lambda.nonce.toByteArray();
            byte[] otherFlag = otherBuilder.toByteArray();
            byte[] omega = new byte[8];
            // omega holds the params length in bits as eight big-endian bytes; 20 bytes of params
            // give 160, stored as a final 0xA0.
            writeLong(otherBuilder.length() * 8, omega, 0);
            byte[] boldKey = firstHalf(lastByte);
            byte[] beta = secondHalf(lastByte);
            CryptoStreamJob gamma = new CryptoStreamJob(null, new Object());
            gamma.paddingMode = 0;
            gamma.operationMode = 0;
            gamma.appendInput(outHead);
            gamma.resetPhase();
            gamma.finalBlock.setBytes(beta);
            gamma.resetPhase();
            gamma.sourceData.setBytes(data);
            gamma.encryptStream();
            byte[] outBody = gamma.getResultData();
            // The tag is computed over the ciphertext, not the plaintext, and decrypt repeats this
            // over the received body.
            psi = ctrMac(boldKey, otherFlag, outHead, outBody, omega, mu / 2);
            // Only the first mu / 2 bytes of the ctrMac result are kept as the tag, for example 24
            // bytes with a 48-byte key.
            lambda.tag.setPrefixBytes(psi, mu / 2);
            lambda.body.setBytes(outBody);
        }
        else {
            throw new CodecException(103, IntFormatter4.formatIntTripleAlt(11, 44 - 11, 74 - 26));
        }
    }

    public byte[] decrypt(byte[] key, ChannelSettings cfg) {
        ByteSink otherStorage = new ByteSink();
        this.checkParams(key, cfg, false);
        cfg.params.writeTo(otherStorage);
        byte[] ivSource = null;

        // Any failure in the mode 6 path, including a tag mismatch reported by the job, becomes
        // code 115 with the original message appended.
        if (cfg.params.isKind3to5()) {
            try {
                CryptoStreamJob start = new CryptoStreamJob(this, this);
                start.operationMode = 6;
                start.resetPhase();
                start.finalBlock.setBytes(key);
                start.appendInput(cfg.nonce.toByteArray());
                start.appendIv(otherStorage.toByteArray());
                byte[] storage = cfg.tag.toByteArray();
                start.tagBuffer.setBytes(storage);
                start.setInputData(cfg.body.toByteArray());
                start.decryptStream();
                ivSource = start.getResultData();
            }
            catch (Exception exception) {
                throw new CodecException(115, IntFormatter4.formatIntTripleAlt(44, 18, 28 + 60) + CodecException.messageOf(exception));
            }
        }
        else if (cfg.params.isSymmetricKind()) {
            // In this branch boldKey holds the received nonce, and boldKey1 holds the first key
            // half.
            byte[] boldKey = cfg.nonce.toByteArray();
            byte[] data = cfg.body.toByteArray();
            byte[] mt = cfg.tag.toByteArray();
            int mu = key.length;

            if (mu != 32 && mu != 48 && mu != 64) {
                throw new CodecException(106, IntFormatter4.formatIntTripleAlt(552, 17, 8 + 82));
            }

            byte[] boldKey1 = firstHalf(key);
            byte[] beta = secondHalf(key);
            byte[] otherFlag = otherStorage.toByteArray();
            byte[] omega = new byte[8];
            writeLong(otherStorage.length() * 8, omega, 0);
            CryptoStreamJob gamma = new CryptoStreamJob(null, new Object());
            gamma.paddingMode = 0;
            gamma.operationMode = 0;
            gamma.resetPhase();
            gamma.inputChunk.setBytes(boldKey);
            gamma.resetPhase();
            gamma.finalBlock.setBytes(beta);
            gamma.resetPhase();
            gamma.sourceData.setBytes(data);
            // Failures only clear this flag, so decryption, the tag length check and the byte
            // comparison all run before a single code 115 is thrown.
            boolean authenticationProvided = true;

            try {
                gamma.decryptStream();
            }
            catch (CodecException exception) {
                authenticationProvided = false;
            }

            // A received tag whose length is not mu / 2 fails even if its leading bytes match.
            if (mt.length != mu / 2) {
                authenticationProvided = false;
            }
            byte[] psi = ctrMac(boldKey1, otherFlag, boldKey, data, omega, mu / 2);

            // Every byte is compared without stopping at the first mismatch, and the loop stays
            // within both arrays when the tag is short.
            for (int o = 0; o < mu / 2 && o < mt.length; o++) {
                if (psi[o] != mt[o]) {
                    authenticationProvided = false;
                }
            }

            if (!authenticationProvided) {
                throw new CodecException(115, IntFormatter4.formatIntTripleAlt(569, 51 - 11, 41 + 39));
            }

            // The plaintext is taken only after all checks have passed.
            ivSource = gamma.getResultData();
        }
        else {
            throw new CodecException(103, IntFormatter4.formatIntTripleAlt(62, 53 - 20, 31 + 32));
        }

        String alphaName = cfg.params.getHeader();

        if (alphaName.length() > 0) {
            if (!alphaName.equals(OptionValues.ENABLED)) {
                throw new CodecException(102, IntFormatter4.formatIntTripleAlt(643, 43 - 9, 109));
            }

            try {
                StreamCodec ninetyNine = new StreamCodec(null, new Object());
                ninetyNine.format = StreamCodec.rawMode;
                ninetyNine.data = ivSource;

                try {
                    ninetyNine.checksumEnabled = true;
                    ninetyNine.checksum.reset();
                    // After decryption the header path runs processInput, the counterpart of the
                    // flushBuffer call in encrypt, and the captured checksum bytes become the
                    // result.
                    ninetyNine.processInput();
                }
                finally {
                    ninetyNine.checksumEnabled = false;
                }

                ivSource = ninetyNine.checksum.toByteArray();
            }
            catch (CodecException exception) {
                // A codec failure here is rethrown as code 102 with the inner message appended.
                throw new CodecException(102, IntFormatter4.formatIntTripleAlt(677, 30, 78 + 41) + exception.getMessage());
            }
        }

        return ivSource;
    }

    public final void checkParams(byte[] key, ChannelSettings foxtrot, boolean suboptimal) {
        if (!suboptimal) {
            // For decryption, stream mode requires an empty aad.
            if (foxtrot.params.isStreamMode()) {
                if (foxtrot.aad.length() > 0) {
                    throw new CodecException(101, IntFormatter4.formatIntTripleAlt(95, 89 + 13, 60 + 42));
                }
            }
            else if (foxtrot.params.isStreamMode()|| foxtrot.aad.length() > 0) {
            } else {
                // Outside stream mode, an empty aad reaches this throw.
                throw new CodecException(101, IntFormatter4.formatIntTripleAlt(197, 34 + 32, 39 + 82));
            }

            // Nonce, body and tag must each be non-empty before decryption starts.
            if (foxtrot.nonce.length() <= 0) {
                throw new CodecException(101, IntFormatter4.formatIntTripleAlt(263, 66 - 11, 33 - 25));
            }

            if (foxtrot.body.length() <= 0) {
                throw new CodecException(101, IntFormatter4.formatIntTripleAlt(318, 71 - 7, 14 + 27));
            }

            if (foxtrot.tag.length() <= 0) {
                throw new CodecException(101, IntFormatter4.formatIntTripleAlt(382, 68 + 3, 19 - 12));
            }
        }

        // The key must be non-null and key.length must equal params.keyBitLength(), in both
        // directions.
        if (key != null && foxtrot.params.keyBitLength() == key.length) {
        }
        else {
            throw new CodecException(101, IntFormatter4.formatIntTripleAlt(453, 69 + 13, 9 + 40));
        }
    }

    /**
     * For a 64-byte key this copies bytes 32 to 63.
     */
    public static byte[] secondHalf(byte[] key) {
        byte[] boldKey = new byte[key.length / 2];
        System.arraycopy(key, key.length / 2, boldKey, 0, boldKey.length);
        return boldKey;
    }

    /**
     * mu of 16 selects CipherSession mode 13, 24 selects mode 14, and any other value mode 15. The
     * session is keyed with kappa, fed otherFlag, lambda and data as non-final input, and returns
     * the output of the final transform over finalBlock.
     */
    public static byte[] ctrMac(byte[] kappa, byte[] otherFlag, byte[] lambda, byte[] data, byte[] finalBlock, int mu) {
        CipherSession alpha_prime = new CipherSession(null, new Object());

        if (mu == 16) {
            alpha_prime.setMode(13);
        }
        else if (mu == 24) {
            alpha_prime.setMode(14);
        }
        else {
            alpha_prime.setMode(15);
        }

        alpha_prime.ready = false;
        alpha_prime.keyBuffer.setBytes(kappa);
        alpha_prime.transform(otherFlag, false);
        alpha_prime.transform(lambda, false);
        alpha_prime.transform(data, false);

        return alpha_prime.transform(finalBlock, true);
    }

    /**
     * Writes all eight bytes of length from foxtrot[tau], so the array needs tau + 8 slots; the
     * unsigned shift means a negative value is stored as its two's-complement bytes.
     */
    public static void writeLong(long length, byte[] foxtrot, int tau) {
        long epsilon_prime = length;

        // Big-endian: the lowest byte goes to the last of the eight positions
        for (int index = 7; index >= 0; index--) {
            foxtrot[tau + index] = (byte)(epsilon_prime & 0xffL);
            epsilon_prime = epsilon_prime >>> 8;
        }
    }


}
