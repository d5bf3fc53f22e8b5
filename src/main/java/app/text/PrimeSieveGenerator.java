/*
 * Yields prime candidates of the form start + k*step up to limit by sieving windows of at most
 * 32768 values against a table of small primes. The constructor fills the table and sieves the
 * first window. nextCandidate returns unmarked values one at a time, moves to the next window when
 * one is used up, and returns null once past limit. Survivors are only free of the sieved small
 * factors and are not tested further.
 */
package app.text;

import java.math.BigInteger;

public class PrimeSieveGenerator {

    public int[] smallPrimes;

    public int cursor;

    public BigInteger start, limit, step;

    public boolean[] sieve;

    public PrimeSieveGenerator(final BigInteger min, final BigInteger max, 
      final BigInteger increment) throws CryptoException {

        smallPrimes = new int[3511];

        this.start = min;
        this.limit = max;
        this.step = increment;
        this.cursor = 0;

        // Entry 0 is 1, which markComposites skips because step mod 1 is always zero, giving it an
        // inverse of 0.
        smallPrimes[0] = 1;

        int numOfPrimes = 1;
        int maxPrimes = 1;

        // Odd primes by trial division; at most the first 53 odd primes are tried
        for (int i = 3; i <= 32719; i += 2) {

            int j;

            // Trial division uses at most indices 1 to 53, which is enough here because any
            // composite up to 32719 has a prime factor of at most 181.
            for (j = 1; j < maxPrimes && i % smallPrimes[j] != 0; j++) {}

            if (j == maxPrimes) {
                smallPrimes[numOfPrimes] = i;

                maxPrimes = 54;
                if (54 >= numOfPrimes) {
                    maxPrimes = numOfPrimes;
                }

                numOfPrimes++;
            }
        }

        markComposites();
    }

    public void markComposites() throws CryptoException {

        if (step.equals(BigInteger.ZERO)) {
            throw new CryptoException(IntFormatter
             .xorDecodeSubstring("", 0, 26, 74));

        }

        // The window size is the count of remaining candidates, capped at 32768; for example,
        // start 101, limit 200 and step 2 give 99/2 + 1 = 50.
        int listSize
         = limit.subtract(start).divide(step).add(BigInteger.ONE).min(BigInteger.valueOf(32768)).intValue();

        // At most 32768 candidates per sieve window
        final int maxCount = 32768;
        if (listSize >= maxCount) {
            listSize = maxCount;
        }

        sieve = new boolean[listSize];

        for (int i = 0; i < smallPrimes.length; i++) {

            // A step that the prime divides has no inverse; 0 skips that prime, as it does 1
            final BigInteger modInv = step.mod(BigInteger.valueOf(smallPrimes[i])).signum() == 0
             ? BigInteger.ZERO : step.modInverse(BigInteger.valueOf(smallPrimes[i]));

            // Weed out multiples of smallPrimes[i] in O(sieve.length/smallPrimes[i]) time
            if (modInv.intValue() > 0) {

                // f1M and the inverse give the first index k at which start + k*step is divisible
                // by the prime. For example, start 101, step 2 and prime 3 give f1M = 3 - 2 = 1,
                // inverse 2 and k = 2, and 101 + 4 = 105. When start is already a multiple, f1M
                // equals the prime and k becomes 0.
                final int f1M = smallPrimes[i] - start
                 .mod(BigInteger.valueOf(smallPrimes[i])).intValue();

                // Both factors are below 32720, so the int product cannot overflow.
                final int startIncrement
                 = modInv.intValue() * f1M % smallPrimes[i];

                int inc = startIncrement;

                int limbsNeeded = (start.bitLength() + 31) / 32;

                boolean startVal;
                // The first multiple can be the prime itself only when start fits in 32 bits; that
                // index is skipped so the prime is not marked.
                if (limbsNeeded <= 1
                 && start.add(step.multiply(BigInteger.valueOf(inc)))
                  .intValue() == smallPrimes[i]) {
                    startVal = true;
                } else {
                    startVal = false;
                }

                // The small prime itself stays a candidate
                if (startVal) {
                    inc += smallPrimes[i];
                }

                while (inc < sieve.length) {
                    this.sieve[inc] = true;
                    inc += smallPrimes[i];
                }
            }
        }
    }

    public BigInteger nextCandidate() throws CryptoException {

        int cursor = this.cursor;
        // A true entry marks a candidate with a small factor and is skipped.
        while (cursor < sieve.length && sieve[cursor] == true) {
            cursor++;
        }

        this.cursor = cursor;

        if (this.cursor == sieve.length) {

            // Exhausted all values in this array, get more
            start = start.add(step.multiply(BigInteger.valueOf(sieve.length)));

            if (start.compareTo(limit) > 0) {
                return null;
            }

            this.cursor = 0;
            markComposites();
            return nextCandidate();
        }

        // The cursor is post-incremented, so the next call resumes after the returned candidate.
        return start
         .add(step.multiply(BigInteger.valueOf(this.cursor++)));
    }
}
