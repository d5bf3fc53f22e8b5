/*
 * Implements ECPublicKey as a point on a named curve. getEncoded pads the affine X and Y to the
 * curve's key length in a KeyParams, exports them, and wraps the result in a KeyInfoSequence
 * labelled with the curve name. equals and hashCode both use only X, Y and the curve name, so they
 * agree with each other.
 */
package app.text;

import java.math.BigInteger;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.util.Objects;

public class ECPublicKeyImpl implements ECPublicKey {
    public ECPoint point;
    public ECParameterSpec params;
    public String curveName;

    @Override // Key
    public String getAlgorithm() {
        return AlgorithmNames.EC;
    }

    @Override // Key
    public String getFormat() {
        return "";
    }

    @Override // ECKey
    public ECParameterSpec getParams() {
        return this.params;
    }

    @Override // Key
    public byte[] getEncoded() {
        KeyParams keyParams = new KeyParams();
        keyParams.setTypeName(this.curveName);
        // X is stored in the publicKey field and Y in the sharedKey field of KeyParams.
        keyParams.publicKey = KeyParams.padKey(this.point.getAffineX().toByteArray(), keyParams.getKeyLength());
        keyParams.sharedKey = KeyParams.padKey(this.point.getAffineY().toByteArray(), keyParams.getKeyLength());
        byte[] rawKey = keyParams.exportKey(false);
        KeyInfoSequence infoSequence = new KeyInfoSequence();
        infoSequence.label = this.curveName;
        infoSequence.publicKey = rawKey;
        return infoSequence.encodeBytes();
    }

    @Override // ECPublicKey
    public ECPoint getW() {
        return this.point;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof ECPublicKeyImpl)) {
            return false;
        }
        ECPublicKeyImpl pubKey = (ECPublicKeyImpl) obj;
        // params is not compared, so two keys with the same point and curve name are equal even
        // when their parameter objects differ.
        return this.point.getAffineX().equals(pubKey.point.getAffineX()) && this.point.getAffineY().equals(pubKey.point.getAffineY()) && this.curveName.equals(pubKey.curveName);
    }

    @Override // java.lang.Object
    public int hashCode() {
        return Objects.hash(this.point.getAffineX(), this.point.getAffineY(), this.curveName);
    }

    public ECPublicKeyImpl(BigInteger x, BigInteger y, ECParameterSpec params, String curveName) {
        this.point = new ECPoint(x, y);
        this.params = params;
        this.curveName = curveName;
    }
}
