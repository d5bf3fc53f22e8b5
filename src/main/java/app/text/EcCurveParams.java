/*
 * Describes an elliptic curve over a prime field and converts between a small curve id, a curve
 * name and a java.security ECParameterSpec. Ids map to ParamSet.registry indices (0, 1 and 2
 * unchanged, 7 to 7, 8 to 10, 9 to 12, 10 to 14). getCurveSpec builds a spec from the stored byte
 * arrays, and curveIdFromSpec reverses the mapping by matching a spec's components. The public
 * fields hold the key's prime, order, private scalar and id, and getKeyBits reads their sizes.
 */
package app.text;

import java.math.BigInteger;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;

public class EcCurveParams extends KeyHolder {
    public BigInteger fieldPrime = null;
    public BigInteger curveOrder = null;
    public BigInteger privateScalar = null;
    public int curveId = -1;

    public EcCurveParams() {
        this.keyBits = 3;
    }

    /**
     * Any id outside the mapped set leaves index at -1, and a null registry entry for the index
     * throws CryptoException. Each byte array is read as an unsigned magnitude, the seed is left
     * null and variant becomes the cofactor.
     */
    public static ECParameterSpec getCurveSpec(int curveId) throws CryptoException {
        int index = -1;
        if (curveId == 0) {
            index = 0;
        } else if (curveId == 1) {
            index = 1;
        } else if (curveId == 2) {
            index = 2;
        } else if (curveId == 10) {
            index = 14;
        } else if (curveId == 9) {
            index = 12;
        } else if (curveId == 8) {
            index = 10;
        } else if (curveId == 7) {
            index = 7;
        }
        ParamSet paramSet = (ParamSet) ParamSet.registry.get(index);
        if (paramSet == null) {
            throw new CryptoException(IntFormatter.joinInts(19986, 41, 1));
        }
        BigInteger prime = new BigInteger(1, paramSet.keyPart1);
        BigInteger coefficientA = new BigInteger(1, paramSet.keyPart2);
        BigInteger coefficientB = new BigInteger(1, paramSet.keyPart3);
        return new ECParameterSpec(new EllipticCurve(new ECFieldFp(prime), coefficientA, coefficientB, null), new ECPoint(new BigInteger(1, paramSet.keyPart4), new BigInteger(1, paramSet.keyPart5)), new BigInteger(1, paramSet.keyPart6), paramSet.variant);
    }

    public static ECParameterSpec getCurveSpecUnchecked(int curveId) {
        try {
            return getCurveSpec(curveId);
        } catch (CryptoException e) {
            // Converts the checked failure into an unchecked CodecException with code 280.
            throw new CodecException(280, e.getMessage());
        }
    }

    @Override // app.text.KeyHolder
    public int getKeyBits() {
        // Prefers the private scalar's bit length, then the prime's, else 0; a 256-bit prime with
        // no scalar gives 256.
        return this.privateScalar != null ? this.privateScalar.bitLength() : this.fieldPrime != null ? this.fieldPrime.bitLength() : 0;
    }

    public static int curveIdFromName(String name) {
        if (name == null) {
            return -1;
        }
        if (name.equalsIgnoreCase(IntFormatter.joinInts(20027, 8, 64))) {
            return 0;
        }
        if (name.equalsIgnoreCase(IntFormatter.joinInts(20035, 8, 21))) {
            return 1;
        }
        // Only ids 0, 1 and 2 have names; null or any other name gives -1.
        return name.equalsIgnoreCase(IntFormatter.joinInts(20043, 8, 63)) ? 2 : -1;
    }

    public static int curveIdFromSpec(ECParameterSpec spec) {
        if (spec == null) {
            return -1;
        }
        // The cast requires a prime-field curve; a spec over any other field type throws
        // ClassCastException here.
        ECFieldFp field = (ECFieldFp) spec.getCurve().getField();
        int resolveIndex = new ParamSet(toUnsignedBytes(field.getP()), toUnsignedBytes(spec.getCurve().getA()), toUnsignedBytes(spec.getCurve().getB()), toUnsignedBytes(spec.getGenerator().getAffineX()), toUnsignedBytes(spec.getGenerator().getAffineY()), toUnsignedBytes(spec.getOrder()), spec.getCurve().getSeed()).resolveIndex();
        // A resolved index of 14 returns id 10, which getCurveSpec maps back to 14; unmatched
        // indices return -1.
        if (resolveIndex == 0) {
            return 0;
        }
        if (resolveIndex == 1) {
            return 1;
        }
        if (resolveIndex == 2) {
            return 2;
        }
        if (resolveIndex == 14) {
            return 10;
        }
        if (resolveIndex == 12) {
            return 9;
        }
        if (resolveIndex == 10) {
            return 8;
        }
        return resolveIndex == 7 ? 7 : -1;
    }

    public static byte[] toUnsignedBytes(BigInteger value) {
        if (value == null) {
            return null;
        }
        return value.toByteArray();
    }
}
