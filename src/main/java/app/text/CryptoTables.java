/*
 * Builds large static lookup tables from KeyMath arithmetic on first demand and keeps them for the
 * whole process. Each init method uses double-checked locking on its own lock object, so that only
 * one thread runs each build. initSharedState fills baseTable and accumulator, and buildBaseTable
 * and buildTables then read them. For that reason initSharedState has to run before either build
 * produces meaningful tables. buildTables also fills gfParams lazily and leaves polyCoefficients
 * behind as a side result.
 */
package app.text;

public class CryptoTables {
    /**
     * These seven words go to IndexedRange together with 14 and 30 in initGfParams.
     */
    public static final int[] seedWords;
    /**
     * Volatile, and written only after all shared buffers are filled, so a thread that sees true
     * also sees the finished buffers.
     */
    public static volatile Boolean initialized = false;
    public static Object initLock = new Object();
    /**
     * Filled by initEncTables through buildTables; encTables is filled by initDecTables through
     * buildBaseTable.
     */
    public static volatile TableEntry[] decTables;
    public static volatile WordBuffers[] encTables;
    public static Object encLock = new Object();
    public static Object decLock = new Object();
    public static int tableBits;
    public static int tableWidth;
    public static int tableRounds;
    /**
     * A 28-word array written by each buildTables call: two 14-word halves whose order depends on
     * the low bit of the reduced value.
     */
    public static int[] polyCoefficients;
    public static IndexedRange gfParams;
    public static IntBlockState sharedState = new IntBlockState();
    public static WorkingState accumulator = new WorkingState();
    public static WordBuffers baseTable = new WordBuffers();

    static {
        seedWords = new int[]{1420278541, -595116691, 1916432554, -560775795, 1361693039, 1001465014, -2093622250};
    }

    /**
     * Records the parameters and builds with 8, 4 and 14. That gives total = 8*4*14 = 448, which
     * passes the >= 446 check in buildTables, and cou = 8 << 3 = 64 table entries.
     */
    public static void initEncTables() throws CryptoException {
        if (decTables != null && decTables.length != 0) {
            return;
        }
        // The second check inside the lock stops a thread that waited here from building the
        // tables a second time.
        synchronized (encLock) {
            if (decTables != null && decTables.length != 0) {
                return;
            }
            tableBits = 8;
            tableWidth = 4;
            tableRounds = 14;
            decTables = buildTables(tableBits, tableWidth, tableRounds);
        }
    }

    public static void initDecTables() throws CryptoException {
        if (encTables != null && encTables.length != 0) {
            return;
        }
        synchronized (decLock) {
            if (encTables != null && encTables.length != 0) {
                return;
            }
            encTables = buildBaseTable();
        }
    }

    public static void initSharedState() throws CryptoException {
        if (!initialized) {
            synchronized (initLock) {
                if (!initialized) {
                    KeyMath.init(sharedState);
                    KeyMath.mul(baseTable.wordsA, sharedState.words);
                    KeyMath.mul(baseTable.wordsB, sharedState.roundKeys);
                    KeyMath.square(baseTable.wordsC);
                    KeyMath.mul(baseTable.wordsD, sharedState.words);
                    KeyMath.mul(baseTable.wordsE, sharedState.roundKeys);
                    KeyMath.setBuffers(accumulator, baseTable);
                    // Set last so the volatile write publishes the buffers written above.
                    initialized = true;
                }
            }
        }
    }

    /**
     * Walks a working copy of baseTable through 447 update rounds and snapshots the state after
     * each round. Entry 0 holds the starting state, so the result has 448 entries.
     */
    public static WordBuffers[] buildBaseTable() throws CryptoException {
        if (encTables != null && encTables.length != 0)
            return encTables;

        WordBuffers wordbuffers = new WordBuffers();
        KeyMath.mul(wordbuffers, baseTable);

        int v;
        int tmpBuf1[];
        int tmpBuf2[];
        int tmpBuf3[];

        WordBuffers result[] = new WordBuffers[448];
        for (v = 0; v < result.length; v++) {
            result[v] = new WordBuffers();
        }

        WordBuffers inst0 = result[0];
        KeyMath.mul(inst0, wordbuffers);

        for (v = 1; v <= 447; v++) {
            tmpBuf1 = new int[16];
            tmpBuf2 = new int[16];
            tmpBuf3 = new int[16];

            // Each round reads and overwrites wordsA–wordsE in place, so statement order matters.
            // wordsD is produced before wordsE is derived from it, and wordsA is overwritten from
            // wordsC before wordsC is rebuilt from the new wordsA.
            KeyMath.add(tmpBuf3, wordbuffers.wordsA, wordbuffers.wordsA);
            KeyMath.add(tmpBuf1, wordbuffers.wordsB, wordbuffers.wordsB);
            KeyMath.mul(tmpBuf2, tmpBuf3, tmpBuf1);

            KeyMath.mul(wordbuffers.wordsD, wordbuffers.wordsB, wordbuffers.wordsA);
            KeyMath.add(wordbuffers.wordsE, wordbuffers.wordsD, wordbuffers.wordsD);
            KeyMath.subtract(wordbuffers.wordsD, wordbuffers.wordsE, tmpBuf2);
            KeyMath.subtract(wordbuffers.wordsE, tmpBuf1, tmpBuf3);
            KeyMath.add(wordbuffers.wordsA, wordbuffers.wordsC, wordbuffers.wordsC);
            KeyMath.mul(wordbuffers.wordsC, wordbuffers.wordsA, wordbuffers.wordsA);
            KeyMath.subtract(tmpBuf1, wordbuffers.wordsC, tmpBuf2);
            KeyMath.add(wordbuffers.wordsC, tmpBuf2, tmpBuf1);
            KeyMath.add(wordbuffers.wordsA, tmpBuf1, wordbuffers.wordsD);
            KeyMath.add(wordbuffers.wordsB, tmpBuf2, wordbuffers.wordsE);

            KeyMath.mul(result[v], wordbuffers);

        }
        return result;
    }

    public static void initGfParams() {
        if (gfParams == null) {
            int seedLen = seedWords.length;
            gfParams = new IndexedRange(14, 30, seedLen, seedWords);
        }
    }

    /**
     * Returns null when any argument is below 1 or when bits*width*rounds is below 446. Otherwise
     * it fills cou = bits << (width - 1) entries. Each group of 2^(width-1) entries comes from
     * width digests of a state that is squared rounds times between digests. All entries then go
     * through one combined adjustment pass.
     */
    public static TableEntry[] buildTables(int bits, int width, int rounds) throws CryptoException {
        if (bits < 1 || width < 1 || rounds < 1) {
            return null;
        }

        int total = bits * width * rounds;
        if (total < 1 + 445) {
            return null;
        }

        WorkingState wordubf = new WorkingState();
        WorkingState wordubf2 = new WorkingState();
        Ed448Digest daew1 = new Ed448Digest();
        int tmpBuf[] = new int[16];
        if (gfParams == null) {
            initGfParams();
        }

        KeyMath.copy(wordubf, accumulator);
        Ed448Digest dawArray[] = new Ed448Digest[width - 1];
        for (int ay = 0; ay < dawArray.length; ++ay) {
            dawArray[ay] = new Ed448Digest();
        }

        // Shift binds looser than minus, so this is bits << (width - 1); for 8 and 4 that is 64.
        int cou = bits << width - 1;

        int tmpBuf1[][] = new int[cou][];
        int tmpBuf2[][] = new int[cou][];
        TableEntry[] AWTEntry = new TableEntry[cou];
        for (int eg = 0; eg < AWTEntry.length; eg++) {
            AWTEntry[eg] = new TableEntry();
        }
        for (int tn = 0; tn < cou; tn++) {
            tmpBuf1[tn] = new int[16];
            tmpBuf2[tn] = new int[16];
        }

        // For a total of 448 this gives 448/32 + 1 = 15 words, which clears the 14-word minimum
        // checked below.
        int tmploc = (total / 32) + 1;
        int anea[] = new int[28];

        if (0 + tmploc < 14) {
            throw new CryptoException(IntFormatter2.formatTriple3(0, 18, 11));
        }

        int[] bbb = new int[0 + tmploc];
        for (int o = 0; o < bbb.length; o++) {
            bbb[o] = -1;
        }
        int i;
        // With total 448 the shift is 1 << 0, so the all-ones last word becomes 0.
        bbb[bbb.length - 1] += 1 << (total % 32);
        KeyMath.reduceBits(bbb, bbb.length, 0, gfParams);
        //copy
        int val = bbb[0] & 1;
        // When the low bit of bbb[0] is 1, the copy lands in anea[14..27] and shiftAdd writes at
        // 0. Otherwise the copy lands in anea[0..13] and shiftAdd writes at 14.
        int copyBase = 14 * val;
        int addBase = 0 | (~bbb[0] & 1) * 14;
        for (i = 0; i <= 13; i++) {
            anea[copyBase + i] = bbb[0 + i];
        }
        KeyMath.shiftAdd(anea, addBase, bbb, 14, gfParams.values, gfParams.step, -1);
        if (gfParams.end > 0) {
            anea[(addBase + gfParams.start) - 1] += 1 << gfParams.end;
        }

        polyCoefficients = anea;

        for (i = 0; i <= bits - 1; i++) {
            int x;
            int cou2 = 0;
            // x is reassigned to width - 1 on every test and is read later when computing the
            // entry index.
            while (cou2 <= (x = width - 1)) {
                if (cou2 > 0) {
                    KeyMath.setDigest(daew1, wordubf);
                    KeyMath.addDigest(wordubf2, daew1);
                } else {
                    KeyMath.copy(wordubf2, wordubf);
                }
                // For the last bit group the final digest is added without further squaring,
                // because no later group would use it.
                if (cou2 == x && i == (bits - 1)) {
                    break;
                }
                KeyMath.square(wordubf);
                if (cou2 < x) {
                    KeyMath.setDigest(dawArray[cou2], wordubf);
                }
                int cou3 = 0;
                // One squaring above plus rounds - 1 here gives rounds squarings per step, so 14
                // with the init parameters.
                while (cou3 <= (rounds - 2)) {
                    KeyMath.square(wordubf);
                    ++cou3;
                }
                ++cou2;
            }
            cou2 = 0;

            int cou4;
            int cou5;
            while (true) {
                // cou4 is the Gray code of cou2. Each step changes one digest bit, so the state
                // moves to the next combination with a single add.
                cou4 = cou2 >>> 1 ^ cou2;
                // Precedence makes this ((1 + i) << x) - 1, XORed with cou4. For i = 0 and x = 3,
                // codes 0..7 fill entries 7..0, and i = 1 fills 15..8.
                int mP = 1 + i << x;
                int ix = mP - 1 ^ cou4;
                KeyMath.setDigest(daew1, wordubf2);

                KeyMath.mul(AWTEntry[ix], daew1.table);
                KeyMath.mul(tmpBuf1[ix], daew1.multiplier);

                if (cou2 >= (1 << width - 1) - 1) {
                    break;
                }
                ++cou2;
                // XOR of consecutive Gray codes has exactly one bit set, and posi becomes that
                // bit's index. The branch below depends on whether the bit was set in the previous
                // code.
                cou5 = cou2 >>> 1 ^ cou2 ^ cou4;
                int posi = 0;
                while (cou5 > 1) {
                    cou5 >>>= 1;
                    ++posi;
                }

                if ((cou4 & 1 << posi) > 0) {
                    KeyMath.addDigest(wordubf2, dawArray[posi]);
                } else {

                    Ed448Digest dg2 = dawArray[posi];
                    int temp[] = new int[16];
                    KeyMath.add(temp, wordubf2.buffer4, dg2.multiplier);
                    System.arraycopy(temp, 0, wordubf2.buffer4, 0, 16);

                    TableEntry tabeEnt1 = dg2.table;

                    int ubf8[] = new int[16];
                    int ubf7[] = new int[16];
                    KeyMath.subtract(ubf7, wordubf2.buffer3, wordubf2.buffer2);
                    KeyMath.add(ubf8, tabeEnt1.valueB, ubf7);
                    KeyMath.mul(ubf7, wordubf2.buffer2, wordubf2.buffer3);
                    KeyMath.add(wordubf2.buffer3, tabeEnt1.valueA, ubf7);
                    KeyMath.add(ubf7, wordubf2.buffer5, wordubf2.buffer1);
                    KeyMath.add(wordubf2.buffer2, tabeEnt1.valueC, ubf7);
                    KeyMath.mul(wordubf2.buffer5, ubf8, wordubf2.buffer3);
                    KeyMath.subtract(wordubf2.buffer1, wordubf2.buffer3, ubf8);
                    KeyMath.mul(wordubf2.buffer3, wordubf2.buffer2, wordubf2.buffer4);
                    KeyMath.subtract(ubf8, wordubf2.buffer4, wordubf2.buffer2);
                    KeyMath.add(wordubf2.buffer4, ubf8, wordubf2.buffer3);
                    KeyMath.add(wordubf2.buffer2, wordubf2.buffer3, wordubf2.buffer1);
                    KeyMath.add(wordubf2.buffer3, ubf8, wordubf2.buffer5);
                }
            }
        }

        // The forward pass builds each tmpBuf2[k] from tmpBuf2[k-1] and tmpBuf1[k-1], and
        // tmpBuf2[0] then gets the final link. The backward pass rewrites tmpBuf2[cou-1] down to
        // tmpBuf2[1] while updating tmpBuf2[0]. rx is a scratch target so that no result is
        // written into an operand it is still reading.
        int rx[] = new int[16];
        if (cou != 0) {
            if (cou == 1) {
                KeyMath.add(tmpBuf2[0], tmpBuf1[0]);
            } else {
                KeyMath.mul(tmpBuf2[1], tmpBuf1[0]);
                int no1 = 1;
                while (no1 <= cou - 1 - 1) {
                    int no2;
                    KeyMath.add(tmpBuf2[no2 = no1 + 1], tmpBuf2[no1], tmpBuf1[no1]);
                    no1 = no2;
                }
                int no2 = cou - 1;
                KeyMath.add(tmpBuf2[0], tmpBuf2[no2], tmpBuf1[no2]);
                KeyMath.add(rx, tmpBuf2[0]);
                System.arraycopy(rx, 0, tmpBuf2[0], 0, 16);
                while (no2 >= 1) {
                    KeyMath.add(rx, tmpBuf2[no2], tmpBuf2[0]);
                    System.arraycopy(rx, 0, tmpBuf2[no2], 0, 16);
                    KeyMath.add(rx, tmpBuf2[0], tmpBuf1[no2]);
                    System.arraycopy(rx, 0, tmpBuf2[0], 0, 16);
                    no2 += -1;
                }
            }
        }
        // Each entry's three values are combined with its tmpBuf2 slot and reduced through the
        // tmpBuf scratch before being copied back.
        int ix = 0;
        while (ix <= cou - 1) {
            KeyMath.add(tmpBuf, AWTEntry[ix].valueA, tmpBuf2[ix]);
            KeyMath.residue(tmpBuf);
            System.arraycopy(tmpBuf, 0, AWTEntry[ix].valueA, 0, 16);
            KeyMath.add(tmpBuf, AWTEntry[ix].valueB, tmpBuf2[ix]);
            KeyMath.residue(tmpBuf);
            System.arraycopy(tmpBuf, 0, AWTEntry[ix].valueB, 0, 16);
            KeyMath.add(tmpBuf, AWTEntry[ix].valueC, tmpBuf2[ix]);
            KeyMath.residue(tmpBuf);
            System.arraycopy(tmpBuf, 0, AWTEntry[ix].valueC, 0, 16);
            ++ix;
        }
        // A non-zero verify on tmpBuf2[0] aborts the build, so no tables are returned.
        if (KeyMath.verify(tmpBuf2[0]) != 0) {
            throw new CryptoException(IntFormatter2.formatTriple3(18, 18, 32));
        }
        return AWTEntry;
    }
}
