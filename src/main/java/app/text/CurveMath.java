package app.text;

import java.math.BigInteger;

/**
 * Elliptic-curve arithmetic over BigNumber values for the parameter sets of ParamSet: prime
 * curves y^2 = x^3 + ax + b (mode 24577) and binary curves y^2 + xy = x^3 + ax^2 + b over
 * GF(2^m) (mode 24578), whose field is given by its reduction polynomial (ParamSet.keyPart1). A
 * point at infinity is returned as coordinates of size 0. The work is done in
 * java.math.BigInteger, so the rounds (the parameter set's status) and scratch arguments that the
 * callers pass are not needed.
 */
public class CurveMath {

    public static BigInteger value(BigNumber n) {
        BigInteger v = BigInteger.ZERO;
        for (int i = n.size - 1; i >= 0; i--) {
            v = v.shiftLeft(32).or(BigInteger.valueOf(n.words[i] & 0xFFFFFFFFL));
        }
        // negative is set for values that are not negative
        return n.negative ? v : v.negate();
    }

    public static void set(BigNumber n, BigInteger v) {
        java.util.Arrays.fill(n.words, 0);
        n.negative = v.signum() >= 0;
        v = v.abs();
        int size = 0;
        while (v.signum() > 0) {
            n.words[size++] = v.intValue();
            v = v.shiftRight(32);
        }
        n.size = Math.max(size, 1);
    }

    public static void setPoint(BigInteger[] point, BigNumber x, BigNumber y) {
        if (point == null) {
            set(x, BigInteger.ZERO);
            set(y, BigInteger.ZERO);
            x.size = 0;
            y.size = 0;
        } else {
            set(x, point[0]);
            set(y, point[1]);
        }
    }

    /** The len low bytes of n, big-endian, zero-padded on the left. */
    public static byte[] toFixedBytes(BigNumber n, int len) {
        byte[] out = new byte[len];
        BigInteger v = value(n);
        for (int i = len - 1; i >= 0; i--) {
            out[i] = (byte) v.intValue();
            v = v.shiftRight(8);
        }
        return out;
    }

    public static boolean isZeroMod(BigNumber a, BigNumber m) {
        return value(a).mod(value(m)).signum() == 0;
    }

    // ---- prime fields -------------------------------------------------------------------------

    public static void modAdd(BigNumber a, BigNumber b, BigNumber m, BigNumber out) {
        set(out, value(a).add(value(b)).mod(value(m)));
    }

    public static void modSubtract(BigNumber a, BigNumber b, BigNumber m, BigNumber out) {
        set(out, value(a).subtract(value(b)).mod(value(m)));
    }

    public static void modMultiply(BigNumber a, BigNumber b, BigNumber m, BigNumber scratch1,
            BigNumber scratch2, int rounds, BigNumber out) {
        set(out, value(a).multiply(value(b)).mod(value(m)));
    }

    /** out = a / b modulo m; b must be invertible. */
    public static void modDivide(BigNumber a, BigNumber b, BigNumber m, BigNumber out) {
        BigInteger p = value(m);
        set(out, value(a).multiply(value(b).modInverse(p)).mod(p));
    }

    /** (outX, outY) = k * (x, y) on y^2 = x^3 + ax + b modulo p. */
    public static void ladderStep(BigNumber x, BigNumber y, BigNumber p, BigNumber a, BigNumber k,
            int rounds, BigNumber outX, BigNumber outY) {
        setPoint(multiplyPrime(new BigInteger[] {value(x), value(y)}, value(k), value(a), value(p)), outX, outY);
    }

    public static BigInteger[] multiplyPrime(BigInteger[] point, BigInteger k, BigInteger a, BigInteger p) {
        BigInteger[] r = null;
        for (int i = k.bitLength() - 1; i >= 0; i--) {
            r = addPrime(r, r, a, p);
            if (k.testBit(i)) {
                r = addPrime(r, point, a, p);
            }
        }
        return r;
    }

    /** The sum of two affine points, null standing for the point at infinity. */
    public static BigInteger[] addPrime(BigInteger[] s, BigInteger[] t, BigInteger a, BigInteger p) {
        if (s == null) {
            return t;
        }
        if (t == null) {
            return s;
        }
        BigInteger slope;
        if (s[0].subtract(t[0]).mod(p).signum() == 0) {
            if (s[1].add(t[1]).mod(p).signum() == 0) {
                return null;
            }
            slope = s[0].pow(2).multiply(BigInteger.valueOf(3)).add(a)
                    .multiply(s[1].shiftLeft(1).modInverse(p)).mod(p);
        } else {
            slope = t[1].subtract(s[1]).multiply(t[0].subtract(s[0]).modInverse(p)).mod(p);
        }
        BigInteger x = slope.pow(2).subtract(s[0]).subtract(t[0]).mod(p);
        return new BigInteger[] {x, slope.multiply(s[0].subtract(x)).subtract(s[1]).mod(p)};
    }

    // ---- binary fields ------------------------------------------------------------------------

    public static void binaryAdd(BigNumber a, BigNumber b, BigNumber m, BigNumber out) {
        set(out, value(a).xor(value(b)));
    }

    /** 0 when a and b are the same field element. */
    public static int binaryCompare(BigNumber a, BigNumber b, BigNumber m) {
        BigInteger poly = value(m);
        return reduce(value(a), poly).compareTo(reduce(value(b), poly));
    }

    public static void binaryMultiply(BigNumber a, BigNumber b, BigNumber m, int rounds, BigNumber scratch,
            BigNumber out) {
        set(out, multiplyBinary(value(a), value(b), value(m)));
    }

    public static void binarySquare(BigNumber a, BigNumber m, int rounds, BigNumber out) {
        BigInteger v = value(a);
        set(out, multiplyBinary(v, v, value(m)));
    }

    /** out = a / b in GF(2^m); b must not be 0. */
    public static void binaryDivide(BigNumber a, BigNumber b, BigNumber m, BigNumber out) {
        BigInteger poly = value(m);
        set(out, multiplyBinary(value(a), inverseBinary(value(b), poly), poly));
    }

    /** (outX, outY) = k * (x, y) on y^2 + xy = x^3 + ax^2 + b over the field of poly. */
    public static void ladderStepFull(BigNumber x, BigNumber y, BigNumber a, BigNumber b, BigNumber poly,
            BigNumber k, int rounds, BigNumber outX, BigNumber outY) {
        BigInteger f = value(poly);
        BigInteger[] point = {reduce(value(x), f), reduce(value(y), f)};
        BigInteger[] r = null;
        BigInteger scalar = value(k);
        for (int i = scalar.bitLength() - 1; i >= 0; i--) {
            r = addBinary(r, r, value(a), f);
            if (scalar.testBit(i)) {
                r = addBinary(r, point, value(a), f);
            }
        }
        setPoint(r, outX, outY);
    }

    public static BigInteger[] addBinary(BigInteger[] s, BigInteger[] t, BigInteger a, BigInteger f) {
        if (s == null) {
            return t;
        }
        if (t == null) {
            return s;
        }
        BigInteger slope;
        if (s[0].equals(t[0])) {
            // the same x: t is s or its negative (x, x + y)
            if (!s[1].equals(t[1]) || s[0].signum() == 0) {
                return null;
            }
            slope = s[0].xor(multiplyBinary(s[1], inverseBinary(s[0], f), f));
            BigInteger x = multiplyBinary(slope, slope, f).xor(slope).xor(a);
            BigInteger y = multiplyBinary(s[0], s[0], f).xor(multiplyBinary(slope.xor(BigInteger.ONE), x, f));
            return new BigInteger[] {x, y};
        }
        slope = multiplyBinary(s[1].xor(t[1]), inverseBinary(s[0].xor(t[0]), f), f);
        BigInteger x = multiplyBinary(slope, slope, f).xor(slope).xor(s[0]).xor(t[0]).xor(a);
        BigInteger y = multiplyBinary(slope, s[0].xor(x), f).xor(x).xor(s[1]);
        return new BigInteger[] {x, y};
    }

    public static BigInteger reduce(BigInteger v, BigInteger f) {
        int degree = f.bitLength() - 1;
        while (v.bitLength() - 1 >= degree) {
            v = v.xor(f.shiftLeft(v.bitLength() - 1 - degree));
        }
        return v;
    }

    public static BigInteger multiplyBinary(BigInteger a, BigInteger b, BigInteger f) {
        BigInteger product = BigInteger.ZERO;
        for (int i = b.bitLength() - 1; i >= 0; i--) {
            product = product.shiftLeft(1);
            if (b.testBit(i)) {
                product = product.xor(a);
            }
        }
        return reduce(product, f);
    }

    /** The inverse in GF(2)[x] / f, by the extended Euclidean algorithm. */
    public static BigInteger inverseBinary(BigInteger a, BigInteger f) {
        BigInteger u = reduce(a, f);
        BigInteger v = f;
        BigInteger g1 = BigInteger.ONE;
        BigInteger g2 = BigInteger.ZERO;
        if (u.signum() == 0) {
            throw new ArithmeticException();
        }
        while (u.bitLength() > 1) {
            int shift = u.bitLength() - v.bitLength();
            if (shift < 0) {
                BigInteger t = u;
                u = v;
                v = t;
                t = g1;
                g1 = g2;
                g2 = t;
                shift = -shift;
            }
            u = u.xor(v.shiftLeft(shift));
            g1 = g1.xor(g2.shiftLeft(shift));
        }
        return reduce(g1, f);
    }
}
