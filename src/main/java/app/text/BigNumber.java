/*
 * Arbitrary-precision integer arithmetic on a fixed 768-entry array of 32-bit words, least
 * significant word first, with size counting the words in use and a flag for the sign. The methods
 * are static and either change their argument in place or write into a result object the caller
 * supplies, so the caller owns and reuses temporaries. add and subtract choose a path from the two
 * sign flags, set input flags for the inner call and set them back afterward, and end in
 * addMagnitude or subtractMagnitude. remainder, modInverse and montgomeryMultiply are built from
 * the shifts, comparisons and these routines. Most methods throw CryptoException when a size
 * exceeds the array, and the division-like ones throw on a zero divisor.
 */
package app.text;

public class BigNumber {

    /**
     * Shared message for the capacity checks; decoded once when the class initialises.
     */
    public static final String overflowMessage = IntFormatter.xorDecodeSubstring("",0,16, 10);
    /**
     * Thrown when a divisor or modulus is zero, and in modInverse also when a is zero.
     */
    public static final String zeroDivisorMessage = IntFormatter.xorDecodeSubstring("",16,16, 102);
    /**
     * Magnitude words, least significant first; methods read and write entries at size and above
     * and copy all 768 entries, so every instance needs the full-length array.
     */
    public int[] words;
    // set for non-negative values
    public boolean negative;
    /**
     * Count of words in use; most results are trimmed so the top used word is nonzero unless size
     * is 1, and greaterThan relies on that.
     */
    public int size;

    public BigNumber() {
        this(1);
    }
    /**
     * ZERO's array is the all-zero source copied by setZero and setRandom, so its words must never
     * be written.
     */
    public static final BigNumber ZERO = new BigNumber(0);
    public static final BigNumber ONE = new BigNumber(1);

    /**
     * Halves the magnitude in place: each word takes its own bits shifted down plus the lowest bit
     * of the word above, and words[size] is cleared first so the top word takes in zero. Example:
     * {1, 1} with size 2 becomes {0x80000000, 0} and size drops to 1.
     */
    public static void shiftRightOne(BigNumber n) throws CryptoException {
        if (n.size > 768) throw new CryptoException(overflowMessage);
        n.words[n.size] = 0;
        for (int i = 0; i < n.size; i++)
            n.words[i] = (n.words[i] >>> 1) | (n.words[i + 1] << 31);
        if (n.words[n.size - 1] == 0 && n.size > 1) n.size--;
    }

    /**
     * Doubles in place, walking from the top down so each word is read before it is overwritten;
     * the bit pushed out of the old top word lands in words[size], and size grows only if it is 1.
     * Example: {0x80000000} with size 1 becomes {0, 1} with size 2.
     */
    public static void shiftLeftOne(BigNumber n) throws CryptoException {
        if (n.size >= 768) throw new CryptoException(overflowMessage);
        n.words[n.size] = 0;
        for (int i = n.size; i >= 1; i--)
            n.words[i] = (n.words[i] << 1) | (n.words[i - 1] >>> 31);
        n.words[0] <<= 1;
        if (n.words[n.size] != 0) n.size++;
    }

    public static void setBytes(byte[] src, BigNumber dst) throws CryptoException {
        setBytes(src, 0, src.length, dst);
    }

    /**
     * Compares magnitudes only and ignores the sign flags; a larger size means larger, otherwise
     * the scan goes down to the first differing word (stopping at word 0) and compares it
     * unsigned. Equal values give false.
     */
    public static boolean greaterThan(BigNumber a, BigNumber b) {
        if (a.size == b.size) {
            int i = a.size - 1;
            while (i > 0 && a.words[i] == b.words[i]) i--;
            return isGreater(a.words[i], b.words[i]);
        }
        return a.size > b.size;
    }

    /**
     * The int is stored as the single low word, so a negative int becomes its unsigned 32-bit
     * pattern with the sign flag set.
     */
    public BigNumber(int value) {
        words = new int[768];
        words[0] = value;
        size = 1;
        negative = true;
    }

    /**
     * The count is used as a number of words: each of the first numBits words gets four random
     * bytes read big-endian, size becomes that count, and every word above is zeroed from ZERO.
     */
    public static void setRandom(BigNumber n, int numBits) throws CryptoException {
        if (numBits >= 768) throw new CryptoException(overflowMessage);
        ByteConsumer rng = DigestRegistry.getRandomSource();
        byte[] buf = new byte[4];
        for (int i = 0; i < numBits; i++) {
            DigestRegistry.copyRandom(rng, buf, 0, buf.length);
            n.words[i] = (int) HexUtil.readBigEndianLong(buf, 0, buf.length);
        }
        n.size = numBits;
        n.negative = true;
        System.arraycopy(ZERO.words, 0, n.words, numBits, 768 - numBits);
    }

    /**
     * Reads the range as a big-endian number: each group of four bytes, taken from the end
     * backward, becomes the next word up, and the one to three leading bytes left over form the
     * top word. Example: bytes 01 02 03 04 05 give {0x02030405, 0x01} with size 2.
     */
    public static void setBytes(byte[] data, int offset, int length, BigNumber n) throws CryptoException {
        if (length >>> 2 > 768) throw new CryptoException(overflowMessage);
        n.size = length >> 2;
        // Bit position of the next leftover byte within the top word, rising by 8 per byte.
        int shift = 0;
        for (int i = 0; i < n.size; i++) {
            n.words[i] = ((data[offset + length - 4] & 0xFF) << 24) |
                         ((data[offset + length - 3] & 0xFF) << 16) |
                         ((data[offset + length - 2] & 0xFF) << 8) |
                         ((data[offset + length - 1] & 0xFF));
            length -= 4;
        }
        if (length > 0) {
            n.size++;
            n.words[n.size - 1] = 0;
            while (length > 0) {
                n.words[n.size - 1] |= (data[offset + length - 1] & 0xFF) << (shift);
                length--;
                shift += 8;
            }
        }
        while (n.words[n.size - 1] == 0 && n.size > 1) n.size--;
    }

    /**
     * A size below 1 counts as zero, and an untrimmed value whose used words are all zero also
     * counts as zero.
     */
    public static boolean isZero(BigNumber n) {
        if (n.size < 1 || (n.size == 1 && n.words[0] == 0)) {
            return true;
        }
        for (int i = 0; i < n.size; i++) {
            if (n.words[i] != 0)
                return false;
        }
        return true;
    }

    /**
     * Clears the whole array, not only the used words, so code that reads above size sees zeros;
     * the sign flag is left as it was.
     */
    public static void setZero(BigNumber n) {
        System.arraycopy(ZERO.words, 0, n.words, 0, 768);
        n.size = 1;
    }

    /**
     * bitNumber counts from 1: bit 1 is the lowest bit of words[0] and bit 33 the lowest bit of
     * words[1]. The result is 0 or 1.
     */
    public static int getBit(BigNumber n, int bitNumber) {
        return n.words[(bitNumber - 1) >> 5] >>> ((bitNumber - 1) & 0x1f) & 1;
    }

    /**
     * Long division one bit at a time: from the top bit of a down to bit 1, r is doubled and takes
     * the next bit of a. Then add, which for two values with the sign flag set yields the
     * difference of magnitudes, replaces r by r − b when r exceeds b, and r equal to b is reset.
     * Example: a = 7, b = 3 gives r = 1, 3→0, 1.
     */
    public static void remainder(BigNumber a, BigNumber b, BigNumber r) throws CryptoException {
        if (a.size > 768 || b.size > 768 || b.size > 768)
            throw new CryptoException(overflowMessage);
        if (isZero(b))
            throw new CryptoException(zeroDivisorMessage);
        BigNumber tmp = new BigNumber();
        setZero(r);
        int i = bitLength(a);
        while (i >= 1) {
            shiftLeftOne(r);
            r.words[0] |= getBit(a, i);
            if (greaterThan(r, b)) {
                add(r, b, tmp);
                copyFrom(r, tmp);
            }
            else if (isEqual(r, b)) {
                setZero(r);
            }
            i--;
        }
    }

    /**
     * Schoolbook product: the first pass writes a.words[0]·b into r, and each later word k of a
     * adds its product with b into r starting at word k, with the final carry stored at k + sb. r
     * is written while a and b are read, so it must be a different object from both.
     */
    public static void multiply(BigNumber a, BigNumber b, BigNumber r) throws CryptoException {
        if (a.size > 768 || b.size > 768)
            throw new CryptoException(overflowMessage);
        if (isZero(a) || isZero(b)) {
            setZero(r);
            return;
        }
        int sa = a.size;
        int sb = b.size;
        int[] aw = a.words;
        int[] bw = b.words;
        int[] rw = r.words;
        long carry = 0;
        int j = 0;
        for (int i = 0; i < sb; i++, j++) {
            long sum = (bw[i] & 0xFFFFFFFFL) * (aw[0] & 0xFFFFFFFFL);
            sum += carry;
            rw[j] = (int) sum;
            carry = sum >>> 32;
        }
        rw[j] = (int) carry;
        for (int k = 1; k < sa; k++) {
            carry = 0;
            j = k;
            for (int i = 0; i < sb; i++, j++) {
                // The sum fits in an unsigned 64-bit value: (2^32−1)² + 2·(2^32−1) = 2^64 − 1.
                long sum = (bw[i] & 0xFFFFFFFFL) * (aw[k] & 0xFFFFFFFFL) + (rw[j] & 0xFFFFFFFFL) + carry;
                rw[j] = (int) sum;
                carry = sum >>> 32;
            }
            rw[k + sb] = (int) carry;
        }
        r.size = sa + sb;
        // Equal sign flags give a result with the flag set, differing flags give one with the flag
        // cleared.
        if (a.negative ^ b.negative)
            r.negative = false;
        else r.negative = true;
        trim(r);
    }

    /**
     * Adds magnitudes and needs a.size ≥ b.size, since the low loop reads both arrays up to sb and
     * the rest comes from a alone; callers order the operands by size. Example: {0xFFFFFFFF} + {1}
     * gives {0, 1} with size 2.
     */
    public static void addMagnitude(BigNumber a, BigNumber b, BigNumber r) {
        r.negative = true;
        int[] aw = a.words;
        int[] bw = b.words;
        int[] rw = r.words;
        long sum = 0;
        int carry = 0;
        int sa = a.size;
        int sb = b.size;
        int i = 0;
        while (i < sb) {
            // The carry from the previous word enters through sum >>> 32.
            sum = (aw[i] & 0xFFFFFFFFL) + (bw[i] & 0xFFFFFFFFL) + (sum >>> 32);
            rw[i] = (int) sum;
            i++;
        }
        if (sum >>> 32 != 0) carry = 1;
        while (i < sa && carry != 0) {
            // aw[i] + 1 wraps to 0 only when aw[i] was 0xFFFFFFFF, which is the one case where the
            // carry goes on upward.
            boolean overflow = (rw[i] = aw[i] + 1) == 0;
            carry = overflow ? 1 : 0;
            i++;
        }
        while (i < sa) {
            rw[i] = aw[i];
            i++;
        }
        if (carry != 0) {
            r.words[sa] = 1;
            r.size = sa + 1;
        } else r.size = sa;
        // The result's flag is cleared only when both inputs have it cleared.
        if (!a.negative && !b.negative)
            r.negative = false;
    }

    /**
     * Dispatch on the sign flags: differing flags go through subtract, which with both flags set
     * adds magnitudes, and the result flag follows a's original flag. Two set flags give the
     * larger magnitude minus the smaller, with the flag cleared when b is larger. Two cleared
     * flags are set for a recursive call and set back afterward.
     */
    public static void add(BigNumber a, BigNumber b, BigNumber r) throws CryptoException {
        if (!a.negative && b.negative) {
            a.negative = true;
            subtract(a, b, r);
            a.negative = false;
            r.negative = false;
        } else if (a.negative && !b.negative) {
            b.negative = true;
            subtract(a, b, r);
            b.negative = false;
            r.negative = true;
        } else if (!a.negative && !b.negative) {
            a.negative = true;
            b.negative = true;
            add(b, a, r);
            // An input that is the result object is not set back, since that would overwrite the
            // result's freshly computed flag.
            if (b != r) b.negative = false;
            if (a != r) a.negative = false;
        } else {
            if (greaterThan(b, a)) {
                subtractMagnitude(b, a, r);
                r.negative = false;
            } else {
                subtractMagnitude(a, b, r);
            }
            if (a.negative == false && b.negative == false)
                r.negative = !r.negative;
        }
    }

    /**
     * Subtracts magnitudes and needs |a| ≥ |b| with a.size ≥ b.size. Example: {0, 1} − {1}: word 0
     * becomes 0xFFFFFFFF and sum >> 32 is −1, so word 1 becomes 0, and trimming leaves 0xFFFFFFFF
     * with size 1.
     */
    public static void subtractMagnitude(BigNumber a, BigNumber b, BigNumber r) {
        if (isEqual(a, b)) {
            setZero(r);
            return;
        }
        int[] aw = a.words;
        int[] bw = b.words;
        int[] rw = r.words;
        long sum = 0;
        boolean borrow = false;
        int sa = a.size;
        int sb = b.size;
        int i = 0;
        while (i < sb) {
            // The arithmetic shift of the previous difference is −1 after a borrow and 0
            // otherwise, so the borrow is subtracted from this word.
            sum = (aw[i] & 0xFFFFFFFFL) - (bw[i] & 0xFFFFFFFFL) + (sum >> 32);
            rw[i] = (int) sum;
            i++;
        }
        if (sum >> 32 != 0) borrow = true;
        while (i < sa && borrow) {
            // aw[i] − 1 gives −1 only when aw[i] was 0, and then the borrow goes on to the next
            // word.
            boolean temp = (rw[i] = aw[i] - 1) == -1;
            borrow = temp;
            i++;
        }
        while (i < sa) {
            rw[i] = aw[i];
            i++;
        }
        r.size = sa;
        while (r.words[r.size - 1] == 0 && r.size > 1) r.size--;
        r.negative = true;
    }

    /**
     * Differing flags: the cleared one is set for the call, so add takes its
     * difference-of-magnitudes path, and it is set back unless it is the result. Equal flags add
     * magnitudes with the operand of larger size first, as addMagnitude needs.
     */
    public static void subtract(BigNumber a, BigNumber b, BigNumber r) throws CryptoException {
        if (a.size > 768 || b.size > 768)
            throw new CryptoException(overflowMessage);
        if (a.negative && !b.negative) {
            b.negative = true;
            add(a, b, r);
            if (b != r) b.negative = false;
        } else if (!a.negative && b.negative) {
            a.negative = true;
            add(b, a, r);
            if (a != r) a.negative = false;
        } else {
            if (a.size < b.size)
                addMagnitude(b, a, r);
            else addMagnitude(a, b, r);
        }
    }

    /**
     * Drops leading zero words but always keeps at least one.
     */
    public static void trim(BigNumber n) throws CryptoException {
        if (n.size > 768)
            throw new CryptoException(overflowMessage);
        int i = n.size - 1;
        while (i > 0 && n.words[i] == 0) i--;
        n.size = i + 1;
    }

    /**
     * index counts from 0; size grows to cover the written word but never shrinks when a bit is
     * cleared.
     */
    public static void setBit(BigNumber n, int index, boolean value) throws CryptoException {
        if (n.size > 768 || (index >>> 5) >= 768)
            throw new CryptoException(overflowMessage);
        int i = index >>> 5;
        if (value)
            n.words[i] |= (1 << (index & 0x1F));
        else n.words[i] &= ~(1 << (index & 0x1F));
        if (i >= n.size) n.size = i + 1;
    }

    /**
     * Looks only at the lowest bit of words[0], so the sign flag has no effect.
     */
    public static boolean isEven(BigNumber n) {
        return (n.words[0] & 1) == 0;
    }

    /**
     * Sizes are compared first, so representations of one value that are trimmed differently
     * compare unequal; differing sign flags are accepted only when both values are zero.
     */
    public static boolean isEqual(BigNumber a, BigNumber b) {
        if (a.size != b.size) return false;
        if (a.negative == true ^ b.negative == true) {
            if (!isZero(a) || !isZero(b))
                return false;
        }
        for (int i = 0; i < a.size; i++) {
            if (a.words[i] != b.words[i])
                return false;
        }
        return true;
    }

    /**
     * Splits the shift into whole words and leftover bits; a shift of at least size words leaves
     * zero. Example: {0, 0x10} shifted by 36 moves one word and 4 bits, giving {1} with size 1.
     */
    public static void shiftRight(BigNumber n, int numBits) throws CryptoException {
        if (numBits == 0)
            return;
        if (n.size > 768)
            throw new CryptoException(overflowMessage);

        int numWords = numBits >>> 5;
        int numShiftedBits = numBits & 0x1F;

        if (numWords >= n.size) {
            n.size = 1;
            n.words[0] = 0;
            return;
        }
        if (numShiftedBits == 0) {
            for (int i = 0; i < n.size - numWords; i++)
                n.words[i] = n.words[i + numWords];
            n.size = n.size - numWords;
        } else {
            for (int i = 0; i < n.size - numWords - 1; i++)
                n.words[i] = n.words[i + numWords] >>> numShiftedBits | n.words[i + numWords + 1] << (32 - numShiftedBits);
            n.words[n.size - numWords - 1] = n.words[n.size - 1] >>> numShiftedBits;
            // When the shifted top word empties, size drops one more; this can reach 0, which
            // isZero treats as zero.
            if (n.words[n.size - numWords - 1] == 0)
                n.size = n.size - numWords - 1;
            else n.size = n.size - numWords;
        }
    }

    /**
     * Exchanges the objects in slot 0 of two one-element arrays; modInverse uses it to make a
     * freshly computed temporary the current value and reuse the old object as the next temporary,
     * with no word copying.
     */
    public static void swap(BigNumber[] x, BigNumber[] y) {
        BigNumber z = x[0];
        x[0] = y[0];
        y[0] = z;
    }

    /**
     * index counts from 0, and a negative index reports false.
     */
    public static boolean isBitSet(BigNumber n, int index) {
        if (index < 0)
            return false;
        return (n.words[index >>> 5] & (1 << (index & 0x1F))) != 0;
    }

    /**
     * Copies all 768 words, so dest also matches src above its size.
     */
    public static void copyFrom(BigNumber dest, BigNumber src) {
        System.arraycopy(src.words, 0, dest.words, 0, 768);
        dest.size = src.size;
        dest.negative = src.negative;
    }

    /**
     * Finds the highest nonzero word and adds the bit position of its top set bit to 32 times its
     * index, counting the top word as unsigned. Example: {5} gives 3 and {0x80000000} gives 32.
     */
    public static int bitLength(BigNumber n) {
        int i = n.size - 1;
        while (i > 1 && n.words[i] == 0) i--;
        int weight = n.words[i];
        int res = i << 5;
        while (isGreater(weight, 0)) {
            weight >>>= 1;
            res++;
        }
        return res;

    }


    /**
     * Unsigned comparison: the signed result is flipped when exactly one operand has its top bit
     * set. Example: isGreater(0x80000000, 1) is true.
     */
    public static boolean isLess(int a, int b) {
        return (a < 0) ^ (a < b) ^ (b < 0);
    }

    public static boolean isGreater(int a, int b) {
        return (a < 0) ^ (a > b) ^ (b < 0);
    }

    // Binary extended Euclidean algorithm
    public static void modInverse(BigNumber a, BigNumber m, BigNumber invA, BigNumber gcd) throws CryptoException {
        if (m.size > 768 || a.size > 768)
            throw new CryptoException(overflowMessage);
        if (isZero(m) || isZero(a))
            throw new CryptoException(zeroDivisorMessage);
        BigNumber u = new BigNumber();
        BigNumber v = new BigNumber();
        BigNumber A = new BigNumber();
        BigNumber B = new BigNumber();
        BigNumber C = new BigNumber();
        BigNumber D = new BigNumber();
        BigNumber[] tempRef = new BigNumber[] { new BigNumber() };
        BigNumber[] C_ref = new BigNumber[] { new BigNumber() };
        BigNumber[] D_ref = new BigNumber[] { new BigNumber() };
        BigNumber[] A_ref = new BigNumber[] { new BigNumber() };
        BigNumber[] B_ref = new BigNumber[] { D };
        BigNumber[] factorRef = new BigNumber[1];
        // u starts as m and v as a; C, reached through factorRef, counts the common factors of two
        // by doubling. Example: m = 12, a = 8 gives u = 3, v = 2, C = 4.
        copyFrom(u, m);
        copyFrom(v, a);
        factorRef[0] = C;
        factorRef[0].size = 1;
        factorRef[0].words[0] = 1;
        // strip common factors of two
        while (isEven(u) && isEven(v)) {
            shiftRightOne(u);
            shiftRightOne(v);
            shiftLeftOne(factorRef[0]);
        }
        copyFrom(A, u);
        copyFrom(B, v);
        setZero(D_ref[0]);
        setZero(A_ref[0]);
        B_ref[0].size = 1;
        B_ref[0].words[0] = 1;
        while (true) {
            if (isEven(A)) {
                shiftRightOne(A);
                // When either coefficient is odd, adjusting by v and u first keeps the following
                // halvings exact.
                if (!isEven(C_ref[0]) || !isEven(D_ref[0])) {
                    subtract(C_ref[0], v, tempRef[0]);
                    swap(C_ref, tempRef);
                    shiftRightOne(C_ref[0]);
                    add(D_ref[0], u, tempRef[0]);
                    swap(D_ref, tempRef);
                    shiftRightOne(D_ref[0]);
                } else {
                    shiftRightOne(C_ref[0]);
                    shiftRightOne(D_ref[0]);
                }
            } else {
                while (isEven(B)) {
                    shiftRightOne(B);
                    if (!isEven(B_ref[0]) || !isEven(A_ref[0])) {
                        subtract(A_ref[0], v, tempRef[0]);
                        swap(A_ref, tempRef);
                        shiftRightOne(A_ref[0]);
                        add(B_ref[0], u, tempRef[0]);
                        swap(B_ref, tempRef);
                        shiftRightOne(B_ref[0]);
                    } else {
                        shiftRightOne(A_ref[0]);
                        shiftRightOne(B_ref[0]);
                    }
                }
                // add of two values with the sign flag set gives their difference, so the larger
                // of A and B is replaced by larger minus smaller, and its coefficient pair is
                // combined with the other pair in the same way.
                if (greaterThan(A, B) || isEqual(A, B)) {
                    add(A, B, A);
                    add(C_ref[0], A_ref[0], tempRef[0]);
                    swap(C_ref, tempRef);
                    add(D_ref[0], B_ref[0], tempRef[0]);
                    swap(D_ref, tempRef);
                } else {
                    add(B, A, B);
                    add(A_ref[0], C_ref[0], tempRef[0]);
                    swap(A_ref, tempRef);
                    add(B_ref[0], D_ref[0], tempRef[0]);
                    swap(B_ref, tempRef);
                }
                if (isZero(A)) {
                    // The product of the power of two and the final B goes into the temporary, the
                    // swap makes it the factor, and C is pointed at it, so invA receives that
                    // product and gcd receives the B_ref coefficient.
                    multiply(factorRef[0], B, tempRef[0]);
                    swap(factorRef, tempRef);
                    if (factorRef[0] != C)
                        C = factorRef[0];
                    // subtract with m is repeated until the coefficient's sign flag is set.
                    while (B_ref[0].negative == false) {
                        subtract(B_ref[0], m, tempRef[0]);
                        swap(tempRef, B_ref);
                    }
                    BigNumber aa = D;
                    if (D != B_ref[0])
                        aa = B_ref[0];
                    copyFrom(invA, C);
                    copyFrom(gcd, aa);
                    return;
                }
            }
        }
    }

    // Montgomery product of a and b modulo n over numWords words
    public static void montgomeryMultiply(BigNumber a, BigNumber b, BigNumber n, int nPrime, int numWords, BigNumber r) throws CryptoException {
        if ((a.size > 768) || (b.size > 768) || (n.size > 768) || numWords >= 768)
            throw new CryptoException(overflowMessage);
        if (isZero(n))
            throw new CryptoException(zeroDivisorMessage);
        // Clears the accumulator; r is written while a and b are read, so it must be a different
        // object from both.
        for (int i = 0; i < numWords + 1; i++) {
            r.words[i] = 0;
        }
        int b0 = b.words[0];
        int u = 0;
        for (int i = 0; i < numWords; i++) {
            int aw = a.words[i];
            // int arithmetic wraps mod 2^32, so u is the multiplier of n chosen from the low word
            // of r + a_i·b; that low word is dropped below, which keeps the value only if
            // n.words[0]·nPrime ≡ −1 mod 2^32.
            u = (aw * b0 + r.words[0]) * nPrime;
            long f1 = aw & 0xFFFFFFFFL;
            long product1 = (b.words[0] & 0xFFFFFFFFL) * f1;
            long f3 = u & 0xFFFFFFFFL;
            long product2 = (n.words[0] & 0xFFFFFFFFL) * f3;
            long loSum = (product1 & 0xFFFFFFFFL) + (product2 & 0xFFFFFFFFL);
            loSum += r.words[0] & 0xFFFFFFFFL;
            // The low word of the sum is discarded; the high halves plus its carry can pass 2^32,
            // so they are split into uprod and uHi for the next word.
            long carry = (loSum >>> 32) + (product1 >>> 32) + (product2 >>> 32);
            int uprod = (int) carry;
            int uHi = (int) (carry >>> 32);
            for (int j = 1; j < numWords; j++) {
                long product3 = (b.words[j] & 0xFFFFFFFFL) * f1;
                long product4 = (n.words[j] & 0xFFFFFFFFL) * f3;
                long sum = (product3 & 0xFFFFFFFFL) + (product4 & 0xFFFFFFFFL);
                sum += r.words[j] & 0xFFFFFFFFL;
                sum += uprod & 0xFFFFFFFFL;
                // Writing at j − 1 divides the running sum by 2^32 on every round.
                r.words[j - 1] = (int) sum;
                carry = (sum >>> 32) + (product3 >>> 32) + (product4 >>> 32);
                carry += uHi & 0xFFFFFFFFL;
                uprod = (int) carry;
                uHi = (int) (carry >>> 32);
            }
            long sum = r.words[numWords] & 0xFFFFFFFFL;
            sum += uprod & 0xFFFFFFFFL;
            r.words[numWords - 1] = (int) sum;
            r.words[numWords] = (int) ((sum >>> 32) + (uHi & 0xFFFFFFFFL));
        }
        r.size = numWords + 1;
        // Trimmed so greaterThan, which relies on the top used word being nonzero, compares
        // correctly; when r exceeds n, add with both flags set subtracts n once, and size is then
        // set to numWords.
        trim(r);
        if (greaterThan(r, n))
            add(r, n, r);
        r.size = numWords;
    }
}
