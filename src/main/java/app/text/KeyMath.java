package app.text;

import java.math.BigInteger;

/**
 * The curve arithmetic of X25519, Ed25519, X448 and Ed448 (RFC 7748, RFC 8032). The method names
 * are the ones the callers use (EdwardsKeyCipher, KeyParams, CryptoTables); each comment says what
 * the method computes.
 *
 * Curve25519: a field element is a CipherParams whose ten fields, in declaration order, hold the
 * limbs of 26, 25, 26, ... bits; an Ed25519 point is a DigestSet (X, Y, Z, T) or a Triad (X, Y, Z);
 * scalars are 32-byte little-endian values reduced modulo the group order.
 *
 * Curve448: a field element is an int[16] of 28-bit limbs, kept below 2^28 + 1 by every operation
 * (residue makes it canonical). An Ed448 point is a WordBuffers on the curve itself (a = 1: X, Y,
 * Z, and T = D * E), or a WorkingState on its twisted form (a = -1, d - 1), which setBuffers
 * reaches through the 2-isogeny (x, y) -> (2xy / (y^2 - x^2), (x^2 + y^2) / (2 - x^2 - y^2)).
 * CryptoTables holds the base point's tables for both forms. Scalars are int[14] of 32-bit words.
 */
public class KeyMath {

    public static final BigInteger TWO = BigInteger.valueOf(2);

    public static final BigInteger P25519 = TWO.pow(255).subtract(BigInteger.valueOf(19));

    public static final BigInteger L25519 =
            TWO.pow(252).add(new BigInteger("27742317777372353535851937790883648493"));

    public static final BigInteger D25519 = BigInteger.valueOf(-121665)
            .multiply(BigInteger.valueOf(121666).modInverse(P25519)).mod(P25519);

    public static final BigInteger SQRT_MINUS_ONE =
            TWO.modPow(P25519.subtract(BigInteger.ONE).shiftRight(2), P25519);

    public static final BigInteger P448 = TWO.pow(448).subtract(TWO.pow(224)).subtract(BigInteger.ONE);

    public static final BigInteger L448 = TWO.pow(446)
            .subtract(new BigInteger("13818066809895115352007386748515426880336692474882178609894547503885"));

    /** The Ed448 base point (RFC 8032, 5.2). */
    public static final BigInteger BASE448_X = new BigInteger("224580040295924300187604334099896036246789641632"
            + "564134246125461686950415467406032909029192869357953282578032075146446173674602635247710");

    public static final BigInteger BASE448_Y = new BigInteger("298819210078481492676017930443930673437544040154"
            + "080242095928241372331506189835876003536878655418784733982303233503462500531545062832660");

    /** d of Ed448, and 2 * (d - 1) of its twisted form. */
    public static final int[] D448 = field448(BigInteger.valueOf(-39081));

    public static final int[] TWISTED_2D = field448(BigInteger.valueOf(-2 * 39082));

    /** The Ed25519 base point (x, y, 1, xy), y = 4/5 with x even. */
    public static final BigInteger[] BASE25519 = decode25519(BigInteger.valueOf(4)
            .multiply(BigInteger.valueOf(5).modInverse(P25519)).mod(P25519), 0);

    public static final int MASK28 = 0xFFFFFFF;

    // ---- X25519 and X448 (RFC 7748) -----------------------------------------------------------

    /** out = X25519(k, u): the scalar is clamped and the top bit of u is ignored. */
    public static void scalarMult25519(byte[] k, byte[] u, byte[] out) {
        byte[] scalar = new byte[32];
        System.arraycopy(k, 0, scalar, 0, 32);
        scalar[0] &= (byte) 0xF8;
        scalar[31] = (byte) ((scalar[31] & 0x7F) | 0x40);
        byte[] point = new byte[32];
        System.arraycopy(u, 0, point, 0, 32);
        point[31] &= 0x7F;
        writeLittleEndian(ladder(littleEndian(scalar, 0, 32), littleEndian(point, 0, 32), P25519, 121665, 255),
                out, 0, 32);
    }

    /** out = X448(k, u): the scalar is clamped. */
    public static void scalarMult448(byte[] k, byte[] u, byte[] out) {
        byte[] scalar = new byte[56];
        System.arraycopy(k, 0, scalar, 0, 56);
        scalar[0] &= (byte) 0xFC;
        scalar[55] |= (byte) 0x80;
        writeLittleEndian(ladder(littleEndian(scalar, 0, 56), littleEndian(u, 0, 56), P448, 39081, 448),
                out, 0, 56);
    }

    /** The Montgomery ladder of RFC 7748, section 5. */
    public static BigInteger ladder(BigInteger k, BigInteger u, BigInteger p, int a24, int bits) {
        BigInteger x1 = u.mod(p);
        BigInteger x2 = BigInteger.ONE;
        BigInteger z2 = BigInteger.ZERO;
        BigInteger x3 = x1;
        BigInteger z3 = BigInteger.ONE;
        BigInteger a = BigInteger.valueOf(a24);
        boolean swap = false;
        for (int t = bits - 1; t >= 0; t--) {
            boolean bit = k.testBit(t);
            if (swap ^ bit) {
                BigInteger x = x2;
                x2 = x3;
                x3 = x;
                BigInteger z = z2;
                z2 = z3;
                z3 = z;
            }
            swap = bit;
            BigInteger sumA = x2.add(z2);
            BigInteger squareA = sumA.multiply(sumA).mod(p);
            BigInteger diffB = x2.subtract(z2);
            BigInteger squareB = diffB.multiply(diffB).mod(p);
            BigInteger e = squareA.subtract(squareB);
            BigInteger da = x3.subtract(z3).multiply(sumA).mod(p);
            BigInteger cb = x3.add(z3).multiply(diffB).mod(p);
            x3 = da.add(cb).pow(2).mod(p);
            z3 = x1.multiply(da.subtract(cb).pow(2)).mod(p);
            x2 = squareA.multiply(squareB).mod(p);
            z2 = e.multiply(squareA.add(a.multiply(e))).mod(p);
        }
        if (swap) {
            x2 = x3;
            z2 = z3;
        }
        return x2.multiply(z2.modPow(p.subtract(TWO), p)).mod(p);
    }

    // ---- Ed25519 ------------------------------------------------------------------------------

    /** h = a * B, a a 32-byte little-endian scalar. */
    public static void decodePoint(DigestSet h, byte[] a) {
        store(h, multiply25519(BASE25519, littleEndian(a, 0, 32)));
    }

    /** Writes the 32-byte encoding of h at the start of out. */
    public static void encodePoint(byte[] out, DigestSet h) {
        encode25519(out, fe(h.first), fe(h.second), fe(h.third));
    }

    /** Writes the 32-byte encoding of r at the start of out. */
    public static void encodeScalar(byte[] out, Triad r) {
        encode25519(out, fe(r.first), fe(r.second), fe(r.third));
    }

    /** Decodes a 32-byte point into h; false when the bytes are no point of the curve. */
    public static boolean decodePointValid(DigestSet h, byte[] a) {
        BigInteger y = littleEndian(a, 0, 32);
        int sign = y.testBit(255) ? 1 : 0;
        y = y.clearBit(255);
        if (y.compareTo(P25519) >= 0) {
            return false;
        }
        BigInteger[] point = decode25519(y, sign);
        if (point == null) {
            return false;
        }
        store(h, point);
        return true;
    }

    /** r = s * B - h * A, with h and s the first 32 bytes of their arrays, little-endian. */
    public static void reduceChallenge(Triad r, byte[] h, DigestSet a, byte[] s) {
        BigInteger[] negated = multiply25519(load(a), littleEndian(h, 0, 32));
        negated[0] = P25519.subtract(negated[0]);
        negated[3] = P25519.subtract(negated[3]);
        BigInteger[] sum = add25519(multiply25519(BASE25519, littleEndian(s, 0, 32)), negated);
        fe(r.first, sum[0]);
        fe(r.second, sum[1]);
        fe(r.third, sum[2]);
    }

    /** Reduces the little-endian value of s modulo the group order into s[0..32), zeroing the rest. */
    public static void clampScalar(byte[] s) {
        BigInteger v = littleEndian(s, 0, s.length).mod(L25519);
        java.util.Arrays.fill(s, (byte) 0);
        writeLittleEndian(v, s, 0, 32);
    }

    /** out[off..off+32) = (a * b + c) mod the group order, each the first 32 bytes of its array. */
    public static void computeResponse(byte[] out, int off, byte[] a, byte[] b, byte[] c) {
        BigInteger v = littleEndian(a, 0, 32).multiply(littleEndian(b, 0, 32)).add(littleEndian(c, 0, 32));
        writeLittleEndian(v.mod(L25519), out, off, 32);
    }

    /** x from y (RFC 8032, 5.1.3), as (x, y, 1, xy); null when there is none. */
    public static BigInteger[] decode25519(BigInteger y, int sign) {
        BigInteger yy = y.multiply(y).mod(P25519);
        BigInteger u = yy.subtract(BigInteger.ONE);
        BigInteger v = D25519.multiply(yy).add(BigInteger.ONE);
        BigInteger w = u.multiply(v.modInverse(P25519)).mod(P25519);
        BigInteger x = w.modPow(P25519.add(BigInteger.valueOf(3)).shiftRight(3), P25519);
        if (!x.multiply(x).mod(P25519).equals(w)) {
            x = x.multiply(SQRT_MINUS_ONE).mod(P25519);
            if (!x.multiply(x).mod(P25519).equals(w)) {
                return null;
            }
        }
        if (x.signum() == 0 && sign == 1) {
            return null;
        }
        if ((x.testBit(0) ? 1 : 0) != sign) {
            x = P25519.subtract(x);
        }
        return new BigInteger[] {x, y, BigInteger.ONE, x.multiply(y).mod(P25519)};
    }

    public static void encode25519(byte[] out, BigInteger x, BigInteger y, BigInteger z) {
        BigInteger inverse = z.modInverse(P25519);
        x = x.multiply(inverse).mod(P25519);
        y = y.multiply(inverse).mod(P25519);
        writeLittleEndian(x.testBit(0) ? y.setBit(255) : y, out, 0, 32);
    }

    /** The sum of two points in extended coordinates (a = -1, complete for Ed25519). */
    public static BigInteger[] add25519(BigInteger[] p, BigInteger[] q) {
        BigInteger a = p[1].subtract(p[0]).multiply(q[1].subtract(q[0])).mod(P25519);
        BigInteger b = p[1].add(p[0]).multiply(q[1].add(q[0])).mod(P25519);
        BigInteger c = p[3].multiply(q[3]).mod(P25519).multiply(D25519).shiftLeft(1).mod(P25519);
        BigInteger d = p[2].multiply(q[2]).shiftLeft(1).mod(P25519);
        BigInteger e = b.subtract(a);
        BigInteger f = d.subtract(c);
        BigInteger g = d.add(c);
        BigInteger h = b.add(a);
        return new BigInteger[] {e.multiply(f).mod(P25519), g.multiply(h).mod(P25519),
                f.multiply(g).mod(P25519), e.multiply(h).mod(P25519)};
    }

    public static BigInteger[] multiply25519(BigInteger[] p, BigInteger k) {
        BigInteger[] r = {BigInteger.ZERO, BigInteger.ONE, BigInteger.ONE, BigInteger.ZERO};
        for (int i = k.bitLength() - 1; i >= 0; i--) {
            r = add25519(r, r);
            if (k.testBit(i)) {
                r = add25519(r, p);
            }
        }
        return r;
    }

    public static BigInteger[] load(DigestSet h) {
        return new BigInteger[] {fe(h.first), fe(h.second), fe(h.third), fe(h.fourth)};
    }

    public static void store(DigestSet h, BigInteger[] point) {
        fe(h.first, point[0]);
        fe(h.second, point[1]);
        fe(h.third, point[2]);
        fe(h.fourth, point[3]);
    }

    /** The value of a Curve25519 field element. */
    public static BigInteger fe(CipherParams c) {
        int[] limbs = {c.iterations, c.keySizeStep, c.minKeySize, c.maxKeySize, c.minIvSize,
                c.maxIvSize, c.saltSize, c.tagSize, c.blockSize, c.rounds};
        BigInteger v = BigInteger.valueOf(limbs[9]);
        for (int i = 8; i >= 0; i--) {
            v = v.shiftLeft((i & 1) == 0 ? 26 : 25).add(BigInteger.valueOf(limbs[i]));
        }
        return v;
    }

    /** Stores v modulo p in the limbs of c. */
    public static void fe(CipherParams c, BigInteger v) {
        v = v.mod(P25519);
        int[] limbs = new int[10];
        for (int i = 0; i < 10; i++) {
            int bits = (i & 1) == 0 ? 26 : 25;
            limbs[i] = v.intValue() & ((1 << bits) - 1);
            v = v.shiftRight(bits);
        }
        c.iterations = limbs[0];
        c.keySizeStep = limbs[1];
        c.minKeySize = limbs[2];
        c.maxKeySize = limbs[3];
        c.minIvSize = limbs[4];
        c.maxIvSize = limbs[5];
        c.saltSize = limbs[6];
        c.tagSize = limbs[7];
        c.blockSize = limbs[8];
        c.rounds = limbs[9];
    }

    // ---- Curve448 field -----------------------------------------------------------------------

    /** out = a * b (the name is the callers'). */
    public static void add(int[] out, int[] a, int[] b) {
        multiply448(out, a, b);
    }

    /** out = a + b (the name is the callers'). */
    public static void mul(int[] out, int[] a, int[] b) {
        add448(out, a, b);
    }

    /** out = a - b. */
    public static void subtract(int[] out, int[] a, int[] b) {
        subtract448(out, a, b);
    }

    /** out = 1 / a, or 0 when a is 0. */
    public static void add(int[] out, int[] a) {
        BigInteger v = value448(a);
        set448(out, v.signum() == 0 ? v : v.modInverse(P448));
    }

    /** Copies a field element. */
    public static void mul(int[] out, int[] a) {
        System.arraycopy(a, 0, out, 0, 16);
    }

    /** Sets x to 1. */
    public static void square(int[] x) {
        java.util.Arrays.fill(x, 0);
        x[0] = 1;
    }

    /** Makes x canonical (below p). */
    public static void residue(int[] x) {
        set448(x, value448(x));
    }

    /** 1 when x is 0 modulo p, else 0. */
    public static int verify(int[] x) {
        return value448(x).signum() == 0 ? 1 : 0;
    }

    public static void multiply448(int[] out, int[] a, int[] b) {
        long[] c = new long[32];
        for (int i = 0; i < 16; i++) {
            long ai = a[i];
            for (int j = 0; j < 16; j++) {
                c[i + j] += ai * b[j];
            }
        }
        // 2^448 = 2^224 + 1 modulo p
        for (int k = 31; k >= 16; k--) {
            c[k - 8] += c[k];
            c[k - 16] += c[k];
        }
        carry448(c, out);
    }

    public static void add448(int[] out, int[] a, int[] b) {
        long[] c = new long[16];
        for (int i = 0; i < 16; i++) {
            c[i] = (long) a[i] + b[i];
        }
        carry448(c, out);
    }

    /** a - b + 2p, so that no limb goes below 0. */
    public static void subtract448(int[] out, int[] a, int[] b) {
        long[] c = new long[16];
        for (int i = 0; i < 16; i++) {
            c[i] = (long) a[i] - b[i] + (i == 8 ? 0x1FFFFFFCL : 0x1FFFFFFEL);
        }
        carry448(c, out);
    }

    public static void carry448(long[] c, int[] out) {
        for (int pass = 0; pass < 2; pass++) {
            long carry = 0;
            for (int i = 0; i < 16; i++) {
                c[i] += carry;
                carry = c[i] >> 28;
                c[i] &= MASK28;
            }
            c[0] += carry;
            c[8] += carry;
        }
        for (int i = 0; i < 16; i++) {
            out[i] = (int) c[i];
        }
    }

    public static BigInteger value448(int[] x) {
        BigInteger v = BigInteger.ZERO;
        for (int i = 15; i >= 0; i--) {
            v = v.shiftLeft(28).add(BigInteger.valueOf(x[i] & 0xFFFFFFFFL));
        }
        return v.mod(P448);
    }

    public static void set448(int[] x, BigInteger v) {
        v = v.mod(P448);
        for (int i = 0; i < 16; i++) {
            x[i] = v.intValue() & MASK28;
            v = v.shiftRight(28);
        }
    }

    public static int[] field448(BigInteger v) {
        int[] x = new int[16];
        set448(x, v);
        return x;
    }

    // ---- Ed448 on the curve (WordBuffers) -----------------------------------------------------

    /** s.words and s.roundKeys = x and y of the base point. */
    public static void init(IntBlockState s) {
        set448(s.words, BASE448_X);
        set448(s.roundKeys, BASE448_Y);
    }

    /** Copies a point. */
    public static void mul(WordBuffers out, WordBuffers p) {
        mul(out.wordsA, p.wordsA);
        mul(out.wordsB, p.wordsB);
        mul(out.wordsC, p.wordsC);
        mul(out.wordsD, p.wordsD);
        mul(out.wordsE, p.wordsE);
    }

    /** out = k * B, from the powers of two of the base point in CryptoTables.encTables. */
    public static void loadWords(WordBuffers out, int[] k) throws CryptoException {
        CryptoTables.initSharedState();
        CryptoTables.initDecTables();
        WordBuffers[] powers = CryptoTables.encTables;
        WordBuffers r = new WordBuffers();
        square(r.wordsB);
        square(r.wordsC);
        square(r.wordsE);
        for (int bit = 0; bit < powers.length && bit < 32 * k.length; bit++) {
            if ((k[bit >>> 5] >>> (bit & 31) & 1) != 0) {
                addPoint448(r, powers[bit]);
            }
        }
        mul(out, r);
    }

    /** r = r + q (a = 1, complete for Ed448). */
    public static void addPoint448(WordBuffers r, WordBuffers q) {
        int[] a = new int[16];
        int[] b = new int[16];
        int[] c = new int[16];
        int[] d = new int[16];
        int[] e = new int[16];
        int[] t = new int[16];
        multiply448(a, r.wordsA, q.wordsA);
        multiply448(b, r.wordsB, q.wordsB);
        multiply448(c, r.wordsD, r.wordsE);
        multiply448(t, q.wordsD, q.wordsE);
        multiply448(c, c, t);
        multiply448(c, c, D448);
        multiply448(d, r.wordsC, q.wordsC);
        add448(e, r.wordsA, r.wordsB);
        add448(t, q.wordsA, q.wordsB);
        multiply448(e, e, t);
        subtract448(e, e, a);
        subtract448(e, e, b);
        int[] f = new int[16];
        int[] g = new int[16];
        subtract448(f, d, c);
        add448(g, d, c);
        subtract448(r.wordsE, b, a);
        multiply448(r.wordsA, e, f);
        multiply448(r.wordsB, g, r.wordsE);
        multiply448(r.wordsC, f, g);
        mul(r.wordsD, e);
    }

    /** Writes the 57-byte encoding of p at the start of out. */
    public static void encodePoint448(byte[] out, WordBuffers p) {
        BigInteger inverse = value448(p.wordsC).modInverse(P448);
        BigInteger x = value448(p.wordsA).multiply(inverse).mod(P448);
        BigInteger y = value448(p.wordsB).multiply(inverse).mod(P448);
        writeLittleEndian(y, out, 0, 56);
        out[56] = (byte) (x.testBit(0) ? 0x80 : 0);
    }

    /** Decodes the 57-byte point at the start of b into p; false when it is no point. */
    public static boolean decodePointValid448(WordBuffers p, byte[] b) {
        if ((b[56] & 0x7F) != 0) {
            return false;
        }
        BigInteger y = littleEndian(b, 0, 56);
        if (y.compareTo(P448) >= 0) {
            return false;
        }
        BigInteger yy = y.multiply(y).mod(P448);
        BigInteger d = value448(D448);
        BigInteger denominator = d.multiply(yy).subtract(BigInteger.ONE).mod(P448);
        BigInteger w = yy.subtract(BigInteger.ONE).multiply(denominator.modInverse(P448)).mod(P448);
        BigInteger x = w.modPow(P448.add(BigInteger.ONE).shiftRight(2), P448);
        if (!x.multiply(x).mod(P448).equals(w)) {
            return false;
        }
        int sign = (b[56] & 0x80) != 0 ? 1 : 0;
        if (x.signum() == 0 && sign == 1) {
            return false;
        }
        if ((x.testBit(0) ? 1 : 0) != sign) {
            x = P448.subtract(x);
        }
        set448(p.wordsA, x);
        set448(p.wordsB, y);
        square(p.wordsC);
        set448(p.wordsD, x);
        set448(p.wordsE, y);
        return true;
    }

    // ---- Ed448 on the twisted form (WorkingState, Ed448Digest, TableEntry) --------------------

    /** out = the image of p on the twisted form. */
    public static void setBuffers(WorkingState out, WordBuffers p) {
        int[] xx = new int[16];
        int[] yy = new int[16];
        int[] w = new int[16];
        int[] sum = new int[16];
        int[] difference = new int[16];
        int[] xy2 = new int[16];
        multiply448(xx, p.wordsA, p.wordsA);
        multiply448(yy, p.wordsB, p.wordsB);
        multiply448(w, p.wordsC, p.wordsC);
        add448(w, w, w);
        add448(sum, xx, yy);
        subtract448(w, w, sum);
        subtract448(difference, yy, xx);
        multiply448(xy2, p.wordsA, p.wordsB);
        add448(xy2, xy2, xy2);
        multiply448(out.buffer2, xy2, w);
        multiply448(out.buffer3, sum, difference);
        multiply448(out.buffer4, difference, w);
        mul(out.buffer1, xy2);
        mul(out.buffer5, sum);
    }

    /** out = p made ready to add: Y - X, Y + X, 2 * d * T and 2 * Z. */
    public static void setDigest(Ed448Digest out, WorkingState p) {
        subtract448(out.table.valueA, p.buffer3, p.buffer2);
        add448(out.table.valueB, p.buffer3, p.buffer2);
        multiply448(out.table.valueC, p.buffer1, p.buffer5);
        multiply448(out.table.valueC, out.table.valueC, TWISTED_2D);
        add448(out.multiplier, p.buffer4, p.buffer4);
    }

    /** p = p + q. */
    public static void addDigest(WorkingState p, Ed448Digest q) {
        addTwisted(p, q.table, q.multiplier, false);
    }

    /**
     * p = p + q, or p - q when negate is set; q's values carry the denominator m, or none when m
     * is null (the normalized entries of CryptoTables.decTables).
     */
    public static void addTwisted(WorkingState p, TableEntry q, int[] m, boolean negate) {
        int[] z = new int[16];
        int[] a = new int[16];
        int[] b = new int[16];
        int[] c = new int[16];
        int[] t = new int[16];
        if (m != null) {
            multiply448(z, p.buffer4, m);
        } else {
            mul(z, p.buffer4);
        }
        subtract448(t, p.buffer3, p.buffer2);
        multiply448(a, t, negate ? q.valueB : q.valueA);
        add448(t, p.buffer3, p.buffer2);
        multiply448(b, t, negate ? q.valueA : q.valueB);
        multiply448(t, p.buffer1, p.buffer5);
        multiply448(c, t, q.valueC);
        if (negate) {
            subtract448(c, new int[16], c);
        }
        int[] f = new int[16];
        int[] g = new int[16];
        subtract448(p.buffer1, b, a);
        add448(p.buffer5, b, a);
        subtract448(f, z, c);
        add448(g, z, c);
        multiply448(p.buffer2, p.buffer1, f);
        multiply448(p.buffer3, g, p.buffer5);
        multiply448(p.buffer4, f, g);
    }

    /** p = 2 * p. */
    public static void square(WorkingState p) {
        int[] a = new int[16];
        int[] b = new int[16];
        int[] c = new int[16];
        int[] g = new int[16];
        multiply448(a, p.buffer2, p.buffer2);
        multiply448(b, p.buffer3, p.buffer3);
        multiply448(c, p.buffer4, p.buffer4);
        add448(c, c, c);
        add448(p.buffer1, p.buffer2, p.buffer3);
        multiply448(p.buffer1, p.buffer1, p.buffer1);
        subtract448(p.buffer1, p.buffer1, a);
        subtract448(p.buffer1, p.buffer1, b);
        subtract448(g, b, a);
        subtract448(c, g, c);
        add448(p.buffer5, a, b);
        subtract448(p.buffer5, new int[16], p.buffer5);
        multiply448(p.buffer2, p.buffer1, c);
        multiply448(p.buffer3, g, p.buffer5);
        multiply448(p.buffer4, c, g);
    }

    /** Copies a point. */
    public static void copy(WorkingState out, WorkingState p) {
        mul(out.buffer1, p.buffer1);
        mul(out.buffer2, p.buffer2);
        mul(out.buffer3, p.buffer3);
        mul(out.buffer4, p.buffer4);
        mul(out.buffer5, p.buffer5);
    }

    /** Copies a table entry. */
    public static void mul(TableEntry out, TableEntry p) {
        mul(out.valueA, p.valueA);
        mul(out.valueB, p.valueB);
        mul(out.valueC, p.valueC);
    }

    /**
     * out = s * B' (B' the base point's image) over the signed comb of CryptoTables.decTables:
     * each tooth counts +1 or -1, so the comb is read at (s + 2^448 - 1) / 2, whose even part
     * CryptoTables keeps in polyCoefficients. bits is the comb's width, 448.
     */
    public static void setWords(WorkingState out, int[] s, int bits) throws CryptoException {
        CryptoTables.initSharedState();
        CryptoTables.initEncTables();
        TableEntry[] table = CryptoTables.decTables;
        int rows = CryptoTables.tableBits;
        int teeth = CryptoTables.tableWidth;
        int spacing = CryptoTables.tableRounds;
        BigInteger k = words(s, 0, s.length).add(words(CryptoTables.polyCoefficients, 0, 14));
        if (k.testBit(0)) {
            k = k.add(L448);
        }
        k = k.shiftRight(1).mod(L448);
        setIdentity(out);
        int half = 1 << (teeth - 1);
        for (int offset = spacing - 1; offset >= 0; offset--) {
            if (offset < spacing - 1) {
                square(out);
            }
            for (int row = 0; row < rows; row++) {
                int base = row * teeth * spacing + offset;
                int index = 0;
                for (int tooth = 0; tooth < teeth - 1; tooth++) {
                    if (k.testBit(base + tooth * spacing)) {
                        index |= 1 << tooth;
                    }
                }
                if (k.testBit(base + (teeth - 1) * spacing)) {
                    addTwisted(out, table[row * half + index], null, false);
                } else {
                    addTwisted(out, table[row * half + (~index & (half - 1))], null, true);
                }
            }
        }
    }

    /** p = k * p, k of 14 words. */
    public static void setWordArray(WorkingState p, int[] k) {
        Ed448Digest q = new Ed448Digest();
        setDigest(q, p);
        setIdentity(p);
        for (int bit = 32 * k.length - 1; bit >= 0; bit--) {
            square(p);
            if ((k[bit >>> 5] >>> (bit & 31) & 1) != 0) {
                addDigest(p, q);
            }
        }
    }

    public static void setIdentity(WorkingState p) {
        java.util.Arrays.fill(p.buffer1, 0);
        java.util.Arrays.fill(p.buffer2, 0);
        square(p.buffer3);
        square(p.buffer4);
        square(p.buffer5);
    }

    /** Scales p to Z = 1 with canonical limbs. */
    public static void normalize(WorkingState p) {
        BigInteger inverse = value448(p.buffer4).modInverse(P448);
        set448(p.buffer2, value448(p.buffer2).multiply(inverse));
        set448(p.buffer3, value448(p.buffer3).multiply(inverse));
        square(p.buffer4);
        mul(p.buffer1, p.buffer2);
        mul(p.buffer5, p.buffer3);
    }

    /** Whether a and b are the same point. */
    public static boolean equalsWords(WorkingState a, WorkingState b) {
        BigInteger za = value448(a.buffer4);
        BigInteger zb = value448(b.buffer4);
        return value448(a.buffer2).multiply(zb).subtract(value448(b.buffer2).multiply(za)).mod(P448).signum() == 0
                && value448(a.buffer3).multiply(zb).subtract(value448(b.buffer3).multiply(za)).mod(P448).signum() == 0;
    }

    // ---- Ed448 scalars ------------------------------------------------------------------------

    /** w = the first 56 bytes of b; 1 when that value is below the group order, else 0. */
    public static int unpackWords(int[] w, byte[] b) {
        for (int i = 0; i < 14; i++) {
            w[i] = (b[4 * i] & 0xFF) | (b[4 * i + 1] & 0xFF) << 8 | (b[4 * i + 2] & 0xFF) << 16 | b[4 * i + 3] << 24;
        }
        return words(w, 0, 14).compareTo(L448) < 0 ? 1 : 0;
    }

    /** w = the len-byte little-endian value of b modulo the group order. */
    public static void decodeWords(int[] w, byte[] b, int len) {
        setWords(w, 0, w.length, littleEndian(b, 0, len).mod(L448));
    }

    /** out = (out + a * b) modulo the group order, with mask and-ed into each word of b. */
    public static void combineWords(int[] out, int outLength, int[] a, int aLength, int[] b, int bLength, int mask) {
        int[] masked = new int[bLength];
        for (int i = 0; i < bLength; i++) {
            masked[i] = b[i] & mask;
        }
        BigInteger v = words(out, 0, outLength).add(words(a, 0, aLength).multiply(words(masked, 0, bLength)));
        setWords(out, 0, outLength, v.mod(L448));
    }

    /** Writes the n low bytes of w, little-endian, at the start of out. */
    public static void encodeWords(byte[] out, int[] w, int n) {
        writeLittleEndian(words(w, 0, w.length), out, 0, n);
    }

    /**
     * x[off..off+n) = its value modulo 2^(32 * (m.start - 1) + m.end) - m.values[0..m.step), the
     * form CryptoTables.gfParams gives the group order in.
     */
    public static void reduceBits(int[] x, int n, int off, IndexedRange m) {
        BigInteger modulus = TWO.pow(32 * (m.start - 1) + m.end).subtract(words(m.values, 0, m.step));
        setWords(x, off, n, words(x, off, n).mod(modulus));
    }

    /** out[off..off+aLength) = a + sign * b, modulo 2^(32 * aLength). */
    public static void shiftAdd(int[] out, int off, int[] a, int aLength, int[] b, int bLength, int sign) {
        BigInteger v = words(a, 0, aLength).add(words(b, 0, bLength).multiply(BigInteger.valueOf(sign)));
        setWords(out, off, aLength, v.mod(TWO.pow(32 * aLength)));
    }

    public static BigInteger words(int[] w, int off, int n) {
        BigInteger v = BigInteger.ZERO;
        for (int i = off + n - 1; i >= off; i--) {
            v = v.shiftLeft(32).add(BigInteger.valueOf(w[i] & 0xFFFFFFFFL));
        }
        return v;
    }

    public static void setWords(int[] w, int off, int n, BigInteger v) {
        for (int i = off; i < off + n; i++) {
            w[i] = v.intValue();
            v = v.shiftRight(32);
        }
    }

    // ---- bytes --------------------------------------------------------------------------------

    public static BigInteger littleEndian(byte[] b, int off, int len) {
        byte[] bigEndian = new byte[len];
        for (int i = 0; i < len; i++) {
            bigEndian[len - 1 - i] = b[off + i];
        }
        return new BigInteger(1, bigEndian);
    }

    public static void writeLittleEndian(BigInteger v, byte[] out, int off, int len) {
        for (int i = 0; i < len; i++) {
            out[off + i] = (byte) v.intValue();
            v = v.shiftRight(8);
        }
    }
}
