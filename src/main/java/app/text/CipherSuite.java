package app.text;

/**
 * A TLS cipher suite (RFC 5246 appendix A.5 and its successors): what a suite's name says (key
 * exchange, bulk cipher and key size, hash, MAC) for SslSocketConnection's session summary, and,
 * made by create for one direction of HandshakeProtocol's records, the AEAD record protection of the
 * suites the engine offers (RFC 5288 AES-GCM, RFC 7905 ChaCha20-Poly1305).
 */
public class CipherSuite {
    public static final int ECDHE_RSA_AES_128_GCM_SHA256 = 0xC02F;
    public static final int ECDHE_RSA_AES_256_GCM_SHA384 = 0xC030;
    public static final int ECDHE_RSA_CHACHA20_POLY1305_SHA256 = 0xCCA8;
    /** The suites HandshakeProtocol offers, in its order of preference. */
    public static final int[] OFFERED = {ECDHE_RSA_AES_128_GCM_SHA256, ECDHE_RSA_AES_256_GCM_SHA384,
        ECDHE_RSA_CHACHA20_POLY1305_SHA256};

    public int id;
    public String name = "";
    /** The key exchange part of the name, e.g. ECDHE_RSA. */
    public String keyExchange = "";
    /** The bulk cipher part, e.g. AES_128_GCM. */
    public String cipherName = "";
    public int keySizeBytes;
    public String hash = "";
    /** The record cipher's key (one direction), the fixed IV, and the last record sealed or opened. */
    public byte[] cipherKey;
    public byte[] keyBytes;
    public byte[] iv;
    public byte[] output;
    public boolean encrypt;

    /**
     * Reads a suite name such as TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256 (a TLS 1.3 name has no key
     * exchange part); strongMode refuses keys under 128 bits.
     */
    public static CipherSuite parse(String name, boolean strongMode) throws CryptoException {
        int with = name.indexOf("_WITH_");
        int start = with >= 0 ? with + 6 : 4;
        int cut = name.lastIndexOf('_');
        if (!name.startsWith("TLS_") && !name.startsWith("SSL_") || cut <= start) {
            throw new CryptoException("Not a cipher suite name: " + name);
        }
        CipherSuite suite = new CipherSuite();
        suite.name = name;
        suite.keyExchange = with >= 0 ? name.substring(4, with) : "";
        suite.cipherName = name.substring(start, cut);
        suite.hash = name.substring(cut + 1);
        suite.keySizeBytes = keySize(suite.cipherName);
        if (strongMode && suite.keySizeBytes < 16) {
            throw new CryptoException("Cipher suite too weak: " + name);
        }
        return suite;
    }

    /** Without allowed, suites with keys under 128 bits are refused. */
    public static CipherSuite restrict(CipherSuite suite, boolean allowed) throws CryptoException {
        if (!allowed && suite.keySizeBytes < 16) {
            throw new CryptoException("Cipher suite not allowed: " + suite.name);
        }
        return suite;
    }

    /** The record protection of one of the OFFERED suites, for sealing (encrypt) or opening records. */
    public static CipherSuite create(int id, boolean encrypt) throws CryptoException {
        String name = id == ECDHE_RSA_AES_128_GCM_SHA256 ? "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256"
            : id == ECDHE_RSA_AES_256_GCM_SHA384 ? "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384"
            : id == ECDHE_RSA_CHACHA20_POLY1305_SHA256 ? "TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256" : null;
        if (name == null) {
            throw new CryptoException("Unsupported cipher suite " + HexUtil.toHex(id));
        }
        CipherSuite suite = parse(name, false);
        suite.id = id;
        suite.encrypt = encrypt;
        suite.cipherKey = new byte[suite.keySizeBytes];
        suite.iv = new byte[suite.ivLength()];
        return suite;
    }

    static int keySize(String cipher) {
        if (cipher.contains("CHACHA20") || cipher.contains("_256")) {
            return 32;
        }
        if (cipher.contains("3DES") || cipher.contains("EDE")) {
            return 24;
        }
        if (cipher.contains("_40")) {
            return 5;
        }
        if (cipher.contains("_128") || cipher.startsWith("RC4")) {
            return 16;
        }
        return cipher.contains("DES") ? 8 : cipher.equals("NULL") ? 0 : 16;
    }

    public boolean isAead() {
        return cipherName.contains("GCM") || cipherName.contains("CHACHA20") || cipherName.contains("CCM");
    }

    public String hashName() {
        return hash;
    }

    /** The HMAC of a CBC or stream suite; AEAD suites have none. */
    public String macName() {
        return isAead() ? "" : "Hmac" + hash;
    }

    public int macLength() {
        return isAead() ? 0 : hash.equals("SHA384") ? 48 : hash.equals("SHA256") ? 32 : hash.equals("MD5") ? 16 : 20;
    }

    /** The write IV: 4 bytes of a GCM nonce (the other 8 go with each record), 12 for ChaCha20. */
    public int ivLength() {
        return cipherName.startsWith("CHACHA20") ? 12 : 4;
    }

    /** Per-record nonce bytes sent before the ciphertext: GCM's 8-byte explicit part. */
    public int explicitNonceLength() {
        return cipherName.startsWith("CHACHA20") ? 0 : 8;
    }

    /**
     * Seals (encrypt) or opens one record's fragment. aad is the sequence number, type, version and
     * plaintext length; an opened fragment whose tag does not match throws. The result is also kept
     * in output.
     */
    public byte[] process(long sequence, byte[] aad, byte[] fragment) throws CryptoException {
        byte[] seq = HexUtil.concat(HexUtil.intToBytes((int) (sequence >>> 32)), HexUtil.intToBytes((int) sequence));
        try {
            if (cipherName.startsWith("CHACHA20")) {
                byte[] nonce = iv.clone();
                for (int i = 0; i < 8; i++) {
                    nonce[4 + i] ^= seq[i];
                }
                AeadState state = new AeadState();
                if (encrypt) {
                    state.setup(cipherKey, nonce, aad, null, 128, 0, true);
                    byte[] sealed = state.finishPacket(fragment, 0, fragment.length);
                    return output = HexUtil.concat(sealed, state.tag);
                }
                int length = fragment.length - 16;
                state.setup(cipherKey, nonce, aad, HexUtil.subArray(fragment, length, 16), 128, 0, false);
                return output = state.finishPacket(fragment, 0, length);
            }
            DecodeState state = new DecodeState();
            state.intTable = new int[64];
            state.tableOffset = AesEngine.expandKey(cipherKey, 0, cipherKey.length, state.intTable, new int[64]);
            GcmUtil.initTables(state);
            byte[] explicit = encrypt ? seq : HexUtil.subArray(fragment, 0, 8);
            GcmUtil.absorbAad(state, HexUtil.concat(iv, explicit));
            GcmUtil.gcmUpdate(state, aad);
            byte[] tag = new byte[16];
            if (encrypt) {
                byte[] sealed = new byte[fragment.length];
                GcmUtil.gcmCrypt(state, fragment, sealed, true);
                GcmUtil.gcmFinal(state, tag);
                return output = HexUtil.concat(HexUtil.concat(explicit, sealed), tag);
            }
            byte[] sealed = HexUtil.subArray(fragment, 8, fragment.length - 24);
            byte[] plain = new byte[sealed.length];
            // decrypting, gcmCrypt reads its third argument and writes its second
            GcmUtil.gcmCrypt(state, plain, sealed, false);
            GcmUtil.gcmFinal(state, tag);
            if (!HexUtil.bytesEqual(tag, HexUtil.subArray(fragment, fragment.length - 16, 16))) {
                throw new CryptoException("Bad record MAC");
            }
            return output = plain;
        } catch (CryptoException e) {
            throw e;
        } catch (Exception e) {
            throw new CryptoException("Bad record MAC");
        }
    }
}
