/*
 * Finds repeated byte runs in outBuffer and feeds them, as literals or (length, distance) matches,
 * to a DeflateTrees encoder. deflateBlock moves blockPos forward toward unitsPerBlock, hashing the
 * three bytes at each position into a 16384-slot table. hashHeads holds the newest position for
 * each hash, and prevLinks chains back through older ones. findLongestMatch walks that chain and
 * leaves its result in the shared fields bestLength and matchPos. Callers must reset bestLength
 * and set matchLimit before each search. deflateBlock returns true as soon as the encoder reports
 * a full block.
 */
package app.text;

/**
 * LZ77 compressor using hash chains for string matching.
 */
public class LzCompressor extends AbstractStreamBuffer {

    /**
     * Slot -1 means empty; read with & 65535 it becomes the 65535 sentinel that ends a chain walk.
     */
    public short[] hashHeads;          // hash chain heads
    /**
     * Indexed by buffer position and holds the previous position with the same hash, so chains run
     * newest to oldest.
     */
    public short[] prevLinks;          // previous links
    public DeflateTrees encoder;
    public int matchPos;               // best match position
    /**
     * Upper bound on match length; reaching it ends a search early.
     */
    public int matchLimit;             // max match length
    public int bestLength;             // best match length found
    public int maxChainLength = 80;    // max hash chain depth
    public int[] chainLimits = {6, 20, 45, 80, 200, 1000};

    public LzCompressor() {
        this.encoder = new DeflateTrees();
        this.source = new BitBuffer();
        this.bufferPos = 0;
        this.bytesRead = 0L;
        // 65535 bytes, so every position fits in 16 bits when a short is read back with & 65535.
        this.outBuffer = new byte[65535];
        this.blockPos = 0;
        this.unitsPerBlock = 0;
        this.hashHeads = new short[16384];
        for (int i = 0; i < 16384; i++) {
            this.hashHeads[i] = -1;
        }
        this.prevLinks = new short[65535];
        for (int i = 0; i < 65535; i++) {
            this.prevLinks[i] = -1;
        }
        this.bufferPos = 0;
        this.bytesRead = 0L;
        BitBuffer state = this.source;
        state.readPos = 0;
        state.writePos = 0;
        state.bitCount = 0;
        this.blockPos = 1;
        this.unitsPerBlock = 1;
        this.encoder.reset();
        for (int i = 0; i < 16384; i++) {
            this.hashHeads[i] = -1;
        }
        for (int i = 0; i < 65535; i++) {
            this.prevLinks[i] = -1;
        }
    }

    /**
     * Insert a position into the hash chain.
     */
    public final void insertPosition(int h1, int h2, int h3, int pos) {
        // Example: bytes 1, 2, 3 give 64 ^ 16 ^ 3 = 83; the mask keeps 14 bits to match the
        // 16384-entry table.
        int hash = ((h1 << 6) ^ (h2 << 3) ^ h3) & 16383;
        short prev = this.hashHeads[hash];
        this.hashHeads[hash] = (short)pos;
        // The old head becomes this position's link, so the new position is searched first.
        this.prevLinks[pos] = prev;
    }

    /**
     * Find the longest matching string for the given hash at the given offset from blockPos.
     */
    public final void findLongestMatch(int hash, int startPos) {
        int chainDepth = this.maxChainLength;
        int pos = this.hashHeads[hash] & 65535;
        int currentPos = this.blockPos + startPos;

        // Only candidates at most 32768 positions back are compared; with currentPos 40000 the
        // walk stops below 7232.
        while (pos != 65535 && pos >= currentPos + (-32768)) {
            int depth = chainDepth - 1;
            if (chainDepth <= 0) {
                return;
            }

            // Quick check: compare byte at bestLength position
            if (this.outBuffer[pos + this.bestLength] == this.outBuffer[currentPos + this.bestLength]) {
                int matchLen;
                // The byte at bestLength is compared first because a candidate that differs there
                // cannot exceed bestLength; this loop then counts equal bytes from the start.
                for (matchLen = 0; matchLen < this.matchLimit && this.outBuffer[pos + matchLen] == this.outBuffer[currentPos + matchLen]; matchLen++) {
                }

                // Strictly longer only, so among equal lengths the nearest candidate found first
                // is kept.
                if (matchLen > this.bestLength) {
                    this.bestLength = matchLen;
                    this.matchPos = pos;
                    if (matchLen == this.matchLimit) {
                        return;
                    }
                }
            }

            // Each candidate uses two steps of the budget, so maxChainLength 80 allows about 40
            // candidates.
            chainDepth = depth - 1;
            if (chainDepth == 0) {
                // When the budget runs out, the link is cut here, so later walks of this chain
                // also stop at this position.
                this.prevLinks[pos] = -1;
                return;
            }

            pos = this.prevLinks[pos] & 65535;
        }
    }

    /**
     * Deflate block compression.
     */
    public final boolean deflateBlock(boolean fullFlush) {
        // Phase 1: Main compression loop with longer lookahead (257 + 2 margin)
        int maxLazy = this.unitsPerBlock - (257 + 2);
        // 258 is the longest match length passed to addMatch.
        this.matchLimit = 258;

        // The loop stops 259 bytes before unitsPerBlock, so a 258-byte match plus lookahead stays
        // inside the filled data.
        while (this.blockPos < maxLazy) {
            int h1 = this.outBuffer[this.blockPos];
            int h2 = this.outBuffer[this.blockPos + 1];
            int h3 = this.outBuffer[this.blockPos + 2];
            int hash = ((h1 << 6) ^ (h2 << 3) ^ h3) & 16383;

            // Must be reset because findLongestMatch only accepts matches strictly longer than
            // bestLength.
            this.bestLength = 0;

            if (this.hashHeads[hash] != -1) {
                this.findLongestMatch(hash, 0);
            }

            // bestLength is not reset before the second search, so the next position wins only if
            // it beats prevLength.
            int prevLength = this.bestLength;
            if (prevLength > 2) {
                // Lazy matching: check next position for better match
                int nextHash = ((this.outBuffer[this.blockPos + 1] << 6) ^
                    (this.outBuffer[this.blockPos + 2] << 3) ^
                    this.outBuffer[this.blockPos + 3]) & 16383;

                if (this.hashHeads[nextHash] != -1) {
                    this.findLongestMatch(nextHash, 1);

                    // The current byte becomes a literal and blockPos moves to the next position.
                    // matchPos was found from that position, so the distance computed below stays
                    // correct.
                    if (prevLength < this.bestLength) {
                        // Insert and emit literal for current position
                        this.insertPosition(
                            this.outBuffer[this.blockPos],
                            this.outBuffer[this.blockPos + 1],
                            this.outBuffer[this.blockPos + 2],
                            this.blockPos
                        );
                        // True means the encoder's block is full, and the caller must flush before
                        // continuing.
                        if (this.encoder.addLiteral(this.outBuffer[this.blockPos++] & 255)) {
                            return true;
                        }
                    }
                }

                // Insert current position and tally match
                this.insertPosition(
                    this.outBuffer[this.blockPos],
                    this.outBuffer[this.blockPos + 1],
                    this.outBuffer[this.blockPos + 2],
                    this.blockPos
                );

                // Example: blockPos 1000 and matchPos 900 give distance 100.
                boolean full = this.encoder.addMatch(this.bestLength, this.blockPos - this.matchPos);

                int matchEnd = this.blockPos + this.bestLength;
                this.blockPos++;
                if (full) {
                    // On a full block the covered positions are skipped without being inserted
                    // into the chains.
                    this.blockPos = matchEnd;
                    return true;
                }
                // Every covered position is inserted so later matches can start inside this one.
                while (this.blockPos < matchEnd) {
                    this.insertPosition(
                        this.outBuffer[this.blockPos],
                        this.outBuffer[this.blockPos + 1],
                        this.outBuffer[this.blockPos + 2],
                        this.blockPos
                    );
                    this.blockPos++;
                }
            } else {
                // Single literal
                this.insertPosition(
                    this.outBuffer[this.blockPos],
                    this.outBuffer[this.blockPos + 1],
                    this.outBuffer[this.blockPos + 2],
                    this.blockPos
                );
                if (this.encoder.addLiteral(this.outBuffer[this.blockPos++] & 255)) {
                    return true;
                }
            }
        }

        // With fullFlush set, the tail is left for a later call, and false means the encoder is
        // not full.
        if (fullFlush) {
            return false;
        }

        // Phase 2: Remaining data loop
        while (true) {
            // Fewer than three bytes cannot be hashed, so they are emitted as literals and the
            // block ends with true.
            if (this.blockPos >= this.unitsPerBlock - 2) {
                // Emit remaining literals
                while (this.blockPos < this.unitsPerBlock) {
                    if (this.encoder.addLiteral(this.outBuffer[this.blockPos++] & 255)) {
                        return true;
                    }
                }
                return true;
            }

            int h1 = this.outBuffer[this.blockPos];
            int h2 = this.outBuffer[this.blockPos + 1];
            int h3 = this.outBuffer[this.blockPos + 2];
            int hash = ((h1 << 6) ^ (h2 << 3) ^ h3) & 16383;

            this.bestLength = 0;

            if (this.hashHeads[hash] != -1) {
                int remaining = this.unitsPerBlock - this.blockPos;
                // The limit is clamped to the bytes left; with 100 left, matches stop at 100.
                this.matchLimit = remaining < 258 ? remaining : 258;
                this.findLongestMatch(hash, 0);
            }

            // Insert current position
            this.insertPosition(
                this.outBuffer[this.blockPos],
                this.outBuffer[this.blockPos + 1],
                this.outBuffer[this.blockPos + 2],
                this.blockPos
            );

            // Matches under three bytes are emitted as a literal instead.
            if (this.bestLength >= 3) {
                // Found match
                boolean full = this.encoder.addMatch(this.bestLength, this.blockPos - this.matchPos);

                int matchEnd = this.blockPos + this.bestLength;
                this.blockPos++;
                while (this.blockPos < matchEnd) {
                    // Only positions with three bytes before unitsPerBlock are hashed.
                    if (this.blockPos < this.unitsPerBlock - 2) {
                        this.insertPosition(
                            this.outBuffer[this.blockPos],
                            this.outBuffer[this.blockPos + 1],
                            this.outBuffer[this.blockPos + 2],
                            this.blockPos
                        );
                    }
                    this.blockPos++;
                }
                // Unlike phase 1, fullness is checked only after all covered positions are
                // consumed.
                if (full) {
                    return true;
                }
            } else {
                // Single literal
                if (this.encoder.addLiteral(this.outBuffer[this.blockPos++] & 255)) {
                    return true;
                }
            }
        }
    }

    /**
     * Hash of three consecutive bytes into the 14-bit hash table index.
     */
    public final int computeHash(int h1, int h2, int h3) {
        // Uses the same formula as the inline hashes in insertPosition and deflateBlock.
        return ((h1 << 6) ^ (h2 << 3) ^ h3) & 16383;
    }
}
