/*
 * Holds RSA key parts as BigIntegers, all null at first, with a default size of 1024 and one
 * Triplet(512, 4096, 64) entry.
 */
package app.text;

import java.math.BigInteger;

public class RsaKeyParams extends BaseBlock {
    public RsaKeyParams() {
        this.entries = new Triplet[]{new Triplet(512, 4096, 64)};

        this.size = 1024;
    }

    public BigInteger modulus = null;
    public BigInteger publicExponent = null;
    public BigInteger privateExponent = null;
    public BigInteger primeP = null;

}
