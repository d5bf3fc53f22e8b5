/*
 * Holds the state of one Diffie-Hellman exchange. initialize picks a prime from the built-in hex
 * tables with generator 2, sets keySize, then generates a private value and the matching public
 * value. Both subclasses return the value given to setLocalValue from getLocalPublicBytes, and
 * both compute the secret as the value given to setRemoteValue raised to privateValue modulo
 * prime; they differ only in which of the two public-value fields holds each. Calls must go
 * initialize, then setRemotePublicValue, then getSecretBytes or getPrivateValueBytes, because the
 * secret is computed on first request and then cached in sharedSecret.
 */
package app.text;

import java.math.BigInteger;

/**
 * Diffie-Hellman key agreement.
 */
public abstract class DhKeyAgreement {
  /**
   * All fields are public and changed in place: initialize sets prime and generator, generate sets
   * privateValue and the local public value, setRemotePublicValue sets the peer value, and
   * sharedSecret stays null until getPrivateValueBytes first fills it.
   */
  public BigInteger prime = null;
  public BigInteger generator = null;
  public BigInteger privateValue = null;
  public BigInteger sharedSecret = null;
  public BigInteger localPublicValue = null;
  public BigInteger remotePublicValue = null;
  /**
   * Bit length chosen by initialize: 512 with useSmallPrime, 1024 or 2048 by default, or a matched
   * table size; byte lengths elsewhere are keySize/8, e.g. 2048 gives 256.
   */
  public int keySize;
  /**
   * Keeps the raw keySizeParam on the prefixed path only, before AlgorithmTable.codeToFlags
   * replaces it; otherwise it is left as is, 0 on a new object.
   */
  public int keySizeHint = 0;

  public static DhKeyAgreement createInitiator() {
    return new CryptFilterParams();
  }

  /**
   * The returned object has null prime, generator and values; initialize must run before any
   * getter or generate.
   */
  public static DhKeyAgreement createResponder() {
    return new DhInitiatorKey();
  }

  public static DhKeyAgreement createDefault() {
    return new DhResponderKey();
  }

  /**
   * Takes the shared secret from getPrivateValueBytes, computing it on first use, and passes
   * keySize/8 to padTo as the length, e.g. 128 for 1024 bits, since BigInteger.toByteArray gives
   * the minimal two's-complement form, which can be shorter or carry an extra leading zero byte.
   */
  public byte[] getSecretBytes() throws CryptoException {
    return DigestRegistry.padTo(keySize / 8, getPrivateValueBytes());
  }

  public abstract byte[] getLocalPublicBytes();

  public abstract void setLocalValue(BigInteger value);

  /**
   * Receives the peer value from setRemotePublicValue; generateKeyPair later raises it to
   * privateValue.
   */
  public abstract void setRemoteValue(BigInteger value);

  /**
   * Must assign sharedSecret, since getPrivateValueBytes dereferences it right after this call.
   */
  public abstract void generateKeyPair();

  /**
   * Draws bits/8 random bytes, e.g. 1024 bits gives 128 bytes, and reads them with the
   * one-argument BigInteger constructor, which treats them as two's-complement. The local public
   * value is generator^privateValue mod prime, so prime and generator must already be set by
   * initialize.
   */
  public void generate(int bits) throws CryptoException {
    privateValue = new BigInteger(DigestRegistry.newRandomBytes(bits / 8));
    setLocalValue(generator.modPow(privateValue, prime));
  }

  /**
   * Returns the minimal two's-complement form with no length adjustment, unlike the padded
   * getters; prime is null before initialize.
   */
  public byte[] getPrimeBytes() {
    return prime.toByteArray();
  }

  public byte[] getPrivateValueBytes() throws CryptoException {
    // The secret is computed only while sharedSecret is null; afterwards the cached value is
    // returned even if setRemotePublicValue has since supplied another peer value.
    if (sharedSecret == null) {
      generateKeyPair();
    }
    return sharedSecret.toByteArray();
  }

  /**
   * Passes the local public value, the one stored by setLocalValue, through padTo with keySize/8
   * as the length.
   */
  public byte[] getRemotePublicBytes() {
    return DigestRegistry.padTo(keySize / 8, getLocalPublicBytes());
  }

  /**
   * initialize calls this last, after keySize is settled, so a 2048-bit prime gets a 256-byte
   * private value.
   */
  public void generateDefault() throws CryptoException {
    generate(keySize);
  }

  /**
   * The signum-1 constructor reads the bytes as an unsigned magnitude, so a first byte with its
   * high bit set still gives a positive value; an empty array gives zero.
   */
  public void setRemotePublicValue(byte[] keyBytes) {
    setRemoteValue(new BigInteger(1, keyBytes));
  }

  /**
   * Chooses prime and keySize in three ways: useSmallPrime fixes prime2048Hex with keySize 512;
   * otherwise the default is prime1024Hex at 1024 bits, or primeHexF at 2048 bits on the prefixed
   * path, replaced by a table entry when keySizeParam asks for more. It ends by generating a fresh
   * key pair.
   */
  public void initialize(boolean useSmallPrime, int keySizeParam, boolean isPrefixedKeyExchange) throws CryptoException {
    // The raw parameter is saved in keySizeHint and replaced by the AlgorithmTable.codeToFlags
    // result, which is what the size search compares; this runs even when useSmallPrime later
    // ignores it.
    if (isPrefixedKeyExchange) {
      keySizeHint = keySizeParam;
      keySizeParam = AlgorithmTable.codeToFlags(keySizeParam);
    }
    generator = new BigInteger("2", 10);
    if (useSmallPrime) {
      prime = new BigInteger(prime2048Hex, 16);
      keySize = 512;
    } else {
      prime = new BigInteger(isPrefixedKeyExchange ? primeHexF : prime1024Hex, 16);
      keySize = isPrefixedKeyExchange ? 2048 : 1024;
      // Only a request above the default starts the search; equal or smaller values keep the
      // default prime.
      if (keySizeParam > keySize) {
        // The size and prime tables are parallel, index i of one matching index i of the other,
        // and the loop starts at 1 because index 0 is the default already chosen. Example:
        // non-prefixed keySizeParam 3072 matches keySizes[3], so prime becomes primeTable[3],
        // primeHexB, and keySize 3072; a value in neither table, such as 5000, keeps the 1024-bit
        // default.
        int[] sizeTable = isPrefixedKeyExchange ? prefixedKeySizes : keySizes;
        String[] primeHexTable = isPrefixedKeyExchange ? prefixedPrimeTable : primeTable;
        for (int i = 1; i < sizeTable.length; ++i) {
          if (keySizeParam == sizeTable[i]) {
            prime = new BigInteger(primeHexTable[i], 16);
            keySize = sizeTable[i];
            break;
          }
        }
      }
    }
    // Every initialize call replaces privateValue and the local public value, but sharedSecret is
    // not cleared, so a secret cached earlier survives.
    this.generateDefault();
  }

  /**
   * Stores the local value in remotePublicValue and the peer value in localPublicValue, so
   * generateKeyPair reads localPublicValue to combine the peer value with privateValue.
   */
  public static class DhInitiatorKey extends DhKeyAgreement {
    @Override
    public byte[] getLocalPublicBytes() {
      return remotePublicValue.toByteArray();
    }

    @Override
    public void setLocalValue(BigInteger value) {
      remotePublicValue = value;
    }

    @Override
    public void setRemoteValue(BigInteger value) {
      localPublicValue = value;
    }

    @Override
    public void generateKeyPair() {
      sharedSecret = localPublicValue.modPow(privateValue, prime);
    }
  }

  /**
   * Keeps each value in the field of the same name; the secret is remotePublicValue^privateValue
   * mod prime.
   */
  public static class DhResponderKey extends DhKeyAgreement {
    @Override
    public byte[] getLocalPublicBytes() {
      return localPublicValue.toByteArray();
    }

    @Override
    public void setLocalValue(BigInteger value) {
      localPublicValue = value;
    }

    @Override
    public void setRemoteValue(BigInteger value) {
      remotePublicValue = value;
    }

    @Override
    public void generateKeyPair() {
      sharedSecret = remotePublicValue.modPow(privateValue, prime);
    }
  }

  /**
   * Every hex constant below is a concatenation of IntFormatter4.toTripleString results; within
   * each chain the first argument grows by the previous call's second argument, and each chain
   * starts where the one before it ended, running from 0 up to 12544. Those not marked final can
   * be reassigned: initialize reads prime1024Hex and primeHexF directly, while the tables keep the
   * strings they held at class initialization.
   */
  public static String prime1024Hex = IntFormatter4.toTripleString(0, 32, 58) +
         IntFormatter4.toTripleString(32, 32, 97) +
         IntFormatter4.toTripleString(64, 32, 78) +
         IntFormatter4.toTripleString(96, 32, 16) +
         IntFormatter4.toTripleString(128, 32, 38) +
         IntFormatter4.toTripleString(160, 32, 103) +
         IntFormatter4.toTripleString(192, 32, 69) +
         IntFormatter4.toTripleString(224, 32, 20);
  public static final String prime1536Hex = IntFormatter4.toTripleString(256, 32, 108) +
         IntFormatter4.toTripleString(288, 32, 93) +
         IntFormatter4.toTripleString(320, 32, 90) +
         IntFormatter4.toTripleString(352, 32, 38) +
         IntFormatter4.toTripleString(384, 32, 121) +
         IntFormatter4.toTripleString(416, 32, 106) +
         IntFormatter4.toTripleString(448, 32, 7) +
         IntFormatter4.toTripleString(480, 32, 118) +
         IntFormatter4.toTripleString(512, 32, 54) +
         IntFormatter4.toTripleString(544, 32, 33) +
         IntFormatter4.toTripleString(576, 32, 43) +
         IntFormatter4.toTripleString(608, 32, 5) +
         IntFormatter4.toTripleString(640, 32, 81) +
         IntFormatter4.toTripleString(672, 32, 6) +
         IntFormatter4.toTripleString(704, 32, 27) +
         IntFormatter4.toTripleString(736, 32, 95);
  public static final String prime2048Hex = IntFormatter4.toTripleString(768, 32, 55) +
         IntFormatter4.toTripleString(800, 32, 127) +
         IntFormatter4.toTripleString(832, 32, 31) +
         IntFormatter4.toTripleString(864, 32, 10);

  /**
   * Parallel to primeTable, seven entries each; index 0, 1024, is the non-prefixed default and is
   * never searched.
   */
  public static final int[] keySizes = new int[] {
         1024, 1536, 2048, 3072, 4096, 6144, 8192};

  public static final String primeHexA = IntFormatter4.toTripleString(896, 110, 121) +
         IntFormatter4.toTripleString(1006, 110, 114) +
         IntFormatter4.toTripleString(1116, 110, 78) +
         IntFormatter4.toTripleString(1226, 54, 121);
  public static final String primeHexB = IntFormatter4.toTripleString(1280, 110, 50) +
         IntFormatter4.toTripleString(1390, 110, 76) +
         IntFormatter4.toTripleString(1500, 110, 28) +
         IntFormatter4.toTripleString(1610, 110, 38) +
         IntFormatter4.toTripleString(1720, 110, 53) +
         IntFormatter4.toTripleString(1830, 110, 61) +
         IntFormatter4.toTripleString(1940, 108, 59);
  public static final String primeHexC = IntFormatter4.toTripleString(2048, 110, 81) +
         IntFormatter4.toTripleString(2158, 110, 118) +
         IntFormatter4.toTripleString(2268, 110, 119) +
         IntFormatter4.toTripleString(2378, 110, 120) +
         IntFormatter4.toTripleString(2488, 110, 3) +
         IntFormatter4.toTripleString(2598, 110, 5) +
         IntFormatter4.toTripleString(2708, 110, 26) +
         IntFormatter4.toTripleString(2818, 110, 65) +
         IntFormatter4.toTripleString(2928, 110, 19) +
         IntFormatter4.toTripleString(3038, 34, 107);
  public static final String primeHexD = IntFormatter4.toTripleString(3072, 110, 44) +
         IntFormatter4.toTripleString(3182, 110, 16) +
         IntFormatter4.toTripleString(3292, 110, 71) +
         IntFormatter4.toTripleString(3402, 110, 83) +
         IntFormatter4.toTripleString(3512, 110, 0) +
         IntFormatter4.toTripleString(3622, 110, 45) +
         IntFormatter4.toTripleString(3732, 110, 40) +
         IntFormatter4.toTripleString(3842, 110, 41) +
         IntFormatter4.toTripleString(3952, 110, 6) +
         IntFormatter4.toTripleString(4062, 110, 86) +
         IntFormatter4.toTripleString(4172, 110, 45) +
         IntFormatter4.toTripleString(4282, 110, 89) +
         IntFormatter4.toTripleString(4392, 110, 30) +
         IntFormatter4.toTripleString(4502, 106, 119);
  public static final String primeHexE = IntFormatter4.toTripleString(4608, 110, 122) +
         IntFormatter4.toTripleString(4718, 110, 89) +
         IntFormatter4.toTripleString(4828, 110, 96) +
         IntFormatter4.toTripleString(4938, 110, 40) +
         IntFormatter4.toTripleString(5048, 110, 101) +
         IntFormatter4.toTripleString(5158, 110, 8) +
         IntFormatter4.toTripleString(5268, 110, 74) +
         IntFormatter4.toTripleString(5378, 110, 79) +
         IntFormatter4.toTripleString(5488, 110, 112) +
         IntFormatter4.toTripleString(5598, 110, 87) +
         IntFormatter4.toTripleString(5708, 110, 66) +
         IntFormatter4.toTripleString(5818, 110, 82) +
         IntFormatter4.toTripleString(5928, 110, 89) +
         IntFormatter4.toTripleString(6038, 110, 62) +
         IntFormatter4.toTripleString(6148, 110, 34) +
         IntFormatter4.toTripleString(6258, 110, 14) +
         IntFormatter4.toTripleString(6368, 110, 96) +
         IntFormatter4.toTripleString(6478, 110, 9) +
         IntFormatter4.toTripleString(6588, 68, 60);
  /**
   * Default prime for the prefixed path and also prefixedPrimeTable[0].
   */
  public static String primeHexF = IntFormatter4.toTripleString(6656, 48, 13) +
         IntFormatter4.toTripleString(6704, 48, 26) +
         IntFormatter4.toTripleString(6752, 48, 119) +
         IntFormatter4.toTripleString(6800, 48, 3) +
         IntFormatter4.toTripleString(6848, 48, 51) +
         IntFormatter4.toTripleString(6896, 48, 29) +
         IntFormatter4.toTripleString(6944, 48, 28) +
         IntFormatter4.toTripleString(6992, 48, 104) +
         IntFormatter4.toTripleString(7040, 48, 59) +
         IntFormatter4.toTripleString(7088, 48, 109) +
         IntFormatter4.toTripleString(7136, 32, 54);
  public static String primeHexG = IntFormatter4.toTripleString(7168, 48, 118) +
         IntFormatter4.toTripleString(7216, 48, 103) +
         IntFormatter4.toTripleString(7264, 48, 120) +
         IntFormatter4.toTripleString(7312, 48, 113) +
         IntFormatter4.toTripleString(7360, 48, 23) +
         IntFormatter4.toTripleString(7408, 48, 126) +
         IntFormatter4.toTripleString(7456, 48, 123) +
         IntFormatter4.toTripleString(7504, 48, 58) +
         IntFormatter4.toTripleString(7552, 48, 0) +
         IntFormatter4.toTripleString(7600, 48, 67) +
         IntFormatter4.toTripleString(7648, 48, 105) +
         IntFormatter4.toTripleString(7696, 48, 5) +
         IntFormatter4.toTripleString(7744, 48, 63) +
         IntFormatter4.toTripleString(7792, 48, 12) +
         IntFormatter4.toTripleString(7840, 48, 43) +
         IntFormatter4.toTripleString(7888, 48, 117);
  public static String primeHexH = IntFormatter4.toTripleString(7936, 48, 27) +
         IntFormatter4.toTripleString(7984, 48, 12) +
         IntFormatter4.toTripleString(8032, 48, 90) +
         IntFormatter4.toTripleString(8080, 48, 27) +
         IntFormatter4.toTripleString(8128, 48, 41) +
         IntFormatter4.toTripleString(8176, 48, 42) +
         IntFormatter4.toTripleString(8224, 48, 24) +
         IntFormatter4.toTripleString(8272, 48, 5) +
         IntFormatter4.toTripleString(8320, 48, 87) +
         IntFormatter4.toTripleString(8368, 48, 52) +
         IntFormatter4.toTripleString(8416, 48, 109) +
         IntFormatter4.toTripleString(8464, 48, 60) +
         IntFormatter4.toTripleString(8512, 48, 51) +
         IntFormatter4.toTripleString(8560, 48, 118) +
         IntFormatter4.toTripleString(8608, 48, 55) +
         IntFormatter4.toTripleString(8656, 48, 83) +
         IntFormatter4.toTripleString(8704, 48, 97) +
         IntFormatter4.toTripleString(8752, 48, 120) +
         IntFormatter4.toTripleString(8800, 48, 18) +
         IntFormatter4.toTripleString(8848, 48, 84) +
         IntFormatter4.toTripleString(8896, 48, 45) +
         IntFormatter4.toTripleString(8944, 16, 56);
  public static String primeHexI = IntFormatter4.toTripleString(8960, 48, 13) +
         IntFormatter4.toTripleString(9008, 48, 127) +
         IntFormatter4.toTripleString(9056, 48, 26) +
         IntFormatter4.toTripleString(9104, 48, 78) +
         IntFormatter4.toTripleString(9152, 48, 7) +
         IntFormatter4.toTripleString(9200, 48, 49) +
         IntFormatter4.toTripleString(9248, 48, 126) +
         IntFormatter4.toTripleString(9296, 48, 70) +
         IntFormatter4.toTripleString(9344, 48, 64) +
         IntFormatter4.toTripleString(9392, 48, 109) +
         IntFormatter4.toTripleString(9440, 48, 98) +
         IntFormatter4.toTripleString(9488, 48, 111) +
         IntFormatter4.toTripleString(9536, 48, 96) +
         IntFormatter4.toTripleString(9584, 48, 34) +
         IntFormatter4.toTripleString(9632, 48, 4) +
         IntFormatter4.toTripleString(9680, 48, 35) +
         IntFormatter4.toTripleString(9728, 48, 12) +
         IntFormatter4.toTripleString(9776, 48, 89) +
         IntFormatter4.toTripleString(9824, 48, 84) +
         IntFormatter4.toTripleString(9872, 48, 39) +
         IntFormatter4.toTripleString(9920, 48, 77) +
         IntFormatter4.toTripleString(9968, 48, 25) +
         IntFormatter4.toTripleString(10016, 48, 125) +
         IntFormatter4.toTripleString(10064, 48, 35) +
         IntFormatter4.toTripleString(10112, 48, 42) +
         IntFormatter4.toTripleString(10160, 48, 11) +
         IntFormatter4.toTripleString(10208, 48, 24) +
         IntFormatter4.toTripleString(10256, 48, 114) +
         IntFormatter4.toTripleString(10304, 48, 31) +
         IntFormatter4.toTripleString(10352, 48, 85) +
         IntFormatter4.toTripleString(10400, 48, 76) +
         IntFormatter4.toTripleString(10448, 48, 18);
  public static String prime4096Hex = IntFormatter4.toTripleString(10496, 48, 117) +
         IntFormatter4.toTripleString(10544, 48, 120) +
         IntFormatter4.toTripleString(10592, 48, 56) +
         IntFormatter4.toTripleString(10640, 48, 81) +
         IntFormatter4.toTripleString(10688, 48, 64) +
         IntFormatter4.toTripleString(10736, 48, 43) +
         IntFormatter4.toTripleString(10784, 48, 27) +
         IntFormatter4.toTripleString(10832, 48, 86) +
         IntFormatter4.toTripleString(10880, 48, 127) +
         IntFormatter4.toTripleString(10928, 48, 97) +
         IntFormatter4.toTripleString(10976, 48, 19) +
         IntFormatter4.toTripleString(11024, 48, 35) +
         IntFormatter4.toTripleString(11072, 48, 126) +
         IntFormatter4.toTripleString(11120, 48, 123) +
         IntFormatter4.toTripleString(11168, 48, 54) +
         IntFormatter4.toTripleString(11216, 48, 57) +
         IntFormatter4.toTripleString(11264, 48, 65) +
         IntFormatter4.toTripleString(11312, 48, 17) +
         IntFormatter4.toTripleString(11360, 48, 57) +
         IntFormatter4.toTripleString(11408, 48, 126) +
         IntFormatter4.toTripleString(11456, 48, 40) +
         IntFormatter4.toTripleString(11504, 48, 81) +
         IntFormatter4.toTripleString(11552, 48, 113) +
         IntFormatter4.toTripleString(11600, 48, 41) +
         IntFormatter4.toTripleString(11648, 48, 80) +
         IntFormatter4.toTripleString(11696, 48, 10) +
         IntFormatter4.toTripleString(11744, 48, 103) +
         IntFormatter4.toTripleString(11792, 48, 30) +
         IntFormatter4.toTripleString(11840, 48, 10) +
         IntFormatter4.toTripleString(11888, 48, 122) +
         IntFormatter4.toTripleString(11936, 48, 113) +
         IntFormatter4.toTripleString(11984, 48, 20) +
         IntFormatter4.toTripleString(12032, 48, 58) +
         IntFormatter4.toTripleString(12080, 48, 67) +
         IntFormatter4.toTripleString(12128, 48, 101) +
         IntFormatter4.toTripleString(12176, 48, 49) +
         IntFormatter4.toTripleString(12224, 48, 107) +
         IntFormatter4.toTripleString(12272, 48, 125) +
         IntFormatter4.toTripleString(12320, 48, 44) +
         IntFormatter4.toTripleString(12368, 48, 123) +
         IntFormatter4.toTripleString(12416, 48, 15) +
         IntFormatter4.toTripleString(12464, 48, 37) +
         IntFormatter4.toTripleString(12512, 32, 3);

  /**
   * Static fields initialize in textual order, so this table must stay below the strings it lists.
   */
  public static final String[] primeTable = new String[] {
         prime1024Hex, primeHexA, prime1536Hex, primeHexB, primeHexC, primeHexD, primeHexE};

  /**
   * Parallel to prefixedPrimeTable, five entries each; index 0, 2048, matches the prefixed default
   * and is skipped by the search.
   */
  public static final int[] prefixedKeySizes = new int[] {
         2048, 3072, 4096, 6144, 8192};
  public static final String[] prefixedPrimeTable = new String[] {
         primeHexF, primeHexG, primeHexH, primeHexI, prime4096Hex};
}
