package app.text;

/**
 * Wraps a BaseBlock and routes each call on the static RuntimeConfig.strongMode flag. When the
 * flag is set, the delegate is cast to CryptoEngine; otherwise it is cast to EdwardsKeyCipher. The
 * delegate's real type must therefore match the flag at every call, or a ClassCastException
 * follows. In strong mode, setEnabled, setReady and setActive do nothing, isReady returns false
 * and isActive returns true. deriveKeyBlock and encryptPayload validate and derive locally only in
 * the non-strong path; when finished is set there, they validate and then always throw.
 */
public class SslHandle {

  public SslHandle(BaseBlock engine) {
    this.delegate = engine;
  }

  public BaseBlock delegate;

  /**
   * Strong mode drops both key references; otherwise the Edwards key state resets itself.
   */
  public void resetState() {
    if (RuntimeConfig.strongMode) {
      CryptoEngine ce = (CryptoEngine) delegate;
      ce.publicKey = null;
      ce.privateKey = null;
      return;
    }
    ((EdwardsKeyCipher) delegate).keyState.reset();
  }

  public void setEnabled(boolean b) {
    if (RuntimeConfig.strongMode) return;
    ((EdwardsKeyCipher) delegate).finished = b;
  }

  /**
   * This writes the same field getBufferSize reads in each mode (curveIndex or keyState.type), so
   * a set followed by a get returns n.
   */
  public void setBufferSize(int n) {
    if (RuntimeConfig.strongMode) {
      ((CryptoEngine) delegate).curveIndex = n;
      return;
    }
    ((EdwardsKeyCipher) delegate).keyState.type = n;
  }

  public boolean isReady() {
    if (RuntimeConfig.strongMode) return false;
    return ((EdwardsKeyCipher) delegate).contextEnabled;
  }

  public int getBufferSize() {
    if (RuntimeConfig.strongMode) return ((CryptoEngine) delegate).curveIndex;
    return ((EdwardsKeyCipher) delegate).keyState.type;
  }

  /**
   * includePrivate is passed straight to the export or key-pair call, which decides whether
   * private material is included.
   */
  public KeyParams readRecord(boolean includePrivate) throws CryptoException {
    if (RuntimeConfig.strongMode) {
      return (KeyParams) ((CryptoEngine) delegate).exportKey(includePrivate);
    }
    return ((EdwardsKeyCipher) delegate).generateKeyPair(includePrivate);
  }

  public void setReady(boolean ready) {
    if (RuntimeConfig.strongMode) return;
    ((EdwardsKeyCipher) delegate).contextEnabled = ready;
  }

  public void setActive(boolean b) {
    if (RuntimeConfig.strongMode) return;
    ((EdwardsKeyCipher) delegate).initialized = b;
  }

  public boolean isActive() {
    if (RuntimeConfig.strongMode) return true;
    return ((EdwardsKeyCipher) delegate).initialized;
  }

  public void writeRecord(KeyParams keyParams) throws CryptoException {
    if (RuntimeConfig.strongMode) {
      ((CryptoEngine) delegate).importKey(keyParams);
      return;
    }
    ((EdwardsKeyCipher) delegate).setPublicKey(keyParams);

  }

  public boolean verifySignature(byte[] data, byte[] sig) throws CryptoException {
    if (RuntimeConfig.strongMode) {
      // Strong mode verifies with an empty string and false as fixed extra arguments.
      return ((CryptoEngine) delegate).verifyData(data, "", sig, false);
    }
    return ((EdwardsKeyCipher) delegate).verifyLegacy(data, sig);
  }

  public byte[] deriveKeyBlock(KeyParams peerKey, String digestName, byte[] algorithmId, byte[] partyUInfo, byte[] partyVInfo, byte[] suppPubInfo, byte[] suppPrivInfo) throws CryptoException {
    if (RuntimeConfig.strongMode) {
      return ((CryptoEngine) delegate).deriveKeyMaterial(peerKey, digestName, algorithmId, partyUInfo, partyVInfo, suppPubInfo, suppPrivInfo);
    }
    EdwardsKeyCipher kea = (EdwardsKeyCipher) delegate;
    // When finished is set, this branch checks the digest name, key state and the three required
    // inputs, then always throws CodecException 702, so no key material comes from it.
    if (kea.finished) {
      // A null or empty digestName passes; any other name must equal the fixed name after
      // upper-casing, so the comparison ignores case.
      if (digestName != null && digestName.length() > 0 && !digestName.toUpperCase().equals(IntFormatter2.joinInts2(485, 6, 115))) {
        throw new CryptoException(IntFormatter2.joinInts2(491, 31, 62));
      }
      kea.checkKeyState(peerKey);
      if (algorithmId == null || algorithmId.length <= 0) {
        throw new CryptoException(IntFormatter2.joinInts2(789, 30, 81));
      }
      if (partyUInfo == null || partyUInfo.length <= 0) {
        throw new CryptoException(IntFormatter2.joinInts2(819, 29, 84));
      }
      if (partyVInfo == null || partyVInfo.length <= 0) {
        throw new CryptoException(IntFormatter2.joinInts2(848, 30, 84));
      }
      throw new CodecException(702, IntFormatter2.joinInts2(878, 16, 45));
    }
    // A null or empty name is replaced with a fixed default digest name.
    String hashName = digestName;
    if (hashName == null || hashName.length() == 0) {
      hashName = IntFormatter2.joinInts2(522, 6, 32);
    }
    // Initialization and key state are checked before the argument checks, so a state error is
    // reported first. suppPubInfo and suppPrivInfo are not checked here.
    kea.checkInitialized();
    kea.checkKeyState(peerKey);
    if (algorithmId == null || algorithmId.length <= 0) {
      throw new CryptoException(IntFormatter2.joinInts2(1229, 30, 68));
    }
    if (partyUInfo == null || partyUInfo.length <= 0) {
      throw new CryptoException(IntFormatter2.joinInts2(1259, 29, 11));
    }
    if (partyVInfo == null || partyVInfo.length <= 0) {
      throw new CryptoException(IntFormatter2.joinInts2(1288, 30, 75));
    }
    // The shared key is encoded from secretKey when the key state is standard-sized, and from
    // encodedKey otherwise.
    byte[] keyBytes = kea.keyState.isStandardSized() ? EdwardsKeyCipher.encodeKey(kea.keyState.secretKey, peerKey, false) : EdwardsKeyCipher.encodeKey(kea.keyState.encodedKey, peerKey, false);
    byte[] combined = EdwardsKeyCipher.concat(algorithmId, partyUInfo, partyVInfo, suppPubInfo, suppPrivInfo);
    BlockCipher digest = DigestRegistry.getSpecByName(hashName);
    // The output length in bytes comes from the digest's offset field, and the block size from its
    // spec length. For example, offset 512 and spec length 256 give totalLen 64, blockSize 32 and
    // two blocks. Those blocks use counters 1 and 2 and are written at byte offsets 0 and 32.
    int totalLen = digest.offset / 8;
    int blockSize = DigestRegistry.getSpecLength(digest) / 8;
    int numBlocks = totalLen / blockSize;
    // This floor guarantees at least one digest pass when totalLen is smaller than blockSize.
    if (numBlocks < 1) numBlocks = 1;
    byte[] result = new byte[totalLen];
    int blockIdx = 1;
    // each output block is the digest of counter || key || combined data
    while (blockIdx <= numBlocks) {
      byte[] counterBytes = HexUtil.intToBytesN(blockIdx, 4);
      // The digest is reset for every block, so each block depends only on its own counter and the
      // same key and data, not on earlier blocks.
      digest.reset();
      digest.update(counterBytes, 0, counterBytes.length);
      System.arraycopy(counterBytes, 0, counterBytes, 0, counterBytes.length);
      digest.update(keyBytes, 0, keyBytes.length);
      System.arraycopy(keyBytes, 0, keyBytes, 0, keyBytes.length);
      digest.transform(combined, 0, combined.length);
      // The first blockSize bytes of digest.buffer after transform fill this block's slot in
      // result.
      System.arraycopy(digest.buffer, 0, result, (blockIdx - 1) * blockSize, blockSize);
      blockIdx++;
    }
    return result;
  }

  public byte[] encryptPayload(KeyParams outParams, int mode, byte[] nonceAndPin, byte[] keyMaterial, byte[] extraData) throws CryptoException {
    if (RuntimeConfig.strongMode) {
      return ((CryptoEngine) delegate).deriveKeyWithKdf(outParams, mode, nonceAndPin, keyMaterial, extraData);
    }
    // In the non-strong path, mode selects the result. Mode 12 requires inputs and uses
    // dualCipher, mode 99 returns the raw encoded key, and every other mode hashes through
    // computeHash.
    EdwardsKeyCipher kea = (EdwardsKeyCipher) delegate;
    byte[] keyBytes;
    if (kea.finished) {
      // When finished is set, key state types 5 and 6 are rejected first. Every remaining case
      // then ends in CodecException 702 after the mode-specific checks.
      if (kea.keyState.isType5() || kea.keyState.isType6()) {
        throw new CryptoException(IntFormatter2.joinInts2(449, 36, 76));
      }
      String algo = EdwardsKeyCipher.PREFIX_X25519_ALG;
      // Modes 7 through 11 map to the Ed448 constant, 12 to X448 and 99 to CHARSET_NAME; all other
      // modes keep the X25519 constant.
      if (mode >= 7 && mode <= 11) {
        algo = EdwardsKeyCipher.PREFIX_ED448_ALG;
      } else if (mode == 12) {
        algo = EdwardsKeyCipher.PREFIX_X448_ALG;
      } else if (mode == 99) {
        algo = EdwardsKeyCipher.CHARSET_NAME;
      }
      kea.checkKeyState(outParams);
      // These comparisons use reference equality, which holds when algo was assigned the X448
      // constant itself.
      if (algo == EdwardsKeyCipher.PREFIX_X448_ALG && (nonceAndPin == null || keyMaterial == null || keyMaterial.length == 0 || nonceAndPin.length == 0)) {
        throw new CryptoException(IntFormatter2.joinInts2(683, 33, 47));
      }
      if (algo == EdwardsKeyCipher.PREFIX_X448_ALG && keyMaterial.length != 64) {
        throw new CryptoException(IntFormatter2.joinInts2(716, 30, 44));
      }
      if (algo == EdwardsKeyCipher.PREFIX_X448_ALG && (nonceAndPin == null || nonceAndPin.length <= 0)) {
        throw new CryptoException(IntFormatter2.joinInts2(746, 27, 88));
      }
      throw new CodecException(702, IntFormatter2.joinInts2(773, 16, 92));
    }
    // Mode 12 needs non-empty nonceAndPin and keyMaterial, and keyMaterial must be exactly 64
    // bytes. These checks run before the initialization and key-state checks.
    if (mode == 12) {
      if (nonceAndPin == null || keyMaterial == null || keyMaterial.length == 0 || nonceAndPin.length == 0) {
        throw new CryptoException(IntFormatter2.joinInts2(1139, 33, 93));
      }
      if (keyMaterial.length != 64) {
        throw new CryptoException(IntFormatter2.joinInts2(1172, 30, 4));
      }
      if (nonceAndPin.length <= 0) {
        throw new CryptoException(IntFormatter2.joinInts2(1202, 27, 36));
      }
    }
    kea.checkInitialized();
    kea.checkKeyState(outParams);
    keyBytes = kea.keyState.isStandardSized() ? EdwardsKeyCipher.encodeKey(kea.keyState.secretKey, outParams, false) : EdwardsKeyCipher.encodeKey(kea.keyState.encodedKey, outParams, false);
    if (mode == 12) {
      byte[] combined;
      // nonceAndPin goes in front of keyMaterial. For example, an 8-byte nonceAndPin and 64 bytes
      // of key material give a 72-byte input to dualCipher with 48.
      if (nonceAndPin != null && nonceAndPin.length > 0) {
        combined = new byte[keyMaterial.length + nonceAndPin.length];
        System.arraycopy(nonceAndPin, 0, combined, 0, nonceAndPin.length);
        System.arraycopy(keyMaterial, 0, combined, nonceAndPin.length, keyMaterial.length);
        keyMaterial = combined;
      }
      return CipherUtils.dualCipher(keyBytes, keyMaterial, 48);
    }
    if (mode == 99) {
      return keyBytes;
    }
    // This path passes mode, nonceAndPin, the encoded shared key, keyMaterial and extraData
    // unchanged to computeHash.
    return EdwardsKeyCipher.computeHash(mode, nonceAndPin, keyBytes, keyMaterial, extraData);
  }

  /**
   * Throws only in strong mode; otherwise it returns without effect.
   */
  public void assertSupported() {
    if (RuntimeConfig.strongMode) {
      throw new CodecException(StringTable.toTripleString(1275, 37, 32));
    }
  }
}
