/*
 * Signs, verifies, generates keys and agrees keys using the single KeyParams held in keyState.
 * decrypt and verifyLegacy sign and check (r, s) pairs over curve parameters taken from ParamSet,
 * with prime-field helpers on mode 24577 and the binary* helpers on mode 24578. For keys where
 * isSigningType() holds, both hand off to sign and verify, which build Ed25519 and Ed448
 * signatures from the dom2/dom4 prefixes, a context-length byte and the context bytes.
 * generateKeyPair and decodePublicKey fill keyState, setPublicKey copies a checked key into it,
 * and encodeKey does key agreement with another key. The flags finished, contextEnabled, preHash
 * and curveId pick each call's branch, and a set finished makes signing and verifying throw.
 */
package app.text;

import com.nsoftware.ipworks3ds.sdk.exception.InvalidInputException;

/**
 * Signing, verification and key agreement with the loaded elliptic curve key.
 */
public class EdwardsKeyCipher extends BaseBlock {

	/**
	 * The type id.
	 */
	public int curveId = 0;

	/**
	 * Whether initialized.
	 */
	public boolean initialized = false;

	/**
	 * Whether the input is reduced modulo the order instead of truncated.
	 */
	public boolean preHash = false;

	/**
	 * Context data.
	 */
	public byte[] context = EMPTY_BYTES;

	/**
	 * Whether the pre-hashed context variant is enabled.
	 */
	public boolean contextEnabled = false;

	/**
	 * The engine state flag
	 */
	public boolean finished = false;

	/**
	 * Each algorithm prefix is built once at class load by IntFormatter2.joinInts2 from three
	 * integers.
	 */
	public static final String PREFIX_ED25519_ALG = IntFormatter2.joinInts2(0, 17, 22);

	public static final String PREFIX_X25519_ALG = IntFormatter2.joinInts2(17, 4, 97);

	public static final String PREFIX_ED448_ALG = IntFormatter2.joinInts2(21, 4, 8);

	public static final String PREFIX_X448_ALG = IntFormatter2.joinInts2(25, 7, 100);

	public static final String CHARSET_NAME;

	static {
		IntFormatter2.joinInts2(32, 16, 28);
		// CHARSET_NAME is final and has no initializer, so this static block must assign it
		// exactly once.
		CHARSET_NAME = IntFormatter2.joinInts2(48, 8, 104);
		IntFormatter2.joinInts2(56, 10, 7);
		IntFormatter2.joinInts2(66, 10, 112);
		IntFormatter2.joinInts2(76, 10, 106);
		IntFormatter2.joinInts2(86, 5, 38);
		IntFormatter2.joinInts2(91, 39, 13);
	}

	/**
	 * An empty byte array, the default context.
	 */
	public static byte[] EMPTY_BYTES = new byte[0];

	/**
	 * The error string.
	 */
	public static final String ERR_BAD_KEY_LENGTH;

	/**
	 * The error string.
	 */
	public static final String ERR_BAD_PUBLIC_LENGTH;

	/**
	 * The error string.
	 */
	public static final String ERR_BAD_SIG_LENGTH;

	/**
	 * The error string.
	 */
	public static final String ERR_BAD_NONCE_LENGTH;

	/**
	 * The error string.
	 */
	public static final String ERR_BAD_CONTEXT_LENGTH;
	static {
		// The five error strings are assigned here because they are final without initializers;
		// sign and verify throw them when a key, public key, signature, prehashed input or context
		// has a bad length.
		ERR_BAD_KEY_LENGTH = IntFormatter2.joinInts2(1948, 24, 73);
		ERR_BAD_PUBLIC_LENGTH = IntFormatter2.joinInts2(1972, 31, 66);
		IntFormatter2.joinInts2(2003, 31, 27);
		ERR_BAD_SIG_LENGTH = IntFormatter2.joinInts2(2034, 30, 20);
		ERR_BAD_NONCE_LENGTH = IntFormatter2.joinInts2(2064, 23, 24);
		ERR_BAD_CONTEXT_LENGTH = IntFormatter2.joinInts2(2087, 28, 53);
	}

	/**
	 * Prefix value dom2 25519 nophash.
	 */
	public static final byte[] DOM2_PREFIX_ED25519_NO_PH = new byte[] {
		'S',
		'i',
		'g',
		'E',
		'd',
		'2',
		'5',
		'5',
		'1',
		'9',
		' ',
		'n',
		'o',
		' ',
		'E',
		'd',
		'2',
		'5',
		'5',
		'1',
		'9',
		' ',
		'c',
		'o',
		'l',
		'l',
		'i',
		's',
		'i',
		'o',
		'n',
		's',
		0
	};

	/**
	 * Prefix value dom2 25519 preshash.
	 */
	public static final byte[] DOM2_PREFIX_ED25519_PH = new byte[] {
		'S',
		'i',
		'g',
		'E',
		'd',
		'2',
		'5',
		'5',
		'1',
		'9',
		' ',
		'n',
		'o',
		' ',
		'E',
		'd',
		'2',
		'5',
		'5',
		'1',
		'9',
		' ',
		'c',
		'o',
		'l',
		'l',
		'i',
		's',
		'i',
		'o',
		'n',
		's',
		1
	};

	/**
	 * Prefix value dom4 448 nopHash.
	 */
	public static final byte[] DOM4_PREFIX_ED448_NO_PH = new byte[] {
		'S',
		'i',
		'g',
		'E',
		'd',
		'4',
		'4',
		'8',
		0
	};

	/**
	 * Prefix value dom4 448 preHash.
	 */
	public static final byte[] DOM4_PREFIX_ED448_PH = new byte[] {
		'S',
		'i',
		'g',
		'E',
		'd',
		'4',
		'4',
		'8',
		1
	};

	/**
	 * Split the data into two equal halves and encode them as a sequence.
	 *
	 * @param data
	 *            the data.
	 * @return the bytes.
	 */
	public static byte[] joinHalves(byte[] data) {
		// The data is split at l / 2, so an odd length loses its last byte: 65 bytes give two
		// 32-byte halves, and byte 64 goes into neither.
		int l = data.length, m = l / 2;
		byte[] a = new byte[m];
		byte[] b = new byte[m];
		System.arraycopy(data, 0, a, 0, m);
		System.arraycopy(data, m, b, 0, m);
		// The halves go to DigestRegistry.encodeSequence in order, first half before second.
		return DigestRegistry.encodeSequence(a, b);
	}

	/**
	 * The key params
	 */
	public KeyParams keyState = new KeyParams();

	/**
	 * Writes keyState.type, which picks the curve parameters and key lengths; the curveId field
	 * that steers decrypt's hash handling and output form is left as it is.
	 */
	public void setCurveId(int i) {
		keyState.type = i;
	}

	/**
	 * Sign the data using the loaded private key.
	 *
	 * @param inBytes
	 *            the data.
	 * @return the signature.
	 * @throws CryptoException
	 *             the CryptoException.
	 */
	public byte[] decrypt(byte[] inBytes) throws CryptoException {

		// Signing key types go to sign only when contextEnabled is set, so through this entry
		// those keys can only reach sign's prehash branch, which needs exactly 64 bytes of input.
		if (keyState.isSigningType()) {
			if (!contextEnabled) {
				throw new CodecException(IntFormatter2.joinInts2(237, 39, 24));
			}
			return sign(inBytes);
		}

		if (inBytes == null) {
			throw new InvalidInputException(IntFormatter2.joinInts2(276, 7, 111));
		}
		KeyParams key = keyState;
		// The coordinates and the secret scalar must all be present, even though only secretKey
		// takes part in the arithmetic below.
		if (key.publicKey == null || key.sharedKey == null) {
			throw new CryptoException(IntFormatter2.joinInts2(283, 37, 92));
		}
		if (key.secretKey == null) {
			throw new CryptoException(IntFormatter2.joinInts2(320, 34, 59));
		}

		// finished is checked after the input and key checks, so a missing key is reported first.
		if (finished) {
			throw new CodecException(702, IntFormatter2.joinInts2(924, 16, 0));
		}

		// keyPart6 becomes the group order e and keyPart1 the field modulus m, while keyPart2 and
		// keyPart3 are the curve coefficients that encodeKey names curveA and curveB.
		ParamSet params = key.getCurveParams();

		byte[] p = params.keyPart6;
		byte[] a = params.keyPart1;
		byte[] d = keyState.secretKey;
		byte[] b0 = params.keyPart2;
		byte[] c0 = params.keyPart3;
		byte[] g0 = params.keyPart4;
		byte[] xb = params.keyPart5;
		int rounds = params.rounds;
		int mode = params.mode;

		// Every parameter part and the secret key must be non-empty before checkInitialized
		// repeats the table checks and runs KeyParams.isValid.
		if (p == null || p.length == 0 ||
			a == null || a.length == 0 ||
			d == null || d.length == 0 ||
			b0 == null || b0.length == 0 ||
			c0 == null || c0.length == 0 ||
			g0 == null || g0.length == 0 ||
			xb == null || xb.length == 0
				) {
			throw new CryptoException(IntFormatter2.joinInts2(1071, 17, 37));
		}

		checkInitialized();

		BigNumber h = new BigNumber();
		BigNumber g = new BigNumber();
		BigNumber base = new BigNumber();
		BigNumber x = new BigNumber();
		BigNumber t = new BigNumber();
		BigNumber e = new BigNumber();
		BigNumber m = new BigNumber();
		BigNumber priv = new BigNumber();
		BigNumber kk = new BigNumber();
		BigNumber r = new BigNumber();
		BigNumber quotient = new BigNumber();
		BigNumber rx = new BigNumber();
		BigNumber willKk = new BigNumber();
		BigNumber s = new BigNumber();
		BigNumber field = new BigNumber();

		// m is loaded first because each loadBits call below takes it as the modulus.
		BigNumber.setBytes(a, 0, a.length, m);
		BigNumber.setBytes(p, 0, p.length, e);

		// g and base form the base point handed to the ladder, x is the first coefficient, and t
		// is read only on the 24578 path.
		ParamSet.loadBits(g0, m, g);
		ParamSet.loadBits(xb, m, base);
		ParamSet.loadBits(b0, m, x);
		ParamSet.loadBits(c0, m, t);

		// keyLength is the order's size in bytes: a 256-bit order gives (256 + 7) >> 3 = 32, and a
		// 521-bit order gives 66.
		int keyLength = (BigNumber.bitLength(e) + 7) >> 3;

		BigNumber.setBytes(inBytes, 0, inBytes.length, h);
		BigNumber.setBytes(d, 0, d.length, priv);

		// Only curveId 1 with preHash set reduces an oversized h modulo e; every other case keeps
		// the leftmost order-sized bits, so a 64-byte input against a 256-bit order is shifted
		// right by 512 - 256 = 256 bits, and a shorter input is not shifted.
		if (curveId == 1 && this.preHash) {
			if (BigNumber.greaterThan(h, e)) {
				BigNumber.remainder(h, e, field);
				BigNumber.copyFrom(h, field);
			}
		} else {
			int bits = (inBytes.length << 3) - BigNumber.bitLength(e);
			if (bits > 0) {
				BigNumber.shiftRight(h, bits);
			}
		}

		do {

			// Pick a random nonce and reduce it modulo the order
			BigNumber.setRandom(willKk, (keyLength + 3) >> 2);
			BigNumber.remainder(willKk, e, field);
			// When the reduced value tests as zero, the nonce is rebuilt as field plus one, with
			// the carry moving past low words that are all ones: words {0xffffffff, 5} become {0,
			// 6}, and if every word is all ones a new top word of 1 is added, up to the 768-word
			// limit.
			if (BigNumber.isZero(field)) {
				int size = field.size;
				if (size > 768) {
					throw new CryptoException(BigNumber.overflowMessage);
				}
				willKk.size = size;
				if (field.size != 0) {
					int[] words = field.words;
					if ((words[0] & 0xffffffffL) > (0xffffffffL - 1)) {
						willKk.words[0] = words[0] + 1;
						int fp;
						for (fp = 1; fp < field.size && field.words[fp] == -1; ++fp) {
							willKk.words[fp] = 0;
						}
						if (fp < field.size) {
							willKk.words[fp] = field.words[fp] + 1;
						} else {
							int newSize = willKk.size;
							if (newSize >= 768) {
								throw new CryptoException(BigNumber.overflowMessage);
							}
							willKk.words[fp] = 1;
							newSize++;
							willKk.size = newSize;
						}
					} else {
						willKk.words[0] = words[0] + 1;
						for (int fp = 1; fp < field.size; ++fp) {
							willKk.words[fp] = field.words[fp];
						}
					}
				}
			} else {
				// Otherwise the reduced random value is the nonce itself.
				BigNumber.copyFrom(willKk, field);
			}

			// Mode 24577 multiplies the base point by the nonce with ladderStep, 24578 uses
			// ladderStepFull, which also takes t, and any other mode throws; the first coordinate
			// of the product lands in quotient.
			if (mode == 24577) {
				CurveMath.ladderStep(g, base, m, x, willKk, rounds, quotient, rx);
			} else {
				if (mode != 24578) {
					throw new CryptoException(IntFormatter2.joinInts2(1088, 17, 61));
				}
				CurveMath.ladderStepFull(g, base, x, t, m, willKk, rounds, quotient, rx);
			}

			// kk is that coordinate modulo the order and is the first value of the signature; a
			// zero kk draws a fresh nonce.
			BigNumber.remainder(quotient, e, kk);
		} while (BigNumber.isZero(kk));

		// s = k^-1 * (d * r + h) mod n
		BigNumber.modInverse(willKk, e, field, s);
		// s holds the inverse of the nonce at this point, so the next steps give r = (priv * kk +
		// h) * s mod e.
		BigNumber.multiply(priv, kk, rx);
		BigNumber.subtract(rx, h, quotient); // BigNumber.subtract adds, add subtracts
		BigNumber.multiply(quotient, s, rx);
		// r now holds the second signature value, so the output order is kk followed by r.
		BigNumber.remainder(rx, e, r);

		// Both values are padded to keyLength, so a 32-byte order gives 64 bytes when they are
		// simply concatenated.
		byte[] fixA = CurveMath.toFixedBytes(kk, keyLength);
		byte[] fixB = CurveMath.toFixedBytes(r, keyLength);

		byte[] output;
		// curveId 0 yields the raw concatenation, and any other curveId wraps the pair with
		// DigestRegistry.encodeSequence; verifyLegacy accepts either form.
		if (curveId == 0) {
			output = new byte[fixA.length + fixB.length];
			System.arraycopy(fixA, 0, output, 0, fixA.length);
			System.arraycopy(fixB, 0, output, fixA.length, fixB.length);
		} else {
			output = DigestRegistry.encodeSequence(fixA, fixB);
		}
		return output;
	}

	/**
	 * Set the type from the public key.
	 *
	 * @param foreignKey
	 *            the public key.
	 * @throws CryptoException
	 *             the CryptoException.
	 */
	public void setPublicKey(KeyParams foreignKey) throws CryptoException {
		// Validity is judged by KeyParams.isValid with this.initialized, the same test
		// checkInitialized applies to the loaded key.
		if (!foreignKey.isValid(this.initialized)) {
			throw new CryptoException(IntFormatter2.joinInts2(200, 37, 55));
		}
		// true is the flag generateKeyPair passes as wantPriv, so any private part in foreignKey
		// is taken over as well.
		keyState.copyFrom(foreignKey, true);
	}

	/**
	 * Generate a key pair unless one is loaded.
	 *
	 * @return returns a copy of the key.
	 * @param wantPriv
	 *            the flag.
	 * @throws CryptoException
	 *            the CryptoException.
	 */
	public KeyParams generateKeyPair(boolean wantPriv) throws CryptoException {
		// A new pair is made only when isComplete() returns false. In every case the caller
		// receives a fresh copy of keyState, with the private part only if wantPriv is set.
		if (!keyState.isComplete()) {
			// finished only matters when a new pair would have to be made; which exception is
			// thrown depends on isStandardSized, and only one carries code 702.
			if (finished) {
				if (keyState.isStandardSized()) {
					throw new CodecException(702, IntFormatter2.joinInts2(956, 16, 64));
				}
				throw new CodecException(IntFormatter2.joinInts2(173, 27, 50));
			}

			int type = keyState.type;
			KeyParams sk;

			// Types 0, 1, 2 and 7 to 10, the ones decodePublicKey sets, use the parameter-table
			// path; every other type is treated as a raw Edwards or Montgomery key built from
			// random bytes.
			if (type != 0 && type != 1 && type != 2 && type != 7 && type != 8 && type != 9 && type != 10) {
				sk = new KeyParams();
				sk.type = type;

				// encodedKey holds the random private bytes and signature receives the public key,
				// the field that verify and encodeKey later read as the public key.
				int length = sk.getKeyLength();
				sk.encodedKey = new byte[length];
				sk.signature = new byte[length];

				DigestRegistry.fillRandom(sk.encodedKey);
				// Type 5 is clamped by clearing the low 3 bits of byte 0, setting bit 6 and
				// clearing bit 7 of byte 31; type 6 clears the low 2 bits of byte 0 and sets the
				// top bit of byte 55.
				if (sk.isType5()) {
					byte[] k = sk.encodedKey;
					k[0] &= 0xf8;
					k[31] = (byte) (0x40 | k[31]);
					k[31] &= 0x7f;
				} else if (sk.isType6()) {
					byte[] k = sk.encodedKey;
					k[0] &= 0xfc;
					k[55] |= 0x80;
				}

				// public key
				if (sk.isType3()) {
					KeyParams.computeEd25519Key(sk.encodedKey, sk.signature);
				} else if (sk.isType4()) {
					KeyParams.computeEd448Key(sk.encodedKey, sk.signature);
				} else if (sk.isType5()) {
					KeyParams.computeX25519Key(sk.encodedKey, sk.signature);
				} else {
					if (!sk.isType6()) {
						throw new CodecException(IntFormatter2.formatVersion(151, 24, 109));
					}
					KeyParams.computeX448Key(sk.encodedKey, sk.signature);
				}
			} else {
				sk = new KeyParams();
				sk.type = type;

				ParamSet paramSet = sk.getCurveParams();

				BigNumber cap = new BigNumber();
				BigNumber x0 = new BigNumber();
				BigNumber r = new BigNumber();
				BigNumber s = new BigNumber();
				BigNumber n = new BigNumber();
				BigNumber e = new BigNumber();
				BigNumber g = new BigNumber();
				BigNumber z = new BigNumber();
				BigNumber w = new BigNumber();
				BigNumber key = new BigNumber();

				// On this path keyPart1 is read into e and used as the modulus, and keyPart6 into
				// n as the order, the same roles decrypt gives them under the names m and e.
				byte[] p = paramSet.keyPart1;
				BigNumber.setBytes(p, 0, p.length, e);

				byte[] xb = paramSet.keyPart6;
				BigNumber.setBytes(xb, 0, xb.length, n);

				ParamSet.loadBits(paramSet.keyPart4, e, cap);
				ParamSet.loadBits(paramSet.keyPart5, e, x0);
				ParamSet.loadBits(paramSet.keyPart2, e, r);
				ParamSet.loadBits(paramSet.keyPart3, e, s);

				// private scalar
				do {
					// The private scalar is random modulo n, drawn with n's word count and redrawn
					// while it is zero.
					BigNumber.setRandom(key, n.size);
					BigNumber.remainder(key, n, g);
				} while (BigNumber.isZero(g));

				// keyLength sizes the scalar from the order bits, and length sizes the coordinates
				// from the modulus bits; the 24578 path drops one bit, so a 233-bit keyPart1 gives
				// (233 + 7) >>> 3 = 30 bytes on 24577 but (233 + 6) >>> 3 = 29 on 24578.
				int keyLength = (ParamSet.bitLength(paramSet.keyPart6) + 7) >>> 3;
				int paramId = paramSet.mode;
				int length;

				if (paramId == 24577) {
					length = (ParamSet.bitLength(paramSet.keyPart1) + 7) >>> 3;

					// public key
					CurveMath.ladderStep(cap, x0, e, r, g, paramSet.rounds, z, w);
				} else {
					if (paramId != 24578) {
						throw new CryptoException(IntFormatter2.formatVersion(134, 17, 65));
					}
					length = (ParamSet.bitLength(paramSet.keyPart1) + 7 - 1) >>> 3;

					// public key
					CurveMath.ladderStepFull(cap, x0, r, s, e, g, paramSet.rounds, z, w);
				}

				// The scalar and both coordinates of the computed public point are stored at fixed
				// widths, which decodePublicKey's part lengths and decrypt's keyLength expect.
				sk.secretKey = CurveMath.toFixedBytes(g, keyLength);
				sk.publicKey = CurveMath.toFixedBytes(z, length);
				sk.sharedKey = CurveMath.toFixedBytes(w, length);
			}

			// retain
			this.keyState = sk;
		}

		// A new KeyParams is always returned, whether or not a pair was made, and it holds the
		// private part only when wantPriv is set.
		KeyParams params = new KeyParams();
		params.copyFrom(keyState, wantPriv);
		return params;
	}

	/**
	 * Verify the data using the loaded public key.
	 *
	 * @param ciphertext
	 *            the message.
	 * @param sig
	 *            the signature.
	 * @return true if valid signature otherwise false.
	 * @throws CryptoException
	 *             the CryptoException.
	 */
	public boolean verifyLegacy(byte[] ciphertext, byte[] sig) throws CryptoException {
		// Routing matches decrypt: signing key types need contextEnabled and then go to verify.
		if (keyState.isSigningType()) {
			if (!contextEnabled) {
				throw new CodecException(IntFormatter2.joinInts2(354, 39, 104));
			}
			return verify(ciphertext, sig);
		}
		if (ciphertext == null) {
			throw new InvalidInputException(IntFormatter2.joinInts2(393, 7, 94));
		}
		if (sig == null) {
			throw new InvalidInputException(IntFormatter2.joinInts2(400, 12, 100));
		}
		KeyParams key = keyState;
		// Only the public coordinates are needed here; no secretKey is required to verify.
		if (key.publicKey == null || key.sharedKey == null) {
			throw new CryptoException(IntFormatter2.joinInts2(412, 37, 7));
		}

		// A finished engine throws code 702 after the argument and key checks.
		if (finished) {
			reduceScalar(sig, key.type);
			throw new CodecException(702, IntFormatter2.joinInts2(940, 16, 121));
		}

		ParamSet params = key.getCurveParams();

		checkInitialized();

		KeyIvPair sigValues = new KeyIvPair();

		// A signature that does not parse as an encoded sequence is split in the middle: 64 bytes
		// give 32 + 32, 65 bytes give 32 + 33, and only an empty signature reaches pad <= 0 and
		// returns false.
		boolean parsed = DigestRegistry.parseSequence(sig, sigValues);
		if (!parsed) {
			int sep = sig.length >> 1;
			int pad = sig.length - sep;
			if (pad <= 0) {
				return false;
			}
			sigValues.key = new byte[sep];
			sigValues.iv = new byte[pad];
			System.arraycopy(sig, 0, sigValues.key, 0, sep);
			System.arraycopy(sig, sep, sigValues.iv, 0, pad);
		}

		byte[] p = params.keyPart6;
		byte[] a = params.keyPart1;
		byte[] b0 = params.keyPart2;
		byte[] c0 = params.keyPart3;
		byte[] g0 = params.keyPart4;
		byte[] xb = params.keyPart5;
		// The public point comes from publicKey and sharedKey, the coordinates that
		// generateKeyPair and decodePublicKey fill.
		byte[] willFixKk = this.keyState.publicKey;
		byte[] fixA = this.keyState.sharedKey;
		int rounds = params.rounds;
		int mode = params.mode;

		if (p == null || p.length == 0 ||
				a == null || a.length == 0 ||
				b0 == null || b0.length == 0 ||
				c0 == null || c0.length == 0 ||
				g0 == null || g0.length == 0 ||
				xb == null || xb.length == 0 ||
				willFixKk == null || willFixKk.length == 0 ||
				fixA == null || fixA.length == 0
				) {
			throw new CryptoException(IntFormatter2.joinInts2(1105, 17, 64));
		}

		BigNumber h = new BigNumber();
		BigNumber g = new BigNumber();
		BigNumber base = new BigNumber();
		BigNumber x = new BigNumber();
		BigNumber t = new BigNumber();
		BigNumber e = new BigNumber();
		BigNumber m = new BigNumber();
		BigNumber z = new BigNumber();
		BigNumber w = new BigNumber();
		BigNumber sigR = new BigNumber();
		BigNumber sigS = new BigNumber();
		BigNumber u = new BigNumber();
		BigNumber pz = new BigNumber();
		BigNumber pw = new BigNumber();
		BigNumber hw1 = new BigNumber();
		BigNumber hw1w = new BigNumber();
		BigNumber hashScalar = new BigNumber();
		BigNumber rScalar = new BigNumber();
		BigNumber field = new BigNumber();

		BigNumber.setBytes(a, 0, a.length, m);
		BigNumber.setBytes(p, 0, p.length, e);

		ParamSet.loadBits(g0, m, g);
		ParamSet.loadBits(xb, m, base);
		ParamSet.loadBits(b0, m, x);
		ParamSet.loadBits(c0, m, t);

		// public key
		int keyDataLength = (BigNumber.bitLength(m) + 7) >> 3;
		// A public coordinate longer than the modulus byte length makes the call return false; for
		// a 256-bit modulus, keyDataLength is 32, so a 33-byte coordinate is rejected.
		if (willFixKk.length <= keyDataLength && fixA.length <= keyDataLength) {
			ParamSet.loadBits(willFixKk, m, z);
			ParamSet.loadBits(fixA, m, w);

			BigNumber.setBytes(ciphertext, 0, ciphertext.length, h);
			BigNumber.setBytes(sigValues.key, 0, sigValues.key.length, sigR);
			BigNumber.setBytes(sigValues.iv, 0, sigValues.iv.length, sigS);

			// Unlike decrypt, which checks curveId, the reduction of h modulo e here depends on
			// the signature having parsed as a sequence together with preHash; raw signatures
			// always use the leftmost-bits truncation.
			if (parsed && preHash) {
				if (BigNumber.greaterThan(h, e)) {
					BigNumber.remainder(h, e, field);
					BigNumber.copyFrom(h, field);
				}
			} else {
				int hd = (ciphertext.length << 3) - BigNumber.bitLength(e);
				if (hd > 0) {
					BigNumber.shiftRight(h, hd);
				}
			}

			// Both signature values must be nonzero and not greater than e, or the method falls
			// through to false.
			if (!BigNumber.greaterThan(sigR, e) && !BigNumber.greaterThan(sigS, e)
					&& !BigNumber.isZero(sigR) && !BigNumber.isZero(sigS)) {

				// h/s, r/s
				BigNumber.modInverse(sigS, e, field, u);
				// u is the inverse of s, hashScalar is u * h mod e and rScalar is u * r mod e; the
				// two scalars multiply the base point and the public point.
				BigNumber.multiply(u, h, field);
				BigNumber.remainder(field, e, hashScalar);
				BigNumber.multiply(u, sigR, field);
				BigNumber.remainder(field, e, rScalar);

				// The prime path multiplies the base point by hashScalar and the public point by
				// rScalar, then adds the two products into g and base.
				if (mode == 24577) {
					CurveMath.ladderStep(g, base, m, x, hashScalar, rounds, pz, pw);
					CurveMath.ladderStep(z, w, m, x, rScalar, rounds, hw1, hw1w);

					// A product whose first coordinate has size 0 is treated as the neutral point,
					// so the sum is the other product.
					if (pz.size == 0) {
						BigNumber.copyFrom(g, hw1);
						BigNumber.copyFrom(base, hw1w);
					} else if (hw1.size == 0) {
						BigNumber.copyFrom(g, pz);
						BigNumber.copyFrom(base, pw);
					} else {
						// point addition
						BigNumber sum = new BigNumber();
						BigNumber dx = new BigNumber();
						BigNumber dy = new BigNumber();
						BigNumber lambda = new BigNumber();
						BigNumber work1 = new BigNumber();
						BigNumber work2 = new BigNumber();

						CurveMath.modSubtract(hw1, pz, m, dx);
						CurveMath.modSubtract(hw1w, pw, m, dy);

						// Equal x coordinates mean either equal points, which are doubled when y
						// is nonzero, or opposite points, whose sum is marked by g.size = 0 and so
						// fails the check.
						if (CurveMath.isZeroMod(dx, m)) {
							if (CurveMath.isZeroMod(dy, m)) {
								if (pz.size != 0 && !CurveMath.isZeroMod(pw, m)) {
									// point doubling
									BigNumber square = new BigNumber();
									BigNumber acc = new BigNumber();
									BigNumber slope = new BigNumber();
									BigNumber scratch1 = new BigNumber();
									BigNumber scratch2 = new BigNumber();

									// Doubling computes slope = (3 * x^2 + a) / (2 * y), then x3 =
									// slope^2 - 2 * x and y3 = slope * (x - x3) - y, with a taken
									// from x.
									CurveMath.modMultiply(pz, pz, m, scratch1, scratch2, rounds, square);
									CurveMath.modAdd(square, square, m, acc);
									CurveMath.modAdd(acc, square, m, slope);
									CurveMath.modAdd(slope, x, m, acc);
									CurveMath.modAdd(pw, pw, m, square);
									CurveMath.modDivide(acc, square, m, slope);
									CurveMath.modMultiply(slope, slope, m, scratch1, scratch2, rounds, square);
									CurveMath.modAdd(pz, pz, m, acc);
									CurveMath.modSubtract(square, acc, m, g);
									CurveMath.modSubtract(pz, g, m, square);
									CurveMath.modMultiply(slope, square, m, scratch1, scratch2, rounds, acc);
									CurveMath.modSubtract(acc, pw, m, base);
								} else {
									g.size = 0;
								}
							} else {
								g.size = 0;
							}
						} else {
							// Addition computes lambda = (y2 - y1) / (x2 - x1), then x3 = lambda^2
							// - x1 - x2 and y3 = lambda * (x1 - x3) - y1.
							CurveMath.modDivide(dy, dx, m, lambda);
							CurveMath.modMultiply(lambda, lambda, m, work1, work2, rounds, dx);
							CurveMath.modSubtract(dx, pz, m, sum);
							CurveMath.modSubtract(sum, hw1, m, g);
							CurveMath.modSubtract(pz, g, m, dx);
							CurveMath.modMultiply(lambda, dx, m, work1, work2, rounds, sum);
							CurveMath.modSubtract(sum, pw, m, base);
						}
					}
				} else {
					// Mode 24578 uses the binary* helpers, in which addition and subtraction are
					// the same operation; any mode other than these two throws.
					if (mode != 24578) {
						throw new CryptoException(IntFormatter2.joinInts2(1122, 17, 1));
					}
					CurveMath.ladderStepFull(g, base, x, t, m, hashScalar, rounds, pz, pw);
					CurveMath.ladderStepFull(z, w, x, t, m, rScalar, rounds, hw1, hw1w);

					// The neutral-point shortcuts are as on the prime path, with the two tests in
					// the other order.
					if (hw1.size == 0) {
						BigNumber.copyFrom(g, pz);
						BigNumber.copyFrom(base, pw);
					} else if (pz.size == 0) {
						BigNumber.copyFrom(g, hw1);
						BigNumber.copyFrom(base, hw1w);
					} else {
						// point addition
						BigNumber sumX = new BigNumber();
						BigNumber sumY = new BigNumber();
						BigNumber lambda = new BigNumber();
						BigNumber scratch = new BigNumber();

						// Equal points are doubled when x is nonzero; equal x with a different y
						// gives the neutral point and so a failed check.
						if (CurveMath.binaryCompare(pz, hw1, m) == 0) {
							if (CurveMath.binaryCompare(pw, hw1w, m) == 0) {
								if (pz.size != 0 && !CurveMath.isZeroMod(pz, m)) {
									// point doubling
									BigNumber slope = new BigNumber();
									BigNumber square = new BigNumber();
									BigNumber scratch2 = new BigNumber();

									// Binary doubling computes slope = x + y / x, then x3 =
									// slope^2 + slope + a and y3 = x^2 + slope * x3 + x3.
									CurveMath.binaryDivide(pw, pz, m, slope);
									CurveMath.binaryAdd(pz, slope, m, slope);
									CurveMath.binarySquare(slope, m, rounds, square);
									CurveMath.binaryAdd(slope, square, m, g);
									CurveMath.binaryAdd(g, x, m, g);
									CurveMath.binarySquare(pz, m, rounds, base);
									CurveMath.binaryMultiply(slope, g, m, rounds, scratch2, square);
									CurveMath.binaryAdd(base, square, m, base);
									CurveMath.binaryAdd(base, g, m, base);
								} else {
									g.size = 0;
								}
							} else {
								g.size = 0;
							}
						} else {
							// Binary addition computes lambda = (y1 + y2) / (x1 + x2), then x3 =
							// lambda^2 + lambda + x1 + x2 + a and y3 = lambda * (x1 + x3) + x3 +
							// y1.
							CurveMath.binaryAdd(pz, hw1, m, sumX);
							CurveMath.binaryAdd(pw, hw1w, m, sumY);
							CurveMath.binaryDivide(sumY, sumX, m, lambda);
							CurveMath.binarySquare(lambda, m, rounds, g);
							CurveMath.binaryAdd(g, lambda, m, g);
							CurveMath.binaryAdd(g, sumX, m, g);
							CurveMath.binaryAdd(g, x, m, g);
							CurveMath.binaryAdd(pz, g, m, sumX);
							CurveMath.binaryMultiply(lambda, sumX, m, rounds, scratch, base);
							CurveMath.binaryAdd(base, g, m, base);
							CurveMath.binaryAdd(base, pw, m, base);
						}
					}
				}

				// The signature holds when the sum's x coordinate modulo e equals r; a neutral sum
				// falls through to false.
				if (g.size != 0) {
					BigNumber.remainder(g, e, field);
					return BigNumber.isEqual(field, sigR);
				}
			}
		}

		return false;
	}

	/**
	 * Check that the loaded key and the other ephemeral key can be combined.
	 *
	 * @param otherEphemKey
	 *            the ephemeral key.
	 * @throws CryptoException
	 *             if the keys do not fit.
	 */
	public final void checkKeyState(KeyParams otherEphemKey) throws CryptoException {
		// Key agreement needs the private part on the loaded key (hasEncodedKey()), the public part
		// on the other key (isComplete()), and the same type on both. The checks run in that order.
		if (!keyState.hasEncodedKey()) {
			throw new CryptoException(IntFormatter2.joinInts2(559, 47, 15));
		}
		if (otherEphemKey == null || !otherEphemKey.isComplete()) {
			throw new CryptoException(IntFormatter2.joinInts2(606, 24, 126));
		}
		if (keyState.type != otherEphemKey.type) {
			throw new CryptoException(IntFormatter2.joinInts2(630, 53, 117));
		}
	}

	/**
	 * Check the state is valid.
	 *
	 * @throws CryptoException
	 *             the CryptoException.
	 */
	public final void checkInitialized() throws CryptoException {

		// look-up parameters
		boolean paramsValid = keyState.getCurveParams() != null;

		// getCurveParams is looked up again once a non-null result has been seen.
		if (paramsValid) {
			ParamSet params = this.keyState.getCurveParams();

			// pre-configured lookup
			paramsValid = params.cachedIndex >= 0 && params.cachedIndex <= 80;
			// cachedIndex must lie in 0 to 80 inclusive.
			if (paramsValid) {
				// mode of operation
				paramsValid = params.mode == 24577 || params.mode == 24578;
				if (paramsValid) {
					int r = params.rounds;
					// rounds must fall in the inclusive range 24832 to 24842, eleven values.
					paramsValid = r >= 24832 && r <= 24842;
					if (paramsValid) {
						// All six parameter parts must have a non-zero length.
						paramsValid = params.keyPart2.length != 0 &&
								params.keyPart3.length != 0 &&
								params.keyPart1.length != 0 &&
								params.keyPart6.length != 0 &&
								params.keyPart4.length != 0 &&
								params.keyPart5.length != 0;
					}
				}
			}
		}

		// A parameter failure is reported before the key's own validity is checked with the
		// initialized flag.
		if (!paramsValid) {
			throw new CryptoException(IntFormatter2.joinInts2(1029, 24, 69));
		}
		if (!keyState.isValid(initialized)) {
			throw new CryptoException(IntFormatter2.joinInts2(1053, 18, 92));
		}
	}

	/**
	 * Concatenates the arrays of bytes.
	 *
	 * @param a
	 *            the 1st byte array.
	 * @param b
	 *            the 2nd byte array.
	 * @param c
	 *            the 3rd byte array.
	 * @param d
	 *            the 4th byte array, which may be null.
	 * @param e
	 *            the 5th byte array, which may be null.
	 * @return a new array.
	 * @throws CryptoException
	 *             the CryptoException.
	 */
	public static byte[] concat(byte[] a, byte[] b, byte[] c, byte[] d, byte[] e) throws CryptoException {
		// d and e are optional and counted as empty when null: lengths 3, 2, 1, null and 4 give a
		// 10-byte result with the parts written at offsets 0, 3, 5 and 6.
		int len = a.length + b.length + c.length + ((d != null) ? d.length : 0) + ((e != null) ? e.length : 0);
		byte[] result = new byte[len];
		System.arraycopy(a, 0, result, 0,  a.length);
		int off = a.length + 0;
		System.arraycopy(b, 0, result, off,  b.length);
		off += b.length;
		System.arraycopy(c, 0, result, off,  c.length);
		off += c.length;
		if (d != null) {
			System.arraycopy(d, 0, result, off,  d.length);
			off += d.length;
		}
		if (e != null) {
			System.arraycopy(e, 0, result, off,  e.length);
		}
		return result;
	}

	/**
	 * Compute the DH shared key result.
	 *
	 * @param priv
	 *            the private key.
	 * @param pub
	 *            the public key.
	 * @param compact
	 *            whether the scalar is multiplied by the parameter variant.
	 * @return the result.
	 * @throws CryptoException
	 *             the CryptoException.
	 */
	public static byte[] encodeKey(byte[] priv, KeyParams pub, boolean compact)
			throws CryptoException {

		// X25519 and X448 keys skip the parameter table, multiplying priv by the other key's raw
		// public bytes in signature, and give 32 and 56 bytes.
		if (pub.isType5()) {
			final byte[] result = new byte[32];
			KeyMath.scalarMult25519(priv, pub.signature, result);
			return result;
		}

		if (pub.isType6()) {
			final byte[] result = new byte[56];
			KeyMath.scalarMult448(priv, pub.signature, result);
			return result;
		}

		ParamSet param = pub.getCurveParams();

		// The other key's point comes from publicKey and sharedKey, keyPart1 is the modulus, and
		// keyPart2 and keyPart3 are the curve coefficients.
		byte[] a = pub.publicKey;
		byte[] b0 = pub.sharedKey;
		byte[] c0 = param.keyPart6;
		byte[] g0 = param.keyPart1;
		byte[] k = param.keyPart2;
		byte[] key = param.keyPart3;
		int rounds = param.rounds;
		int paramId = param.mode;

		BigNumber pubX = new BigNumber();
		BigNumber pubY = new BigNumber();
		BigNumber curveA = new BigNumber();
		BigNumber curveB = new BigNumber();
		BigNumber order = new BigNumber();
		BigNumber prime = new BigNumber();
		BigNumber scalar = new BigNumber();
		BigNumber key1 = new BigNumber();
		BigNumber key2 = new BigNumber();

		BigNumber.setBytes(a, 0, a.length, pubX);
		BigNumber.setBytes(b0, 0, b0.length, pubY);
		BigNumber.setBytes(c0, 0, c0.length, order);
		BigNumber.setBytes(priv, 0, priv.length, scalar);
		BigNumber.setBytes(g0, 0, g0.length, prime);
		BigNumber.setBytes(k, 0, k.length, curveA);
		BigNumber.setBytes(key, 0, key.length, curveB);

		// multiply the scalar by (variant - 1)
		if (compact && param.variant > 1) {
			// count keeps the original scalar, and each pass adds it once (subtract adds), so
			// variant 4 runs passes 2 and 3 and leaves three times the scalar, that is variant - 1
			// times.
			BigNumber count = new BigNumber();
			BigNumber.copyFrom(count, scalar);
			for (int i = 2; i < param.variant; i++) {
				BigNumber.subtract(scalar, count, scalar);
			}
		}

		// The agreed value is the first coordinate of the product, returned in key1.
		if (paramId == 24577) {
			CurveMath.ladderStep(pubX, pubY, prime, curveA, scalar, rounds, key1, key2);
		} else {
			if (paramId != 24578) {
				throw new CryptoException(IntFormatter2.joinInts2(1318, 17, 113));
			}
			CurveMath.ladderStepFull(pubX, pubY, curveA, curveB, prime, scalar, rounds, key1, key2);
		}

		// result
		byte[] payload = CurveMath.toFixedBytes(key1, key1.size * 4);
		// The output width is levelA bits on the 24578 path and the modulus bit length otherwise,
		// rounded up to bytes, so 521 bits give 66 bytes.
		int len;
		if (param.mode == 24578) {
			len = param.levelA;
		} else {
			len = ParamSet.bitLength(param.keyPart1);
		}
		len += 7;
		int i2 = len >>> 3;

		// A longer payload keeps only its last i2 bytes, and a payload of i2 bytes or fewer is
		// returned as it is.
		if (payload.length > i2) {
			byte[] result = new byte[i2];
			System.arraycopy(payload, payload.length - i2, result, 0, i2);
			return result;
		}
		return payload;
	}


	/**
	 * Compute a digest or MAC selected by type.
	 *
	 * @param prefix
	 *            the digest selector.
	 * @param key
	 *            the first data to hash.
	 * @param salt
	 *            the second data to hash.
	 * @param data
	 *            the final data.
	 * @param hint
	 *            the MAC key.
	 * @return the digest of the data
	 * @throws CryptoException
	 *             the CryptoException.
	 */
	public static byte[] computeHash(int prefix, byte[] key, byte[] salt, byte[] data, byte[] hint) throws CryptoException {
		BlockCipher digest;
		// Selectors 0 to 6 and any unknown value pick a plain digest by name, and 7 to 11 pick a
		// keyed engine through getKeyEngine.
		switch (prefix) {
			case 0:
				digest = DigestRegistry.getSpecByName(IntFormatter2.joinInts2(1335, 4, 119));
				break;
			case 1:
				digest = DigestRegistry.getSpecByName(IntFormatter2.joinInts2(1347, 6, 104));
				break;
			case 2:
				digest = DigestRegistry.getSpecByName(IntFormatter2.joinInts2(1363, 6, 8));
				break;
			case 3:
				digest = DigestRegistry.getSpecByName(IntFormatter2.joinInts2(1379, 6, 107));
				break;
			case 4:
				digest = DigestRegistry.getSpecByName(IntFormatter2.joinInts2(1395, 3, 18));
				break;
			case 5:
				digest = DigestRegistry.getSpecByName(IntFormatter2.joinInts2(1398, 3, 80));
				break;
			case 6:
				digest = DigestRegistry.getSpecByName(IntFormatter2.joinInts2(1401, 3, 57));
				break;
			case 7:
				digest = DigestRegistry.getKeyEngine(IntFormatter2.joinInts2(1339, 8, 123));
				break;
			case 8:
				digest = DigestRegistry.getKeyEngine(IntFormatter2.joinInts2(1353, 10, 102));
				break;
			case 9:
				digest = DigestRegistry.getKeyEngine(IntFormatter2.joinInts2(1369, 10, 127));
				break;
			case 10:
				digest = DigestRegistry.getKeyEngine(IntFormatter2.joinInts2(1385, 10, 86));
				break;
			case 11:
				digest = DigestRegistry.getKeyEngine(IntFormatter2.joinInts2(1404, 7, 59));
				break;
			default:
				digest = DigestRegistry.getSpecByName(IntFormatter2.joinInts2(1411, 4, 77));
				break;
		}
		// Only the keyed engines get hint as their key; the cast assumes getKeyEngine returned a
		// Mac2.
		if (prefix >= 7 && prefix <= 11) {
			((Mac2) digest).setKey(hint);
		}

		int len = key.length;
		// key and salt are fed first and data last through transform, the same call that sign and
		// verify make just before reading a digest result.
		digest.update(key, 0, len);
		System.arraycopy(key, 0, key, 0, len);
		len = salt.length;
		digest.update(salt, 0, len);
		System.arraycopy(salt, 0, salt, 0, len);

		digest.transform(data, 0, data.length);
		// result
		return DigestRegistry.getSpecBytes(digest);
	}

	/**
	 * Sign the data using the loaded Ed25519 or Ed448 private key.
	 *
	 * @param data
	 *            the message.
	 * @return the signature.
	 * @throws CryptoException
	 *             the CryptoException.
	 */
	public byte[] sign(byte[] data) throws CryptoException {
		// A finished engine refuses to sign before any key is examined.
		if (finished) {
			throw new CryptoException(IntFormatter2.joinInts2(1854, 30, 122));
		}
		KeyParams ks = keyState;
		byte[] encoded = ks.encodedKey;
		if (encoded != null) {
			byte[] sigKey = ks.signature;
			// Both key halves must be present and of equal length; otherwise control reaches the
			// final throw.
			if (sigKey != null && encoded.length == sigKey.length) {
				byte[] sigBytes;
				// Type 3 gives a 64-byte signature, with R in bytes 0 to 31 and S in bytes 32 to
				// 63.
				if (ks.isType3()) {
					sigBytes = new byte[64];

					// With contextEnabled the input must be exactly 64 bytes and is copied as the
					// already-hashed message.
					if (contextEnabled) {
						int nonceSz = data.length;
						boolean prehashed = true;
						byte[] contextData = this.context;
						byte[] pub = keyState.signature;
						byte[] priv = keyState.encodedKey;

						if (priv.length != 32 || pub.length != 32) {
							throw new CryptoException(ERR_BAD_KEY_LENGTH);
						}
						// The context length is written through HexUtil.minimalBytes ahead of the
						// context, and it is limited to 255 bytes.
						if (contextData.length > 255) {
							throw new CryptoException(ERR_BAD_CONTEXT_LENGTH);
						}

						DigestSet diff = new DigestSet();
						BlockCipher engine = DigestRegistry.getSpecByName(IntFormatter2.joinInts2(2127, 6, 5));
						byte[] rk;
						if (prehashed) {
							if (nonceSz != 64) {
								throw new CryptoException(ERR_BAD_NONCE_LENGTH);
							}
							rk = new byte[nonceSz];
							System.arraycopy(data, 0, rk, 0, nonceSz);
						} else {
							rk = engine.processRange(data, 0, nonceSz);
							engine.reset();
						}

						// clamped secret scalar
						byte[] kkey = engine.processRange(priv, 0, priv.length);
						// The first half of the key hash is clamped into the secret scalar (low 3
						// bits cleared, bit 255 cleared, bit 254 set), and the second half, fed at
						// 1147, seeds the nonce hash.
						kkey[0] &= 0xf8;
						kkey[31] = (byte) (kkey[31] & 0x3f | 0x40);
						engine.reset();

						byte[] prefix = DOM2_PREFIX_ED25519_PH;
						// The nonce hash takes the dom2 prefix with flag byte 1, the context
						// length, the context, the key's second half and then the 64-byte input.
						engine.transformInto(prefix, 0, prefix.length, prefix, 0);

						byte[] contextSafe = HexUtil.minimalBytes(contextData.length);
						int len = contextSafe.length;
						engine.update(contextSafe, 0, len);
						System.arraycopy(contextSafe, 0, contextSafe, 0, len);

						len = contextData.length;
						engine.update(contextData, 0, len);
						System.arraycopy(contextData, 0, contextData, 0, len);

						engine.update(kkey, 32, 32);
						System.arraycopy(kkey, 32, kkey, 32, 32);

						engine.transform(rk, 0, rk.length);

						// R = r * B
						byte[] rr = engine.buffer;
						// rr is the engine's own output buffer; clampScalar works on it in place
						// before decodePoint and encodePoint write R into the first 32 bytes.
						KeyMath.clampScalar(rr);
						KeyMath.decodePoint(diff, rr);
						KeyMath.encodePoint(sigBytes, diff);

						// The challenge hash takes the same prefix and context, then R, the public
						// key and the input.
						engine.reset();

						engine.transformInto(prefix, 0, prefix.length, prefix, 0);

						len = contextSafe.length;
						engine.update(contextSafe, 0, len);
						System.arraycopy(contextSafe, 0, contextSafe, 0, len);

						len = contextData.length;
						engine.update(contextData, 0, len);
						System.arraycopy(contextData, 0, contextData, 0, len);

						engine.update(sigBytes, 0, 32);
						System.arraycopy(sigBytes, 0, sigBytes, 0, 32);

						engine.update(pub, 0, 32);
						System.arraycopy(pub, 0, pub, 0, 32);

						engine.transform(rk, 0, rk.length);

						// S = r + k * a
						byte[] flag = engine.buffer;
						KeyMath.clampScalar(flag);
						// computeResponse writes S from offset 32 using the challenge, the clamped
						// scalar kkey and the nonce rr.
						KeyMath.computeResponse(sigBytes, 32, flag, kkey, rr);

					} else {
						byte[] contextData = this.context;
						// Without contextEnabled, a non-empty context selects the dom2 prefix with
						// flag byte 0, and an empty one selects plain hashing with no prefix.
						if (contextData != null && contextData.length != 0) {
							int nonceSz = data.length;
							byte[] pub = keyState.signature;
							byte[] priv = keyState.encodedKey;

							if (priv.length != 32 || pub.length != 32) {
								throw new CryptoException(ERR_BAD_KEY_LENGTH);
							}
							if (contextData.length == 0 || contextData.length > 255) {
								throw new CryptoException(ERR_BAD_CONTEXT_LENGTH);
							}

							DigestSet diff = new DigestSet();
							BlockCipher engine = DigestRegistry.getSpecByName(IntFormatter2.joinInts2(2121, 6, 84));

							byte[] kkey = engine.processAll(priv);
							kkey[0] &= 0xf8;
							kkey[31] = (byte) (0x40 | kkey[31] & 0x3f);
							engine.reset();

							byte[] prefix = DOM2_PREFIX_ED25519_NO_PH;
							engine.transformInto(prefix, 0, prefix.length, prefix, 0);

							byte[] contextSafe = HexUtil.minimalBytes(contextData.length);
							int len = contextSafe.length;
							engine.update(contextSafe, 0, len);
							System.arraycopy(contextSafe, 0, contextSafe, 0, len);

							len = contextData.length;
							engine.update(contextData, 0, len);
							System.arraycopy(contextData, 0, contextData, 0, len);

							engine.update(kkey, 32, 32);
							System.arraycopy(kkey, 32, kkey, 32, 32);

							// The message here is hashed whole instead of being taken as a 64-byte
							// digest.
							engine.transform(data, 0, nonceSz);

							byte[] rr = engine.buffer;
							KeyMath.clampScalar(rr);
							KeyMath.decodePoint(diff, rr);
							KeyMath.encodePoint(sigBytes, diff);

							engine.reset();

							engine.transformInto(prefix, 0, prefix.length, prefix, 0);

							len = contextSafe.length;
							engine.update(contextSafe, 0, len);
							System.arraycopy(contextSafe, 0, contextSafe, 0, len);

							len = contextData.length;
							engine.update(contextData, 0, len);
							System.arraycopy(contextData, 0, contextData, 0, len);

							engine.update(sigBytes, 0, 32);
							System.arraycopy(sigBytes, 0, sigBytes, 0, 32);

							engine.update(pub, 0, 32);
							System.arraycopy(pub, 0, pub, 0, 32);

							engine.transform(data, 0, nonceSz);
							byte[] flag = engine.buffer;
							KeyMath.clampScalar(flag);
							KeyMath.computeResponse(sigBytes, 32, flag, kkey, rr);
						} else {
							// The plain variant hashes only the key's second half and the message
							// for the nonce, then R, the public key and the message for the
							// challenge.
							int nonceSz = data.length;
							byte[] pub = keyState.signature;
							byte[] priv = keyState.encodedKey;

							if (priv.length != 32 || pub.length != 32) {
								throw new CryptoException(ERR_BAD_KEY_LENGTH);
							}

							DigestSet diff = new DigestSet();
							BlockCipher engine = DigestRegistry.getSpecByName(IntFormatter2.joinInts2(2115, 6, 59));
							byte[] kkey = engine.processRange(priv, 0, priv.length);
							kkey[0] &= 0xf8;
							kkey[31] = (byte) (0x40 | kkey[31] & 0x3f);
							engine.reset();

							engine.update(kkey, 32, 32);
							System.arraycopy(kkey, 32, kkey, 32, 32);

							engine.transform(data, 0, nonceSz);
							byte[] rr = engine.buffer;
							KeyMath.clampScalar(rr);
							KeyMath.decodePoint(diff, rr);
							KeyMath.encodePoint(sigBytes, diff);

							engine.reset();

							engine.update(sigBytes, 0, 32);
							System.arraycopy(sigBytes, 0, sigBytes, 0, 32);

							engine.update(pub, 0, 32);
							System.arraycopy(pub, 0, pub, 0, 32);

							engine.transform(data, 0, nonceSz);
							byte[] flag = engine.buffer;
							KeyMath.clampScalar(flag);
							KeyMath.computeResponse(sigBytes, 32, flag, kkey, rr);
						}
					}
				} else {
					// Any key type other than 3 and 4 throws here; Ed448 signatures are 114 bytes.
					if (!keyState.isType4()) {
						throw new CryptoException(IntFormatter2.joinInts2(1901, 17, 96));
					}
					sigBytes = new byte[114];

					if (contextEnabled) {
						int nonceSz = data.length;
						boolean prehashed = true;
						byte[] contextData = this.context;
						byte[] pub = keyState.signature;
						byte[] priv = keyState.encodedKey;

						// Ed448 private and public keys must each be 57 bytes.
						if (priv.length != 57 || pub.length != 57) {
							throw new CryptoException(ERR_BAD_KEY_LENGTH);
						}
						if (contextData.length > 255) {
							throw new CryptoException(ERR_BAD_CONTEXT_LENGTH);
						}

						WordBuffers stage = new WordBuffers();
						Keccak radix = new Keccak();
						byte[] moment;
						if (prehashed) {
							if (nonceSz != 64) {
								throw new CryptoException(ERR_BAD_NONCE_LENGTH);
							}
							moment = new byte[nonceSz];
							System.arraycopy(data, 0, moment, 0, nonceSz);
						} else {
							radix.offset = 512;
							moment = radix.processRange(data, 0, nonceSz);
						}

						radix.reset();

						// clamped secret scalar
						radix.offset = 912;
						byte[] kkey = radix.processRange(priv, 0, 57);
						// Ed448 clamping clears the low 2 bits of byte 0 and sets the top bit of
						// byte 55; weight then holds the scalar as 14 32-bit words, 448 bits.
						kkey[0] &= 0xfc;
						kkey[55] |= 0x80;
						int[] weight = new int[14];
						KeyMath.unpackWords(weight, kkey);

						radix.reset();

						radix.offset = 912;
						byte[] prefix = DOM4_PREFIX_ED448_PH;
						BlockCipher engine = radix;
						engine.transformInto(prefix, 0, prefix.length, prefix, 0);

						byte[] contextSafe = HexUtil.minimalBytes(contextData.length);
						int len = contextSafe.length;
						radix.update(contextSafe, 0, len);
						System.arraycopy(contextSafe, 0, contextSafe, 0, len);

						len = contextData.length;
						radix.update(contextData, 0, len);
						System.arraycopy(contextData, 0, contextData, 0, len);

						// Bytes 57 to 113 of the key hash are the nonce seed, so the hash output
						// must be at least 114 bytes.
						radix.update(kkey, 57, 57);
						System.arraycopy(kkey, 57, kkey, 57, 57);

						radix.transform(moment, 0, moment.length);

						// R = r * B
						byte[] tt = DigestRegistry.getSpecBytes(radix);
						int[] reduceKey = new int[14];
						// The nonce digest is reduced to 14 words, R is computed from it into
						// stage, and encodePoint448 writes R into the first 57 bytes.
						KeyMath.decodeWords(reduceKey, tt, tt.length);
						KeyMath.loadWords(stage, reduceKey);
						KeyMath.encodePoint448(sigBytes, stage);

						radix.reset();

						// Each hash pass sets offset to 912 again after reset, before the prefix
						// is fed.
						radix.offset = 912;
						engine.transformInto(prefix, 0, prefix.length, prefix, 0);

						len = contextSafe.length;
						radix.update(contextSafe, 0, len);
						System.arraycopy(contextSafe, 0, contextSafe, 0, len);

						len = contextData.length;
						radix.update(contextData, 0, len);
						System.arraycopy(contextData, 0, contextData, 0, len);

						radix.update(sigBytes, 0, 57);
						System.arraycopy(sigBytes, 0, sigBytes, 0, 57);

						radix.update(pub, 0, 57);
						System.arraycopy(pub, 0, pub, 0, 57);

						radix.transform(moment, 0, moment.length);

						// S = r + k * a
						byte[] hram = radix.buffer;
						int[] scaled = new int[14];
						KeyMath.decodeWords(scaled, hram, hram.length);
						// combineWords builds S in reduceKey, overwriting the nonce, from the
						// challenge words and the scalar weight.
						KeyMath.combineWords(reduceKey, 14, scaled, 14, weight, 14, -1);

						byte[] oldPrime = new byte[56];
						KeyMath.encodeWords(oldPrime, reduceKey, 56);

						System.arraycopy(oldPrime, 0, sigBytes, 57, 56);
						// S fills bytes 57 to 112 and the last byte is zeroed, which verify
						// requires of byte 113.
						sigBytes[113] = 0;

					} else {
						// Unlike Ed25519, the Ed448 path without contextEnabled always uses the
						// dom4 prefix, with flag byte 0, even when the context is empty.
						int nonceSz = data.length;
						byte[] contextData = this.context;
						byte[] pub = keyState.signature;
						byte[] priv = keyState.encodedKey;
						if (priv.length != 57 || pub.length != 57) {
							throw new CryptoException(ERR_BAD_KEY_LENGTH);
						}
						if (contextData.length > 255) {
							throw new CryptoException(ERR_BAD_CONTEXT_LENGTH);
						}

						WordBuffers stage = new WordBuffers();
						Keccak radix = new Keccak();

						radix.offset = 912;
						byte[] kkey = radix.processRange(priv, 0, 57);
						kkey[0] &= 0xfc;
						kkey[55] |= 0x80;
						int[] weight = new int[14];
						KeyMath.unpackWords(weight, kkey);

						radix.reset();

						radix.offset = 912;
						byte[] prefix = DOM4_PREFIX_ED448_NO_PH;
						BlockCipher engine = radix;
						engine.transformInto(prefix, 0, prefix.length, prefix, 0);

						byte[] contextSafe = HexUtil.minimalBytes(contextData.length);
						int len = contextSafe.length;
						radix.update(contextSafe, 0, len);
						System.arraycopy(contextSafe, 0, contextSafe, 0, len);

						len = contextData.length;
						radix.update(contextData, 0, len);
						System.arraycopy(contextData, 0, contextData, 0, len);

						radix.update(kkey, 57, 57);
						System.arraycopy(kkey, 57, kkey, 57, 57);

						radix.transform(data, 0, nonceSz);

						byte[] tt = DigestRegistry.getSpecBytes(radix);
						int[] reduceKey = new int[14];
						KeyMath.decodeWords(reduceKey, tt, tt.length);
						KeyMath.loadWords(stage, reduceKey);
						KeyMath.encodePoint448(sigBytes, stage);

						radix.reset();

						radix.offset = 912;
						engine.transformInto(prefix, 0, prefix.length, prefix, 0);

						len = contextSafe.length;
						radix.update(contextSafe, 0, len);
						System.arraycopy(contextSafe, 0, contextSafe, 0, len);

						len = contextData.length;
						radix.update(contextData, 0, len);
						System.arraycopy(contextData, 0, contextData, 0, len);

						radix.update(sigBytes, 0, 57);
						System.arraycopy(sigBytes, 0, sigBytes, 0, 57);

						radix.update(pub, 0, 57);
						System.arraycopy(pub, 0, pub, 0, 57);

						radix.transform(data, 0, nonceSz);

						byte[] hram = radix.buffer;
						int[] lower = new int[14];
						KeyMath.decodeWords(lower, hram, hram.length);
						KeyMath.combineWords(reduceKey, 14, lower, 14, weight, 14, -1);

						byte[] kk0 = new byte[56];
						KeyMath.encodeWords(kk0, reduceKey, 56);

						System.arraycopy(kk0, 0, sigBytes, 57, 56);
						sigBytes[113] = 0;
					}
				}
				return sigBytes;
			}
		}
		// Reached when the private key or public key is missing or the two differ in length.
		throw new CryptoException(IntFormatter2.joinInts2(1884, 17, 77));
	}

	/**
	 * Set the type and key parts from an encoded key.
	 *
	 * @param serverPub
	 *            public key including its encoding.
	 */
	public void decodePublicKey(byte[] serverPub) {
		byte[] remote = serverPub;

		// "ECDP" / "ECDV" header
		if (remote[0] == 'E' && remote[1] == 'C' && remote[2] == 'D'
				&& (remote[3] == 'P' || remote[3] == 'V')) {
			// The fourth header byte decides the layout: 'V' carries a secret part after two
			// coordinates, giving three parts, and 'P' carries only the two.
			byte sizeCode = remote[3];
			int block = 20;
			if (sizeCode != 'V' && remote[3] != 'P') {
				throw new CodecException(IntFormatter2.joinInts2(986, 20, 60));
			}
			boolean withSecret = remote[3] == 'V';
			boolean padded = true;
			int parts = withSecret ? 3 : 2;
			// The part width is (length - 8) / parts after the 8-byte header: widths 32 and 24
			// give types 10 and 8 with unpadded parts, 29 gives type 9 with 28-byte parts, and 21
			// gives type 7 with 20-byte parts.
			int div = (remote.length - 8) / parts;
			if (div == 32) {
				this.keyState.type = 10;
				padded = false;
				block = div;
			} else if (div == 29) {
				this.keyState.type = 9;
				block = 28;
			} else if (div != 24) {
				if (div != 21) {
					throw new CodecException(IntFormatter2.joinInts2(972, 14, 105));
				}
				this.keyState.type = 7;
			} else {
				this.keyState.type = 8;
				padded = false;
				block = div;
			}

			KeyParams sk = this.keyState;
			sk.publicKey = new byte[block];
			sk.sharedKey = new byte[block];

			byte[] kkey = sk.publicKey;
			System.arraycopy(remote, 8, kkey, 0, kkey.length);

			// Padded layouts skip one byte before the second coordinate: a 66-byte 'P' key has
			// width 29, so publicKey is bytes 8 to 35, byte 36 is skipped, and sharedKey starts at
			// 37.
			int split = block + 8;
			if (padded) {
				split++;
			}

			byte[] data = this.keyState.sharedKey;
			System.arraycopy(remote, split, data, 0, data.length);

			if (withSecret) {
				this.keyState.secretKey = new byte[block];
				int next = split + block;
				// With padding, the secret part starts two bytes past the end of the second
				// coordinate.
				int secretStart = padded ? next + 2 : next;
				data = this.keyState.secretKey;
				System.arraycopy(remote, secretStart, data, 0, data.length);
			}
			return;
		}

		// an even fourth byte marks an included private part
		int complete;
		// In the other layout, an even fourth byte means three parts including the private part,
		// and an odd one means two.
		if (remote[3] % 2 == 0) {
			complete = 1;
		} else {
			complete = 0;
		}
		int parts = complete == 0 ? 2 : 3;
		// Widths 32, 48 and 66 map to types 0, 1 and 2, and any other width throws; for example,
		// 152 bytes with an even fourth byte give three 48-byte parts.
		int noncePad = (remote.length - 8) / parts;

		if (noncePad == 32) {
			this.keyState.type = 0;
		} else if (noncePad == 48) {
			this.keyState.type = 1;
		} else {
			if (noncePad != 66) {
				throw new CodecException(IntFormatter2.joinInts2(894, 14, 101));
			}
			this.keyState.type = 2;
		}

		KeyParams sk = this.keyState;
		sk.publicKey = new byte[noncePad];
		sk.sharedKey = new byte[noncePad];

		byte[] kkey = sk.publicKey;
		System.arraycopy(remote, 8, kkey, 0, kkey.length);
		// The parts lie back to back at offsets 8, 8 + n and 8 + 2n, with no padding.
		int split = noncePad + 8;

		byte[] data = this.keyState.sharedKey;
		System.arraycopy(remote, split, data, 0, data.length);

		if (complete != 0) {
			KeyParams target = this.keyState;
			target.secretKey = new byte[noncePad];
			data = target.secretKey;
			System.arraycopy(remote, split + noncePad, data, 0, data.length);
		}
	}

	/**
	 * Verify the data using the loaded Ed25519 or Ed448 public key.
	 *
	 * @param message
	 *            the message.
	 * @param sig
	 *            the signature.
	 * @return true if valid signature otherwise false.
	 * @throws CryptoException
	 *             the CryptoException.
	 */
	public boolean verify(byte[] message, byte[] sig) throws CryptoException {
		if (finished) {
			throw new CryptoException(IntFormatter2.joinInts2(1918, 30, 79));
		}

		KeyParams ks = keyState;
		byte[] keyBytes = ks.signature;
		// The public key in signature must have the type's key length, or the result is false with
		// no exception.
		if (keyBytes != null && keyBytes.length == ks.getKeyLength()) {
			if (keyState.isType3()) {
				// A signature of the wrong size returns false; only the context and prehash length
				// checks below throw.
				if (sig.length != 64) {
					return false;
				}

				// With contextEnabled the message must be exactly 64 bytes and is taken as already
				// hashed.
				if (contextEnabled) {
					int nonceSz = message.length;
					boolean prehashed = true;
					byte[] contextData = this.context;
					byte[] a = keyState.signature;

					if (a.length != 32) {
						throw new CryptoException(ERR_BAD_PUBLIC_LENGTH);
					}
					if (sig.length != 64) {
						throw new CryptoException(ERR_BAD_SIG_LENGTH);
					}
					if (contextData.length > 255) {
						throw new CryptoException(ERR_BAD_CONTEXT_LENGTH);
					}

					DigestSet diff = new DigestSet();
					Triad c0_key = new Triad();
					boolean verified;

					// A signature whose last byte has any of its top three bits set, or a public
					// key that fails to decode, is rejected without hashing.
					if ((sig[63] & 0xe0) == 0 && KeyMath.decodePointValid(diff, a)) {
						BlockCipher radix = DigestRegistry.getSpecByName(IntFormatter2.joinInts2(2145, 6, 78));
						byte[] moment;
						if (prehashed) {
							if (nonceSz != 64) {
								throw new CryptoException(ERR_BAD_NONCE_LENGTH);
							}
							moment = new byte[nonceSz];
							System.arraycopy(message, 0, moment, 0, nonceSz);
						} else {
							moment = radix.processRange(message, 0, nonceSz);
							radix.reset();
						}

						byte[] c0 = new byte[32];
						System.arraycopy(sig, 32, c0, 0, 32);

						byte[] contextSafe = HexUtil.minimalBytes(contextData.length);
						byte[] prefix = DOM2_PREFIX_ED25519_PH;
						// The challenge hash takes the dom2 prefix with flag byte 1, the context
						// length, the context, R, the public key and the 64-byte input, as sign
						// does.
						radix.transformInto(prefix, 0, prefix.length, prefix, 0);

						int len = contextSafe.length;
						radix.update(contextSafe, 0, len);
						System.arraycopy(contextSafe, 0, contextSafe, 0, len);

						len = contextData.length;
						radix.update(contextData, 0, len);
						System.arraycopy(contextData, 0, contextData, 0, len);

						radix.update(sig, 0, 32);
						System.arraycopy(sig, 0, sig, 0, 32);

						radix.update(a, 0, 32);
						System.arraycopy(a, 0, a, 0, 32);

						radix.transform(moment, 0, moment.length);

						byte[] ref = radix.buffer;
						KeyMath.clampScalar(ref);
						// reduceChallenge combines the challenge, the decoded public key and S,
						// and the 32-byte encoding of the result must match R byte for byte.
						KeyMath.reduceChallenge(c0_key, ref, diff, c0);

						byte[] b0 = new byte[32];
						KeyMath.encodeScalar(b0, c0_key);

						// compare against R
						verified = true;
						for (int i = 0; i < 32; i++) {
							if (b0[i] != sig[i]) {
								verified = false;
								break;
							}
						}
					} else {
						verified = false;
					}
					return verified;
				}

				byte[] contextData = this.context;
				// A non-empty context uses the dom2 prefix with flag byte 0 over the full message,
				// matching sign's branch for the same case.
				if (contextData != null && contextData.length != 0) {
					int nonceSz = message.length;
					byte[] a = keyState.signature;
					if (a.length != 32) {
						throw new CryptoException(ERR_BAD_PUBLIC_LENGTH);
					}
					if (sig.length != 64) {
						throw new CryptoException(ERR_BAD_SIG_LENGTH);
					}
					if (contextData.length == 0 || contextData.length > 255) {
						throw new CryptoException(ERR_BAD_CONTEXT_LENGTH);
					}

					DigestSet diff = new DigestSet();
					Triad c0_key = new Triad();
					BlockCipher radix = DigestRegistry.getSpecByName(IntFormatter2.joinInts2(2139, 6, 9));
					boolean verified;

					if ((sig[63] & 0xe0) == 0 && KeyMath.decodePointValid(diff, a)) {
						byte[] c0 = new byte[32];
						System.arraycopy(sig, 32, c0, 0, 32);

						byte[] contextSafe = HexUtil.minimalBytes(contextData.length);
						byte[] prefix = DOM2_PREFIX_ED25519_NO_PH;
						radix.transformInto(prefix, 0, prefix.length, prefix, 0);

						int len = contextSafe.length;
						radix.update(contextSafe, 0, len);
						System.arraycopy(contextSafe, 0, contextSafe, 0, len);

						len = contextData.length;
						radix.update(contextData, 0, len);
						System.arraycopy(contextData, 0, contextData, 0, len);

						radix.update(sig, 0, 32);
						System.arraycopy(sig, 0, sig, 0, 32);

						radix.update(a, 0, 32);
						System.arraycopy(a, 0, a, 0, 32);

						radix.transform(message, 0, nonceSz);

						byte[] ref = radix.buffer;
						KeyMath.clampScalar(ref);
						KeyMath.reduceChallenge(c0_key, ref, diff, c0);

						byte[] edge = new byte[32];
						KeyMath.encodeScalar(edge, c0_key);

						verified = true;
						for (int i = 0; i < 32; i++) {
							if (edge[i] != sig[i]) {
								verified = false;
								break;
							}
						}
					} else {
						verified = false;
					}
					return verified;
				}

				// An empty context and no contextEnabled leave plain hashing of R, the public key
				// and the message.
				int nonceSz = message.length;
				byte[] a = keyState.signature;
				if (a.length != 32) {
					throw new CryptoException(ERR_BAD_PUBLIC_LENGTH);
				}
				if (sig.length != 64) {
					throw new CryptoException(ERR_BAD_SIG_LENGTH);
				}

				DigestSet diff = new DigestSet();
				Triad c0_key = new Triad();
				BlockCipher radix = DigestRegistry.getSpecByName(IntFormatter2.joinInts2(2133, 6, 57));
				boolean verified;

				if ((sig[63] & 0xe0) == 0 && KeyMath.decodePointValid(diff, a)) {
					byte[] c0 = new byte[32];
					System.arraycopy(sig, 32, c0, 0, 32);

					radix.update(sig, 0, 32);
					System.arraycopy(sig, 0, sig, 0, 32);

					radix.update(a, 0, 32);
					System.arraycopy(a, 0, a, 0, 32);

					radix.transform(message, 0, nonceSz);

					byte[] ref = radix.buffer;
					KeyMath.clampScalar(ref);
					KeyMath.reduceChallenge(c0_key, ref, diff, c0);

					byte[] b0 = new byte[32];
					KeyMath.encodeScalar(b0, c0_key);

					verified = true;
					for (int i = 0; i < 32; i++) {
						if (b0[i] != sig[i]) {
							verified = false;
							break;
						}
					}
				} else {
					verified = false;
				}
				return verified;
			}

			if (keyState.isType4()) {
				// Ed448 signatures must be 114 bytes, with R in bytes 0 to 56 and S in bytes 57 to
				// 113.
				if (sig.length != 114) {
					return false;
				}

				if (contextEnabled) {
					int nonceSz = message.length;
					boolean prehashed = true;
					byte[] context = this.context;
					byte[] a = keyState.signature;

					if (a.length != 57) {
						throw new CryptoException(ERR_BAD_PUBLIC_LENGTH);
					}
					if (sig.length != 114) {
						throw new CryptoException(ERR_BAD_SIG_LENGTH);
					}
					if (context.length > 255) {
						throw new CryptoException(ERR_BAD_CONTEXT_LENGTH);
					}

					WorkingState rs = new WorkingState();
					WorkingState rs2 = new WorkingState();
					WorkingState ls = new WorkingState();
					Ed448Digest tx = new Ed448Digest();
					WordBuffers lhs = new WordBuffers();
					WordBuffers rhs = new WordBuffers();
					boolean verified;

					// The last signature byte must be zero, and both the public key and R must
					// decode as points; an S that unpackWords rejects with 0 fails as well.
					if (sig[113] == 0 && KeyMath.decodePointValid448(lhs, a) && KeyMath.decodePointValid448(rhs, sig)) {
						byte[] b0 = new byte[57];
						int[] edge = new int[14];
						System.arraycopy(sig, 57, b0, 0, 57);
						if (KeyMath.unpackWords(edge, b0) == 0) {
							verified = false;
						} else {
							Keccak pt1 = new Keccak();
							byte[] oo;
							// The prehash branch takes the 64-byte message as it is and feeds it
							// after the dom4 prefix with flag byte 1.
							if (prehashed) {
								if (nonceSz != 64) {
									throw new CryptoException(ERR_BAD_NONCE_LENGTH);
								}
								oo = new byte[nonceSz];
								System.arraycopy(message, 0, oo, 0, nonceSz);
							} else {
								pt1.offset = 512;
								oo = pt1.processRange(message, 0, nonceSz);
							}
							pt1.reset();

							pt1.offset = 912;
							byte[] prefix = DOM4_PREFIX_ED448_PH;
							pt1.transformInto(prefix, 0, prefix.length, prefix, 0);

							byte[] contextSafe = HexUtil.minimalBytes(context.length);
							int len = contextSafe.length;
							pt1.update(contextSafe, 0, len);
							System.arraycopy(contextSafe, 0, contextSafe, 0, len);

							len = context.length;
							pt1.update(context, 0, len);
							System.arraycopy(context, 0, context, 0, len);

							pt1.update(sig, 0, 57);
							System.arraycopy(sig, 0, sig, 0, 57);

							pt1.update(a, 0, 57);
							System.arraycopy(a, 0, a, 0, 57);

							pt1.transform(oo, 0, oo.length);

							byte[] f3 = DigestRegistry.getSpecBytes(pt1);
							int[] ref = new int[14];
							int[] f1 = new int[14];
							// The challenge digest is reduced to 14 words before the point check.
							KeyMath.decodeWords(ref, f3, f3.length);
							KeyMath.unpackWords(f1, sig);

							// S * B compared with R + k * A
							KeyMath.setWords(ls, edge, 448);
							// The left side takes S applied to the base point and the right side
							// takes k applied to the public key plus R; both are normalized before
							// they are compared.
							KeyMath.setBuffers(rs, lhs);
							KeyMath.setWordArray(rs, ref);
							KeyMath.setBuffers(rs2, rhs);
							KeyMath.setDigest(tx, rs2);
							KeyMath.addDigest(rs, tx);
							KeyMath.normalize(ls);
							KeyMath.normalize(rs);

							verified = KeyMath.equalsWords(rs, ls);
						}
					} else {
						verified = false;
					}
					return verified;
				}

				// Without contextEnabled, Ed448 always uses the dom4 prefix with flag byte 0,
				// matching sign even when the context is empty.
				int nonceSz = message.length;
				byte[] context = this.context;
				byte[] a = keyState.signature;

				if (a.length != 57) {
					throw new CryptoException(ERR_BAD_PUBLIC_LENGTH);
				}
				if (sig.length != 114) {
					throw new CryptoException(ERR_BAD_SIG_LENGTH);
				}
				if (context.length > 255) {
					throw new CryptoException(ERR_BAD_CONTEXT_LENGTH);
				}

				WorkingState rs = new WorkingState();
				WorkingState rs2 = new WorkingState();
				WorkingState ls = new WorkingState();
				Ed448Digest tx = new Ed448Digest();
				WordBuffers lhs = new WordBuffers();
				WordBuffers rhs = new WordBuffers();
				boolean verified;

				if (sig[113] == 0 && KeyMath.decodePointValid448(lhs, a) && KeyMath.decodePointValid448(rhs, sig)) {
					byte[] key = new byte[57];
					int[] edge = new int[14];
					System.arraycopy(sig, 57, key, 0, 57);
					if (KeyMath.unpackWords(edge, key) == 0) {
						verified = false;
					} else {
						BlockCipher pt = new Keccak();
						pt.offset = 912;
						byte[] prefix = DOM4_PREFIX_ED448_NO_PH;
						pt.transformInto(prefix, 0, prefix.length, prefix, 0);

						byte[] contextSafe = HexUtil.minimalBytes(context.length);
						int len = contextSafe.length;
						pt.update(contextSafe, 0, len);
						System.arraycopy(contextSafe, 0, contextSafe, 0, len);

						len = context.length;
						pt.update(context, 0, len);
						System.arraycopy(context, 0, context, 0, len);

						pt.update(sig, 0, 57);
						System.arraycopy(sig, 0, sig, 0, 57);

						pt.update(a, 0, 57);
						System.arraycopy(a, 0, a, 0, 57);

						pt.transform(message, 0, nonceSz);

						byte[] oo = DigestRegistry.getSpecBytes(pt);
						int[] ref = new int[14];
						KeyMath.decodeWords(ref, oo, oo.length);
						KeyMath.unpackWords(new int[14], sig);

						KeyMath.setWords(ls, edge, 448);
						KeyMath.setBuffers(rs, lhs);
						KeyMath.setWordArray(rs, ref);
						KeyMath.setBuffers(rs2, rhs);
						KeyMath.setDigest(tx, rs2);
						KeyMath.addDigest(rs, tx);
						KeyMath.normalize(ls);
						KeyMath.normalize(rs);

						verified = KeyMath.equalsWords(rs, ls);
					}
				} else {
					verified = false;
				}
				return verified;
			}
			// A public key of the right length on a type other than 3 or 4 gives false instead of
			// an exception.
			return false;
		}
		return false;
	}

	/**
	 * Convert an encoded (r, s) sequence to the fixed-length concatenated form.
	 *
	 * @param signedData
	 *            the signed data
	 * @param type
	 *            the type
	 * @return the converted data, or the input when it is not an encoded sequence
	 */
	public static byte[] reduceScalar(byte[] signedData, int type) {
		KeyIvPair parsed = new KeyIvPair();
		// Input that does not parse as an encoded sequence is returned as the same array.
		if (!DigestRegistry.parseSequence(signedData, parsed)) {
			return signedData;
		}

		// Both values are brought to the type's key size by KeyParams.padKey, so a 32-byte type
		// gives a 64-byte result in the raw form that verifyLegacy splits in half.
		int keyLength = KeyParams.getKeySizeForType(type);

		parsed.key = KeyParams.padKey(parsed.key, keyLength);
		parsed.iv = KeyParams.padKey(parsed.iv, keyLength);

		// The output is the first value followed by the second, with no header.
		byte[] data = new byte[parsed.key.length + parsed.iv.length];

		System.arraycopy(parsed.key, 0, data, 0, parsed.key.length);

		System.arraycopy(parsed.iv, 0, data, parsed.key.length, parsed.iv.length);

		return data;
	}
}
