package app.text;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Random;

import com.nsoftware.ipworks3ds.sdk.exception.InvalidInputException;

// The public-key part of DigestRegistry (key generation, signing, verifying, RSA wrapping, key
// agreement): it needs stage 3c's RsaEngine, CryptoEngine, EdwardsKeyCipher, KeyParams and
// SignatureVerifier, so it stays out of the build until that stage merges it into DigestRegistry.java.
public class DigestRegistry {

    public static Object createKeyMaterial(BaseBlock cipherObj, boolean includePrivate) throws CryptoException {
        if (cipherObj instanceof CryptoEngine) {
            return ((CryptoEngine) cipherObj).exportKey(includePrivate);
        } else if (cipherObj instanceof RsaEngine) {
            RsaEngine deriver = (RsaEngine) cipherObj;
            if (deriver.modulus == null) {
                deriver.publicExponent = new BigInteger(IntFormatter3.formatIntsF(1257, 5, 6));
                SecureRandom secureRand = new SecureRandom();
                do {
                    // Each prime gets half the requested bits, so the product lands on keySize or
                    // keySize - 1 bits. Certainty 100 keeps the chance that a composite is
                    // returned at no more than 2^-100.
                    deriver.primeP = new BigInteger(deriver.keySize / 2, 100, secureRand);
                    deriver.primeQ = new BigInteger(deriver.keySize / 2, 100, secureRand);
                    // Keeps primeP >= primeQ, which the crtCoefficient below (primeQ^-1 mod
                    // primeP) expects.
                    if (deriver.primeP.compareTo(deriver.primeQ) < 0) {
                        BigInteger temp = deriver.primeP;
                        deriver.primeP = deriver.primeQ;
                        deriver.primeQ = temp;
                    }
                    deriver.modulus = deriver.primeP.multiply(deriver.primeQ);
                    // Only a modulus of exactly keySize bits is accepted; a one-bit-short product
                    // is discarded and both primes are drawn again.
                    if (deriver.modulus.bitLength() == deriver.keySize) {
                        BigInteger p1 = deriver.primeP.subtract(BigInteger.ONE);
                        BigInteger q1 = deriver.primeQ.subtract(BigInteger.ONE);
                        BigInteger euler = p1.multiply(q1);
                        // The public exponent must be coprime to (p-1)(q-1), or modInverse would
                        // have no answer. The CRT exponents equal d mod (p-1) and d mod (q-1).
                        if (deriver.publicExponent.gcd(euler).equals(BigInteger.ONE)) {
                            deriver.privateExponent = deriver.publicExponent.modInverse(euler);
                            deriver.primeExponentP = deriver.publicExponent.modInverse(p1);
                            deriver.primeExponentQ = deriver.publicExponent.modInverse(q1);
                            deriver.crtCoefficient = deriver.primeQ.modInverse(deriver.primeP);
                        }
                        // The private exponent must fill keySize / 8 bytes. For keySize 2048 that
                        // is 256 bytes, so bit lengths 2041 to 2048 pass and anything shorter
                        // restarts the loop.
                        if ((deriver.privateExponent.bitLength() + 7) / 8 == (deriver.keySize / 8)) {
                            break;
                        }
                    }
                } while (true);
            }
            KeyMaterial bundle = new KeyMaterial();
            // The field mapping is: macKey = modulus, encKey = public exponent, encIv = p, macIv =
            // q, salt = dP, nonceBytes = dQ, aadBytes = qInv, tagBytes = d. normalizeParams relies
            // on it. The modulus keeps its sign byte from toByteArray, while the rest are
            // unsigned.
            bundle.macKey = deriver.modulus.toByteArray();
            bundle.encKey = toUnsignedBytes(deriver.publicExponent);
            bundle.encIv = toUnsignedBytes(deriver.primeP);
            bundle.macIv = toUnsignedBytes(deriver.primeQ);
            bundle.salt = toUnsignedBytes(deriver.primeExponentP);
            bundle.nonceBytes = toUnsignedBytes(deriver.primeExponentQ);
            bundle.aadBytes = toUnsignedBytes(deriver.crtCoefficient);
            // The private exponent is exported only when includePrivate is set. The CRT fields are
            // always copied.
            if (includePrivate)
                bundle.tagBytes = toUnsignedBytes(deriver.privateExponent);
            return bundle;

        } else if (cipherObj instanceof SignatureVerifier) {
            SignatureVerifier verifier = (SignatureVerifier) cipherObj;
            if (verifier.base == null) {
                Random rand = new SecureRandom();
                //check key sizes here
                int qLen = 0;
                int rangeSize = verifier.keySize;
                // Valid sizes are 512 to 4096 in steps of 64. Below 2048 the order gets 160 bits,
                // from 2048 upward it gets 256 bits.
                if (rangeSize < 512 || rangeSize > 4096 || rangeSize % 64 != 0) {
                } else if (rangeSize < 2048) {
                    qLen = 160;
                } else {
                    qLen = 256;
                }
                BigInteger qMin = SignatureVerifier.twoPow160.pow(qLen - 1);
                BigInteger qMax = SignatureVerifier.twoPow160.pow(qLen).subtract(BigInteger.ONE);
                BigInteger pMin = SignatureVerifier.twoPow160.pow(verifier.keySize - 1);
                BigInteger pMax = SignatureVerifier.twoPow160.pow(verifier.keySize).subtract(BigInteger.ONE);
                do {
                    verifier.order = randomPrime(qMin, qMax, BigInteger.ZERO, BigInteger.ONE, rand);
                    // With a = 1 and b = order, findPrime returns p = 1 mod 2*order, so order
                    // divides modulus - 1 and the division below is exact. A null result draws a
                    // fresh order.
                    verifier.modulus = randomPrime(pMin, pMax, BigInteger.ONE, verifier.order, rand);
                } while (verifier.modulus == null);
                BigInteger generator = SignatureVerifier.twoPow160;
                BigInteger power = verifier.modulus.subtract(BigInteger.ONE).divide(verifier.order);
                // Tries successive h until h^((p-1)/q) mod p exceeds 1; such a base has order q.
                while (generator.compareTo(verifier.modulus.subtract(BigInteger.ONE)) < 0) {
                    verifier.base = generator.modPow(power, verifier.modulus);
                    if (verifier.base.compareTo(BigInteger.ONE) > 0) break;
                    generator = generator.add(BigInteger.ONE);
                }
                // Rejection sampling gives a uniform value in 1 .. order-1. secondExponent is
                // base^secondValue mod modulus.
                verifier.secondValue = new BigInteger(qLen, rand);
                while (verifier.secondValue.compareTo(BigInteger.ZERO) <= 0 ||
                        verifier.secondValue.compareTo(verifier.order) >= 0)

                    verifier.secondValue = new BigInteger(qLen, rand);


                verifier.secondExponent = verifier.base.modPow(verifier.secondValue, verifier.modulus);
            }
            KeyBlock outKey = new KeyBlock();
            // The field mapping is: keyData = modulus, publicKey = order, privateKey = base,
            // sharedSecret = secondExponent, signature = secondValue. normalizeKeyParams pads them
            // along these lines.
            outKey.keyData = toUnsignedBytes(verifier.modulus);
            outKey.publicKey = toUnsignedBytes(verifier.order);
            outKey.privateKey = toUnsignedBytes(verifier.base);
            if (verifier.secondExponent != null) {
                outKey.sharedSecret = toUnsignedBytes(verifier.secondExponent);
            }
            if (includePrivate)
                outKey.signature = toUnsignedBytes(verifier.secondValue);
            return outKey;
        } else if (cipherObj instanceof RsaKeyParams) {
            RsaKeyParams derivator = (RsaKeyParams) cipherObj;
            if (derivator.publicExponent == null) {
                Random randomized = new SecureRandom();
                BigInteger exponent = new BigInteger(derivator.keyBits - 1, 100, randomized);
                derivator.modulus = new BigInteger(derivator.keyBits, 100, randomized);
                do {
                    derivator.publicExponent = new BigInteger(derivator.keyBits / 2, randomized);
                    BigInteger squared = derivator.publicExponent.modPow(new BigInteger(2, randomized), derivator.modulus);
                    BigInteger powered = derivator.publicExponent.modPow(exponent, derivator.modulus);
                    if ((squared.intValue() != 1) && (powered.intValue() != 1)) {
                        break;
                    }
                } while (true);
                do {
                    derivator.primeP = new BigInteger(derivator.keyBits, randomized);
                } while (derivator.primeP.compareTo(derivator.modulus.subtract(BigInteger.ONE)) >= 0);
                derivator.privateExponent = derivator.publicExponent.modPow(derivator.primeP, derivator.modulus);

            }
            EmptyHolder keygenRes = new EmptyHolder();
            toUnsignedBytes(derivator.modulus);
            toUnsignedBytes(derivator.publicExponent);
            toUnsignedBytes(derivator.privateExponent);
            if (includePrivate) {
                toUnsignedBytes(derivator.primeP);
            }
            return keygenRes;
        } else if (cipherObj instanceof EdwardsKeyCipher) {
            return ((EdwardsKeyCipher) cipherObj).generateKeyPair(includePrivate);
        } else {
            throw new CryptoException(IntFormatter2.joinInts(267, 28, 16));
        }
    }

    public static byte[] decryptBlock(Object package1, byte[] data, boolean includePrivate) throws CryptoException {
        byte[] output = null;
        String mismatchName = IntFormatter2.joinInts(589, 7, 30);
        // Only KeyMaterial is accepted. Other types throw, with a different name in the message
        // for KeyBlock.
        if (package1 instanceof KeyMaterial) {
            BaseBlock decoderObj = DigestRegistry.getCipherByName(IntFormatter2.joinInts(596, 3, 106));
            if (CodecFactory.isAlternate()) {
                CryptoEngine decryptor = (CryptoEngine) decoderObj;
                decryptor.importKey(package1);
                output = decryptor.unwrapKey(data, includePrivate, null, null, null);
            } else {
                RsaEngine processor = (RsaEngine) decoderObj;
                processor.setKey((KeyMaterial) package1);
                output = processor.decodeBlock(data, includePrivate, null, null, null);
            }
        } else {
            if (package1 instanceof KeyBlock) {
                mismatchName = IntFormatter2.joinInts(599, 3, 25);

            }
            StringBuilder detail = StringBuilders.appendFormattedThen(602, 11, 5, new StringBuilder(), mismatchName);
            String errorMessage = StringBuilders.appendFormatted(613, 51, 33, detail);
            throw new CryptoException(errorMessage);
        }
        return output;
    }


    public static byte[] signData(Object package2, byte[] data2, String algo) throws CryptoException {
        byte[] signedBlob = null;
        if (CodecFactory.isAlternate()) {
            String jniName = IntFormatter2.joinInts(467, 3, 102);
            if (package2 instanceof KeyBlock) {
                jniName = IntFormatter2.joinInts(470, 3, 6);
            } else if (package2 instanceof KeyParams) {
                jniName = IntFormatter2.joinInts(473, 5, 78);
            }
            CryptoEngine signingOp = (CryptoEngine)
                    DigestRegistry.getCipherByName(jniName);
            signingOp.importKey(package2);
            try {
                signingOp.initSignature(algo, true, false, -1);
                signingOp.updateSignature(data2, 0, data2.length);
                signedBlob = signingOp.sign();
            } catch (CryptoException e) {
                throw new CryptoException(e.getMessage());
            }
        } else {
            if (package2 instanceof KeyParams) {
                KeyParams priv = (KeyParams) package2;
                // A signing-type key with a blank algo signs the message itself, with no digest
                // step from algo.
                if (priv.isSigningType() && HexUtil.isBlank(algo)) {
                    BaseBlock engineObj = DigestRegistry.getCipherByName(IntFormatter2.joinInts(478, 5, 43));
                    EdwardsKeyCipher ecKeyOp = (EdwardsKeyCipher) engineObj;
                    ecKeyOp.finished = false;
                    ecKeyOp.setPublicKey(priv);
                    if (ecKeyOp.keyState.isSigningType()) {
                        signedBlob = ecKeyOp.sign(data2);
                    } else {
                        // Key states that are not signing type sign the SHA-1 digest of the data
                        // instead of the raw data.
                        signedBlob = ecKeyOp.signDigest(new Sha1Digest().digest(data2));
                    }
                    return signedBlob;
                }
            }
            // All other keys hash with algo first and sign the digest without PSS.
            byte[] digested = DigestRegistry.getSpecByName(algo).processAll(data2);
            signedBlob = signDataWithFlag(package2, digested, algo, false);
        }
        return signedBlob;
    }

    public static byte[] signDataWithFlag(Object package3, byte[] data3, String sigType, boolean pssMode) throws CryptoException {
        // The signature type serves as both the digest and the hash name. No explicit hash size
        // (-1), fixed-width r||s output, and digest-prefix padding on.
        return signFull(package3, data3, sigType, pssMode, sigType, -1, false, true);
    }

    public static byte[] signFull(Object package3, byte[] sigData, String digestName,
                                  boolean pssMode, String hashName, int hashSizeBits, boolean selectedSizeFlag, boolean paddingFlag) throws CryptoException {
        byte[] value = null;
        if (CodecFactory.isAlternate()) {
            String jniName = IntFormatter2.joinInts(483, 3, 50);
            if (package3 instanceof KeyBlock) {
                jniName = IntFormatter2.joinInts(486, 3, 15);
            } else if (package3 instanceof KeyParams) {
                jniName = IntFormatter2.joinInts(489, 5, 50);
            }
            CryptoEngine engineObj = (CryptoEngine) DigestRegistry.getCipherByName(jniName);
            engineObj.importKey(package3);
            try {
                // The Signature is created once and cached on the engine. initSign on each call
                // resets it before new data is fed.
                if (engineObj.signature == null) {
                    engineObj.signature =
                            Signature.getInstance(StringTable.lookupText(500, 8, 119) + engineObj.algorithm,
                                    StringTable.lookupText(508, 6, 79));
                }
                engineObj.signature.initSign(engineObj.privateKey);
                // For this algorithm the digest's prefix is fed into the signature before sigData,
                // so sigData must already be a digest. PSS is refused here.
                if (engineObj.algorithm.equals(StringTable.lookupText(514, 3, 58))) {
                    if (!pssMode) {
                        byte[] signaturePrefix = engineObj.hashPrefix(digestName);
                        engineObj.signature.update(signaturePrefix);
                    } else {
                        throw new CryptoException(StringTable.lookupText(517, 41, 83));
                    }
                }
                engineObj.signature.update(sigData);
                value = engineObj.signature.sign();
                if (engineObj.algorithm.equals(StringTable.lookupText(558, 5, 50))
                        && engineObj.signatureFormat == 0) {
                    value = EdwardsKeyCipher.reduceScalar(value, engineObj.curveIndex);
                }
            } catch (Exception e) {
                throw new CryptoException(e.getMessage());
            }
        } else {
            if (package3 instanceof KeyMaterial) {
                RsaEngine signVerify = (RsaEngine) DigestRegistry.getCipherByName(IntFormatter2.joinInts(494, 3, 2));
                signVerify.setKey((KeyMaterial) package3);
                // With paddingFlag off, an empty prefix is used, so sigData is padded without a
                // digest identifier.
                if (paddingFlag) {
                    if (pssMode) {
                        value = signVerify.signPss(sigData, digestName, hashName, hashSizeBits);
                    } else {
                        byte[] paramDigest = RsaEngine.getDigestPrefix(digestName);
                        value = signVerify.padSignature(sigData, paramDigest);
                    }
                } else {
                    if (pssMode) {
                        value = signVerify.signPss(sigData, RsaEngine.EMPTY_BYTES, hashName, hashSizeBits);
                    } else {
                        value = signVerify.padSignature(sigData, RsaEngine.EMPTY_BYTES);
                    }
                }

            } else if (package3 instanceof KeyBlock) {
                SignatureVerifier signer = (SignatureVerifier)
                        DigestRegistry.getCipherByName(IntFormatter2.joinInts(497, 3, 10));
                signer.loadParams((KeyBlock) package3);
                if (selectedSizeFlag) {
                    signer.selectedSize = 1;
                }
                if (sigData == null) {
                    throw new InvalidInputException(IntFormatter2.formatTripleE(125, 7, 127));
                }
                // Throws when digestName is null or not one of the listed names; the && chain
                // binds tighter than ||.
                if (digestName == null || !digestName.equals(IntFormatter2.formatTripleE(132, 4, 43))
                        && !digestName.equals(IntFormatter2.formatTripleE(136, 13, 121))
                        && !digestName.equals(IntFormatter2.formatTripleE(149, 6, 90))
                        && !digestName.equals(IntFormatter2.formatTripleE(155, 22, 72))
                        && !digestName.equals(IntFormatter2.formatTripleE(177, 6, 69))
                        && !digestName.equals(IntFormatter2.formatTripleE(183, 22, 23))
                        && !digestName.equals(IntFormatter2.formatTripleE(205, 6, 65))
                        && !digestName.equals(IntFormatter2.formatTripleE(211, 22, 108))
                        && !digestName.equals(IntFormatter2.formatTripleE(233, 6, 11))
                        && !digestName.equals(IntFormatter2.formatTripleE(239, 22, 96))
                        && !digestName.equals(IntFormatter2.formatTripleE(261, 9, 32))
                ) {
                    throw new CryptoException(IntFormatter2.formatTripleE(270, 74, 55));
                }
                if (signer.base == null) {
                    throw new CryptoException(IntFormatter2.formatTripleE(7, 23, 49));
                }
                if (signer.secondValue == null) {
                    throw new CryptoException(IntFormatter2.formatTripleE(30, 34, 122));
                }
                // Byte width of the order, e.g. a 160-bit order gives 20 bytes. Both r and s must
                // come out at exactly this width.
                int orderByteLength = signer.order.bitLength() / 8;
                BigInteger signature1 = null;
                BigInteger signature2 = null;
                do {
                    // A fresh k is drawn per attempt and only used when 0 < k < order, since k
                    // must be invertible mod order.
                    byte[] randomBytes = newRandomBytes(orderByteLength);
                    BigInteger givenR =
                            new BigInteger(1, randomBytes);
                    if (!givenR.equals(BigInteger.ZERO) &&
                            givenR.compareTo(signer.order) < 0) {
                        BigInteger messageNum =
                                new BigInteger(1, sigData);
                        // r = (base^k mod modulus) mod order and s = k^-1 * (H + secondValue * r)
                        // mod order, with H read as an unsigned integer.
                        BigInteger secretPowed =
                                signer.base.modPow(givenR, signer.modulus);
                        BigInteger reducedPower =
                                secretPowed.mod(signer.order);
                        BigInteger rComplement =
                                givenR.modInverse(signer.order);
                        BigInteger messagePlusR =
                                messageNum.add(signer.secondValue.multiply(reducedPower));
                        BigInteger computedS =
                                rComplement.multiply(messagePlusR);
                        BigInteger sInOrder = computedS.mod(signer.order);
                        signature1 = reducedPower;
                        signature2 = sInOrder;

                        byte[] r = toUnsignedBytes(signature1);
                        byte[] s = toUnsignedBytes(signature2);
                        // An r or s shorter than orderByteLength (leading zero bytes) restarts the
                        // loop, so the plain concatenation in case 0 is always 2 * orderByteLength
                        // bytes, e.g. 40 for a 20-byte order.
                        if (r.length == orderByteLength && s.length == orderByteLength) {
                            //normal order concat values
                            switch (signer.selectedSize) {
                                case 0:
                                    value = new byte[r.length + s.length];
                                    System.arraycopy(r, 0, value, 0, r.length);
                                    System.arraycopy(s, 0, value, r.length, s.length);
                                    break;

                                //format as ASN1
                                case 1:
                                    byte[] asn1Value = encodeSequence(r, s);
                                    value = asn1Value;
                                    break;

                                default:
                                    throw new CryptoException(IntFormatter2.formatTripleE(64, 24, 58));


                            }
                            break;
                        }
                    }
                } while (true);
            } else if (package3 instanceof KeyParams) {
                EdwardsKeyCipher signVerify = null;
                KeyParams p = (KeyParams) package3;
                if (p.isSigningType()) {
                    signVerify = (EdwardsKeyCipher)
                            DigestRegistry.getCipherByName(IntFormatter2.joinInts(500, 5, 70));
                } else signVerify = (EdwardsKeyCipher)
                        DigestRegistry.getCipherByName(IntFormatter2.joinInts(505, 5, 48));
                signVerify.setPublicKey((KeyParams) package3);
                if (selectedSizeFlag) {
                    signVerify.curveId = 1;
                }
                value = signVerify.signDigest(sigData);
            } else {
                StringBuilder cipherMode = new StringBuilder()
                        .append(IntFormatter2.joinInts(510, 12, 113))
                        .append(package3.toString());
                throw new CryptoException(StringBuilders.appendFormatted(522, 29, 61, cipherMode));
            }
        }
        return value;
    }


    public static boolean verifySignature(Object package4, byte[] signatureBytes, byte[] messageBytes, String algo) {
        return verifyFull(package4, signatureBytes, messageBytes, algo, false);
    }

    public static boolean verifyFull(Object package4, byte[] signatureBytes, byte[] messageBytes,
                                     String algo, boolean pssMode) {
        boolean outcome = false;
        try {
            if (CodecFactory.isAlternate()) {
                String altName = IntFormatter2.joinInts(551, 3, 113);
                if (package4 instanceof KeyBlock) {
                    altName = IntFormatter2.joinInts(554, 3, 71);
                } else if (package4 instanceof KeyParams) {
                    altName = IntFormatter2.joinInts(557, 5, 113);
                }
                CryptoEngine engineObj = (CryptoEngine)
                        DigestRegistry.getCipherByName(altName);
                engineObj.importKey(package4);
                try {
                    engineObj.initSignature(algo, false, pssMode, -1);
                    engineObj.updateSignature(messageBytes, 0, messageBytes.length);
                    if (engineObj.algorithm.equals(StringTable.lookupText(495, 5, 101))) {
                        outcome = engineObj.verify(signatureBytes);
                    } else {
                        // For algorithms other than the one above, one leading zero byte is
                        // dropped before verifying. An empty signature makes stripLeadingZero
                        // throw, which the catch turns into false.
                        signatureBytes = stripLeadingZero(signatureBytes);
                        outcome = engineObj.verify(signatureBytes);
                    }
                } catch (Exception e) {
                    throw new CryptoException(e.getMessage());
                }
            } else {
                if (package4 instanceof KeyParams) {
                    KeyParams p = (KeyParams) package4;
                    // Mirrors signData, so signatures from its direct-signing branch only verify
                    // here with the same blank algo.
                    if (p.isSigningType() && HexUtil.isBlank(algo)) {
                        BaseBlock spiChild = DigestRegistry.getCipherByName(IntFormatter2.joinInts(562, 5, 4));
                        EdwardsKeyCipher ecKeyOp = (EdwardsKeyCipher) spiChild;
                        ecKeyOp.finished = false;
                        ecKeyOp.setPublicKey(p);
                        if (ecKeyOp.keyState.isSigningType()) {
                            outcome = ecKeyOp.verify(messageBytes, signatureBytes);
                        } else {
                            byte[] pkcsDigest = new Sha1Digest().digest(messageBytes);
                            outcome = ecKeyOp.verifyLegacy(pkcsDigest, signatureBytes);
                        }
                    } else {
                        byte[] digested = DigestRegistry.getSpecByName(algo)
                                .processAll(messageBytes);
                        outcome = verifyWithOptions(package4, signatureBytes, digested, algo,
                                pssMode, algo, -1, true);
                    }
                } else {
                    byte[] digested = DigestRegistry.getSpecByName(algo)
                            .processAll(messageBytes);
                    outcome = verifyWithOptions(package4, signatureBytes, digested, algo,
                            pssMode, algo, -1, true);
                }
            }
        } catch (CryptoException e) {
            // Verification failures reported as CryptoException become false rather than
            // propagating.
            return false;
        }
        return outcome;
    }

    public static boolean verifyWithOptions(Object package4, byte[] signatureBytes, byte[] messageBytes,
                                            String algo, boolean pssMode, String mgfAlgo,
                                            int trailerField, boolean paddingFlag) {
        try {
            if (CodecFactory.isAlternate()) {
                String altName = IntFormatter2.joinInts(567, 3, 90);
                if (package4 instanceof KeyMaterial) {
                    altName = IntFormatter2.joinInts(570, 3, 103);
                } else if (package4 instanceof KeyParams) {
                    altName = IntFormatter2.joinInts(573, 5, 109);
                }
                CryptoEngine engineObj = (CryptoEngine)
                        DigestRegistry.getCipherByName(altName);
                engineObj.importKey(package4);
                return engineObj.verifyData(messageBytes, algo, signatureBytes, false);
            } else {
                if (package4 instanceof KeyMaterial) {
                    RsaEngine signVerify = (RsaEngine)
                            DigestRegistry.getCipherByName(IntFormatter2.joinInts(578, 3, 107));
                    signVerify.setKey((KeyMaterial) package4);
                    return signVerify.verifyBlock(messageBytes, algo, signatureBytes, pssMode, mgfAlgo, trailerField, paddingFlag);
                } else if (package4 instanceof KeyParams) {
                    BaseBlock spiChild = DigestRegistry.getCipherByName(IntFormatter2.joinInts(581, 5, 91));
                    EdwardsKeyCipher ecKeyOp = (EdwardsKeyCipher) spiChild;
                    ecKeyOp.setPublicKey((KeyParams) package4);
                    return ecKeyOp.verifyLegacy(messageBytes, signatureBytes);
                } else {
                    SignatureVerifier verifier = (SignatureVerifier)
                            DigestRegistry.getCipherByName(IntFormatter2.joinInts(586, 3, 80));
                    verifier.loadParams((KeyBlock) package4);
                    return verifier.verifySignature(messageBytes, algo, signatureBytes);
                }
            }
        } catch (CryptoException e) {
            return false;
        }
    }

    public static byte[] encryptBlock(Object keys, byte[] data1, boolean includePrivate) throws CryptoException {
        byte[] output = null;
        String mismatchName = IntFormatter2.joinInts(664, 7, 109);
        // Same rule as decryptBlock: only KeyMaterial is encrypted.
        if (keys instanceof KeyMaterial) {
            BaseBlock decoderObj = DigestRegistry.getCipherByName(IntFormatter2.joinInts(671, 3, 34));
            if (decoderObj instanceof CryptoEngine) {
                CryptoEngine encryptor = (CryptoEngine) decoderObj;
                encryptor.importKey(keys);
                output = encryptor.wrapKey(data1, includePrivate, null, null, null);
            } else {
                RsaEngine processor = (RsaEngine) decoderObj;
                processor.setKey((KeyMaterial) keys);
                output = processor.encodeBlock(data1, includePrivate, null, null, null);
            }
        } else {
            if (keys instanceof KeyBlock) {
                mismatchName = IntFormatter2.joinInts(674, 3, 94);

            }
            StringBuilder detail = StringBuilders.appendFormattedThen(677, 11, 1, new StringBuilder(), mismatchName);
            String errorMessage = StringBuilders.appendFormatted(688, 51, 68, detail);
            throw new CryptoException(errorMessage);
        }
        return output;
    }

    public static byte[] agreeKey(KeyParams priv1, KeyParams pub1) throws CryptoException {
        byte[] shared = null;
        String fmt = IntFormatter2.joinInts(918, 42, 14);
        if (priv1 == null)
            throw new CryptoException(fmt);

        // Both keys must be the same type. A null private key is rejected first; a null public key
        // throws NullPointerException here.
        if (priv1.type != pub1.type) {
            throw new CryptoException(IntFormatter2.joinInts(960, 41, 45));
        }
        if (CodecFactory.isAlternate()) {
            shared = CryptoEngine.agreeSecret(priv1, pub1, null, false, false, null);
        } else shared = EdwardsKeyCipher.
                encodeKey(priv1.isStandardSized() ? priv1.secretKey : priv1.encodedKey, pub1, false);

        return shared;
    }


    public static Object generateKeyObject(int keyType) throws CryptoException {
        Object obj = null;
        BaseBlock keygenBase = DigestRegistry.getCipherByName(IntFormatter2.joinInts(1001, 4, 5));
        if (CodecFactory.isAlternate()) {
            CryptoEngine keyFactory = (CryptoEngine) keygenBase;
            // keyType selects the curve or key type before generation, and the result always
            // includes the private part.
            keyFactory.curveIndex = keyType;
            obj = keyFactory.exportKey(true);
        } else {
            EdwardsKeyCipher ecOriginator = (EdwardsKeyCipher) keygenBase;
            ecOriginator.finished = false;
            ecOriginator.keyState.type = keyType;
            obj = ecOriginator.generateKeyPair(true);
        }
        return obj;
    }

}
