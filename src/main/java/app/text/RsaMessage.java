/*
 * Holds the RSA key components as BigIntegers, all null until set. getKeyBits reports the modulus
 * bit length, or 0 when there is no modulus, and does not read the keyBits field that the
 * constructor sets to 1.
 */
package app.text;

import java.math.BigInteger;

public class RsaMessage extends KeyHolder {
    public BigInteger modulus = null;
    public BigInteger publicExponent = null;
    public BigInteger privateExponent = null;
    public BigInteger primeP = null;
    public BigInteger primeQ = null;
    public BigInteger exponentP = null;
    public BigInteger exponentQ = null;
    public BigInteger crtCoefficient = null;

    @Override
    public int getKeyBits() {
        if (modulus != null) {
            return modulus.bitLength();
        }
        return 0;
    }

    public RsaMessage() {
        keyBits = 1;
    }
}
