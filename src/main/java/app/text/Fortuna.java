package app.text;

import java.security.SecureRandom;

// Hash-based deterministic random bit generator
// 伪随机序列生成器/伪随机数：
// 算法加密摘要（HASH）
public class Fortuna extends ByteConsumer {
    public SecureRandom random = null;
    public BlockCipher digest;
    public int outputBits;
    public byte[] key;
    public byte[] stateKey;
    public int seedLength;
    public long reseedCounter;
    public static final byte[] prefixZero = { 0 };
    public static final byte[] prefixOne = { 1 };
    public byte[] initialSeed = null;
    public byte[] personalization = null;
    public boolean reseedNeeded = false;

    public Fortuna() throws CryptoException {
        this.digest = DigestRegistry.getSpecByName(IntFormatter.xorDecodeSubstring("", 0, 6, 95));
        this.outputBits = 11*40;
        this.seedLength = 32;
        this.reseedCounter = 0;
    }

    @Override
    public void accept(byte[] bytes) {
        if (bytes.length == 0) {
            // Nothing to fill for an empty buffer.
        }
        else {
            try {
                if (this.random == null) {

                    // Create the source of random numbers before the first seeding.
                    this.random = new SecureRandom();

                    // Seed the generator using a random quantity using 'SecureRandom'
                    reseed(newSeed(), this.initialSeed, this.personalization, null);
                }
                generate(bytes, null);
            }
            catch (Exception ex) {
                throw new CodecException(ex.getMessage());
            }
        }
    }

    public final void generate(byte[] output, byte[] additionalInput) throws CryptoException {

        if (output.length*8 > 512*1024) {   // At most 2^19 bits per request.
            throw new CryptoException(IntFormatter.xorDecodeSubstring("", 99, 19, 11));
        }

        // If reseed counter is too large or a reseed is needed then perform a reseed.
        if (this.reseedCounter > 0x1000000000000L/*2^48*/ || this.reseedNeeded) {
            // Draw fresh random bytes for reseeding.
            byte[] seed = new byte[this.seedLength];
            this.random.nextBytes(seed);

            reseed(prefixOne, this.key, seed, additionalInput);
        }

        // If there is additional data, use it to modify the current key entry.
        byte[] singleByte = new byte[1];
        if (additionalInput != null) {
            singleByte[0] = 2;
            this.digest.reset();
            this.digest.update(singleByte, 0, 1);
            this.digest.update(key, 0, key.length);
            this.digest.transform(additionalInput, 0, additionalInput.length);
            DigestRegistry.getSpecBytes(this.digest);

            byte[] addendum = this.digest.buffer;

            // Apply additional information into key
            addBigEndian(this.key, addendum);
        }

        // This is where we hope to wind up one output buffer of random bytes.
        // The iteration loops below will put rchunks of bytes into this buffer.
        int pooledLength = output.length;

        // Process the desired length in suitable digest-sized chunks.
        int digestLength = DigestRegistry.getSpecLength(this.digest) / 8;
        int bytesRequired = pooledLength;
        int cycles = (bytesRequired + digestLength - 1) / digestLength;   // Integer divide rounded up.

        // Clone the current internal state of the counter.
        byte[] newKey = new byte[this.key.length];
        System.arraycopy(this.key, 0, newKey, 0, this.key.length);
        this.digest.reset();

        // Start chunking the bytes from the digest cycles into larger pooled buffer
        int pooledOffset = 0;
        for (int i = 0;i <= cycles;i++) {
            int updateLen = digestLength;
            if (digestLength + pooledOffset > pooledLength) {
                updateLen = pooledLength - pooledOffset;
            }

            byte[] chunks = this.digest.processAll(newKey);
            System.arraycopy(chunks, 0, output, pooledOffset, updateLen);
            pooledOffset += updateLen;

            // Increase key used in the counter.
            addBigEndian(newKey, prefixOne);
        }


        // Update the key from a digest of the current key.
        singleByte[0] = 3;
        this.digest.reset();
        this.digest.update(singleByte, 0, 1);
        this.digest.transform(key, 0, key.length);

        byte[] rc = this.digest.buffer;
        byte[] buf = new byte[4];
        buf[0] = (byte) (reseedCounter >> 24);
        buf[1] = (byte) (reseedCounter >> 16);
        buf[2] = (byte) (reseedCounter >> 8);
        buf[3] = (byte) reseedCounter;
        addBigEndian(this.key, rc);
        addBigEndian(this.key, this.stateKey);
        addBigEndian(this.key, buf);
        this.reseedCounter += 1;

    }

    public final byte[] newSeed() {
        byte[] seed = new byte[this.seedLength];
        random.nextBytes(seed);

        return seed;
    }

    public final byte[] deriveKey(byte[] prefix, byte[] currentState, byte[] newSeed, byte[] supplementalData) throws CryptoException {
        int digestLength = DigestRegistry.getSpecLength(this.digest) / 8;
        int outputBytes = this.outputBits/8;

        int keyCycles = (outputBytes + digestLength - 1)/digestLength;  // Integer divide rounded up.

        int counter = 1;
        int offset = 0;
        byte[] cure = new byte[5];
        byte[] key = new byte[outputBytes];

        for (int i = 1;i <= keyCycles;i++) {
            cure[0] = (byte)counter;
            cure[1] = (byte)(this.outputBits >> 24);
            cure[2] = (byte)(this.outputBits >> 16);
            cure[3] = (byte)(this.outputBits >> 8);
            cure[4] = (byte)(this.outputBits);

            this.digest.reset();
            this.digest.update(cure, 0, 5);
            if (prefix != null) {
                this.digest.update(prefix, 0, prefix.length);
            }
            if (currentState != null) {
                this.digest.update(currentState, 0, currentState.length);
            }
            if (newSeed != null) {
                this.digest.update(newSeed, 0, newSeed.length);
            }
            if (supplementalData != null) {
                this.digest.update(supplementalData, 0, supplementalData.length);
            }

            int updateLen = digestLength;
            if (digestLength + offset > outputBytes) {
                updateLen = outputBytes - offset;
            }
            this.digest.transform(RuntimeConfig.EMPTY_BYTES,0,0);
            byte[] rc = this.digest.buffer;
            System.arraycopy(rc, 0, key, offset, updateLen);
            offset += updateLen;
            counter = (byte)(++counter);
        }
        return key;
    }

    public final void addBigEndian(byte[] bks, byte[] supplement) {
        int carry = 0;

        // Add the first set of bytes.
        for (int index = 1;index <= supplement.length;index++) {
            int sum = (int)(bks[bks.length - index] & 0xff) + (int)(supplement[supplement.length - index] & 0xff);
            sum += carry;
            carry = (sum > 255) ? 1 : 0;
            bks[bks.length - index] = (byte)sum;
        }

        // Propagate carry at the most significant digit down.
        for (int index = supplement.length + 1;index <= bks.length;index++) {
            int sum = (int)(bks[bks.length - index] & 0xff);
            sum += carry;
            carry = (sum > 255) ? 1 : 0;
            bks[bks.length - index] = (byte)sum;
        }
    }


    public final void reseed(byte[] newSeed, byte[] currentState, byte[] supplementalData1, byte[] supplementalData2) throws CryptoException {

        // Derive new key
        this.key = deriveKey(newSeed, currentState, supplementalData1, supplementalData2);

        // Derive a new stateKey for future use
        this.stateKey = deriveKey(prefixZero, this.key, null, null);

        this.reseedCounter = 1L;
    }

}
