package app.text;

import java.math.BigInteger;

/**
 * Checks and encodings of curve points for KeyParams and ParamSet: whether a point lies on its
 * curve, a point from its x and the sign bit of a compressed encoding, and the reduction
 * polynomial x^m + x^k3 + x^k2 + x^k1 + 1 of a binary field (a trinomial when k2 and k3 are 0).
 * Prime and binary curves are those of CurveMath, whose arithmetic this uses; rounds is not needed.
 */
public class BitCodec2 {

    /** -1, 0 or 1 as a is below, equal to or above b. */
    public static int compareMod(BigNumber a, BigNumber b, BigNumber m) {
        return Integer.signum(CurveMath.value(a).compareTo(CurveMath.value(b)));
    }

    /** Whether y^2 = x^3 + ax + b modulo p. */
    public static boolean verifyPair(BigNumber x, BigNumber y, BigNumber a, BigNumber b, BigNumber p, int rounds) {
        BigInteger vx = CurveMath.value(x);
        BigInteger vy = CurveMath.value(y);
        return vy.pow(2).subtract(vx.pow(3)).subtract(CurveMath.value(a).multiply(vx)).subtract(CurveMath.value(b))
                .mod(CurveMath.value(p)).signum() == 0;
    }

    /** Whether y^2 + xy = x^3 + ax^2 + b in the field of poly. */
    public static boolean verifyPairAlt(BigNumber x, BigNumber y, BigNumber a, BigNumber b, BigNumber poly,
            int rounds) {
        BigInteger f = CurveMath.value(poly);
        BigInteger vx = CurveMath.reduce(CurveMath.value(x), f);
        BigInteger vy = CurveMath.reduce(CurveMath.value(y), f);
        BigInteger xx = CurveMath.multiplyBinary(vx, vx, f);
        BigInteger left = CurveMath.multiplyBinary(vy, vy.xor(vx), f);
        BigInteger right = CurveMath.multiplyBinary(xx, vx.xor(CurveMath.value(a)), f).xor(CurveMath.value(b));
        return left.equals(CurveMath.reduce(right, f));
    }

    /** out = y of the point with this x on the prime curve, its low bit being sign; false when none. */
    public static boolean verifyBlockA(int sign, BigNumber x, BigNumber a, BigNumber b, BigNumber p, int rounds,
            BigNumber out) {
        BigInteger prime = CurveMath.value(p);
        BigInteger vx = CurveMath.value(x);
        BigInteger y = squareRoot(vx.pow(3).add(CurveMath.value(a).multiply(vx)).add(CurveMath.value(b)).mod(prime),
                prime);
        if (y == null) {
            return false;
        }
        if ((y.testBit(0) ? 1 : 0) != sign) {
            y = prime.subtract(y).mod(prime);
        }
        CurveMath.set(out, y);
        return true;
    }

    /** The square root of v modulo an odd prime p (Tonelli-Shanks), or null when there is none. */
    public static BigInteger squareRoot(BigInteger v, BigInteger p) {
        if (v.signum() == 0) {
            return v;
        }
        BigInteger half = p.subtract(BigInteger.ONE).shiftRight(1);
        if (!v.modPow(half, p).equals(BigInteger.ONE)) {
            return null;
        }
        BigInteger q = p.subtract(BigInteger.ONE);
        int s = q.getLowestSetBit();
        q = q.shiftRight(s);
        BigInteger z = BigInteger.valueOf(2);
        while (z.modPow(half, p).equals(BigInteger.ONE)) {
            z = z.add(BigInteger.ONE);
        }
        BigInteger c = z.modPow(q, p);
        BigInteger r = v.modPow(q.add(BigInteger.ONE).shiftRight(1), p);
        BigInteger t = v.modPow(q, p);
        while (!t.equals(BigInteger.ONE)) {
            int i = 0;
            for (BigInteger u = t; !u.equals(BigInteger.ONE); u = u.multiply(u).mod(p)) {
                i++;
            }
            BigInteger step = c.modPow(BigInteger.ONE.shiftLeft(s - i - 1), p);
            r = r.multiply(step).mod(p);
            c = step.multiply(step).mod(p);
            t = t.multiply(c).mod(p);
            s = i;
        }
        return r;
    }

    /**
     * out = y of the point with this x on the binary curve, the low bit of y / x being sign
     * (SEC 1, 2.3.4); false when there is none. The field degree must be odd, as in every
     * predefined set.
     */
    public static boolean verifyBlock(int sign, BigNumber x, BigNumber a, BigNumber b, BigNumber poly, int rounds,
            BigNumber out) {
        BigInteger f = CurveMath.value(poly);
        int m = f.bitLength() - 1;
        BigInteger vx = CurveMath.reduce(CurveMath.value(x), f);
        BigInteger vb = CurveMath.reduce(CurveMath.value(b), f);
        if (vx.signum() == 0) {
            for (int i = 1; i < m; i++) {
                vb = CurveMath.multiplyBinary(vb, vb, f);
            }
            CurveMath.set(out, vb);
            return true;
        }
        BigInteger inverse = CurveMath.inverseBinary(vx, f);
        BigInteger beta = vx.xor(CurveMath.value(a))
                .xor(CurveMath.multiplyBinary(vb, CurveMath.multiplyBinary(inverse, inverse, f), f));
        beta = CurveMath.reduce(beta, f);
        // half-trace: z^2 + z = beta
        BigInteger z = beta;
        BigInteger power = beta;
        for (int i = 1; i <= (m - 1) / 2; i++) {
            power = CurveMath.multiplyBinary(power, power, f);
            power = CurveMath.multiplyBinary(power, power, f);
            z = z.xor(power);
        }
        if (!CurveMath.multiplyBinary(z, z, f).xor(z).equals(beta)) {
            return false;
        }
        if ((z.testBit(0) ? 1 : 0) != sign) {
            z = z.xor(BigInteger.ONE);
        }
        CurveMath.set(out, CurveMath.multiplyBinary(vx, z, f));
        return true;
    }

    /** The sign bit of a compressed binary-curve point: the low bit of y / x, or 0 when x is 0. */
    public static int modExpSign(BigNumber x, BigNumber y, BigNumber poly, int rounds) {
        BigInteger f = CurveMath.value(poly);
        BigInteger vx = CurveMath.reduce(CurveMath.value(x), f);
        if (vx.signum() == 0) {
            return 0;
        }
        return CurveMath.multiplyBinary(CurveMath.value(y), CurveMath.inverseBinary(vx, f), f).testBit(0) ? 1 : 0;
    }

    /** n = x^m + x^k3 + x^k2 + x^k1 + 1, leaving out the exponents that are 0. */
    public static void initBits(BigNumber n, int m, int k1, int k2, int k3) {
        BigInteger v = BigInteger.ONE.setBit(m);
        for (int k : new int[] {k1, k2, k3}) {
            if (k > 0) {
                v = v.setBit(k);
            }
        }
        CurveMath.set(n, v);
    }

    /** The exponents of n as initBits takes them: m, then the middle ones from the lowest, 0 past the last. */
    public static void readParams(BigNumber n, int[] m, int[] k1, int[] k2, int[] k3) {
        BigInteger v = CurveMath.value(n);
        int[][] middle = {k1, k2, k3};
        int found = 0;
        m[0] = v.bitLength() - 1;
        for (int i = 1; i < m[0]; i++) {
            if (v.testBit(i) && found < 3) {
                middle[found++][0] = i;
            }
        }
        while (found < 3) {
            middle[found++][0] = 0;
        }
    }
}
