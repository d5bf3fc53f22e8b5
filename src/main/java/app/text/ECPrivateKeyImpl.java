/*
 * Implements ECPrivateKey over a private scalar, two further BigInteger values, curve parameters
 * and a curve name. getEncoded packs all three values into a key blob through KeyParams, padding
 * each one to the key length that the curve name selects.
 */
package app.text;

import java.math.BigInteger;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECParameterSpec;

public class ECPrivateKeyImpl implements ECPrivateKey {
    public BigInteger privateS;
    public BigInteger secondValue;
    public BigInteger thirdValue;
    public ECParameterSpec params;
    public String curveName;

    @Override // Key
    public String getAlgorithm() {
        return AlgorithmNames.EC;
    }

    @Override // Key
    public String getFormat() {
        // The empty string is returned as the format name.
        return "";
    }

    @Override // ECKey
    public ECParameterSpec getParams() {
        return this.params;
    }

    @Override // Key
    public byte[] getEncoded() {
        KeyBlobEncoder keyBlobEncoder = new KeyBlobEncoder();
        keyBlobEncoder.keyMaterial = new KeyParams();
        // The curve name is set before the lengths are read, because each padKey call below takes
        // its width from getKeyLength.
        keyBlobEncoder.keyMaterial.setTypeName(this.curveName);
        // toByteArray gives a minimal two's-complement form whose length can vary with the value,
        // so each value is brought to the curve's key length.
        keyBlobEncoder.keyMaterial.secretKey = KeyParams.padKey(this.privateS.toByteArray(), keyBlobEncoder.keyMaterial.getKeyLength());
        keyBlobEncoder.keyMaterial.publicKey = KeyParams.padKey(this.secondValue.toByteArray(), keyBlobEncoder.keyMaterial.getKeyLength());
        keyBlobEncoder.keyMaterial.sharedKey = KeyParams.padKey(this.thirdValue.toByteArray(), keyBlobEncoder.keyMaterial.getKeyLength());
        return keyBlobEncoder.encodeBytes();
    }

    @Override // ECPrivateKey
    public BigInteger getS() {
        return this.privateS;
    }

    public ECPrivateKeyImpl(BigInteger privateS, BigInteger secondValue, BigInteger thirdValue, ECParameterSpec params, String curveName) {
        this.privateS = privateS;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.params = params;
        this.curveName = curveName;
    }
}
