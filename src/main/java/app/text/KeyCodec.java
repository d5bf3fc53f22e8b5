package app.text;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Helpers of the key store and certificate classes: files and PEM text (RFC 7468), keys as
 * KeyMessage (PKCS #8 PrivateKeyInfo, X.509 SubjectPublicKeyInfo), certificate names as text and
 * the resolver's format detection. Platform keys, certificates and digests come from the JCA; the
 * key's own algorithm identifier picks the key factory, so no algorithm is named here.
 */
public class KeyCodec {

    /** A count that ProtocolClient reads and sets as one of its settings; shared by every client. */
    public static int counter = 0;

    /** The attribute's private key, null when its store holds none. */
    public static PrivateKey privateKeyOf(Attribute attribute) {
        try {
            return attribute.store.getPrivateKey(attribute.subject);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The attribute's RSA key as a KeyMaterial in DigestRegistry's layout: macKey the modulus,
     * encKey the public exponent, with withPrivate and a private key in the store tagBytes the
     * private exponent and encIv, macIv, salt, nonceBytes, aadBytes p, q, dP, dQ and qInv.
     */
    public static Object convertRsaKey(Attribute attribute, boolean withPrivate) {
        PrivateKey privateKey = withPrivate ? privateKeyOf(attribute) : null;
        X509Certificate certificate = attribute.store.getCertificate();
        KeyMaterial key = new KeyMaterial();
        if (certificate != null) {
            RSAPublicKey publicKey = (RSAPublicKey) certificate.getPublicKey();
            key.macKey = publicKey.getModulus().toByteArray();
            key.encKey = publicKey.getPublicExponent().toByteArray();
        } else {
            RSAPrivateKey stored = (RSAPrivateKey) (privateKey != null ? privateKey : privateKeyOf(attribute));
            key.macKey = stored.getModulus().toByteArray();
            if (stored instanceof RSAPrivateCrtKey) {
                key.encKey = ((RSAPrivateCrtKey) stored).getPublicExponent().toByteArray();
            }
        }
        if (privateKey instanceof RSAPrivateKey) {
            key.tagBytes = ((RSAPrivateKey) privateKey).getPrivateExponent().toByteArray();
        }
        if (privateKey instanceof RSAPrivateCrtKey) {
            RSAPrivateCrtKey crt = (RSAPrivateCrtKey) privateKey;
            key.encKey = crt.getPublicExponent().toByteArray();
            key.encIv = crt.getPrimeP().toByteArray();
            key.macIv = crt.getPrimeQ().toByteArray();
            key.salt = crt.getPrimeExponentP().toByteArray();
            key.nonceBytes = crt.getPrimeExponentQ().toByteArray();
            key.aadBytes = crt.getCrtCoefficient().toByteArray();
        }
        return key;
    }

    /**
     * The attribute's EC key as a KeyParams (CryptoEngine.toKeyStruct's layout): type the curve
     * index by field size (7, 8, 9 for 160, 192, 224 bits, 0 P-256 or 10 for the 256-bit curve
     * with a = 0, 1 P-384, 2 P-521), publicKey and sharedKey the point's x and y, secretKey the
     * private value when the store holds it.
     */
    public static Object convertEcKey(Attribute attribute) {
        ECPublicKey publicKey = (ECPublicKey) attribute.store.getCertificate().getPublicKey();
        int bits = publicKey.getParams().getCurve().getField().getFieldSize();
        KeyParams key = new KeyParams();
        key.type = bits == 160 ? 7 : bits == 192 ? 8 : bits == 224 ? 9 : bits == 384 ? 1 : bits == 521 ? 2
                : publicKey.getParams().getCurve().getA().signum() == 0 ? 10 : 0;
        int size = KeyParams.getKeySizeForType(key.type);
        key.publicKey = KeyParams.padKey(publicKey.getW().getAffineX().toByteArray(), size);
        key.sharedKey = KeyParams.padKey(publicKey.getW().getAffineY().toByteArray(), size);
        PrivateKey privateKey = privateKeyOf(attribute);
        if (privateKey instanceof ECPrivateKey) {
            key.secretKey = KeyParams.padKey(((ECPrivateKey) privateKey).getS().toByteArray(), size);
        }
        return key;
    }

    /**
     * Adds the certificate and its issuers to chain, each as a certificate object: those its own
     * store holds, then those the PEM text issuers holds, while one issued the last.
     */
    public static void buildCertificateChain(Attribute certificate, String issuers, Vector chain) {
        Vector certificates = new Vector();
        Collections.addAll(certificates, certificate.getCertificateChain());
        Attribute[] more = HexUtil.isBlank(issuers) ? new Attribute[0] : new Attribute(7, issuers, "", "*").store.getEntryAttributes("*");
        for (boolean grown = !certificates.isEmpty(); grown; ) {
            X509Certificate last = (X509Certificate) certificates.lastElement();
            grown = false;
            for (int i = 0; i < more.length && !last.getIssuerX500Principal().equals(last.getSubjectX500Principal()); i++) {
                X509Certificate next = more[i].store.getCertificate();
                if (next != null && !certificates.contains(next) && next.getSubjectX500Principal().equals(last.getIssuerX500Principal())) {
                    certificates.add(next);
                    grown = true;
                    break;
                }
            }
        }
        for (int i = 0; i < certificates.size(); i++) {
            try {
                chain.add(new Attribute(7, HexUtil.encodeToString(((Certificate) certificates.get(i)).getEncoded()), "", "*"));
            } catch (CertificateEncodingException e) {
                throw new CodecException(e, 271, CodecException.messageOf(e));
            }
        }
    }

    /** The whole file; a file that can't be read gives code 305. */
    public static byte[] readFileBytes(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (Exception e) {
            throw new CodecException(e, 305, "Cannot read " + path + ": " + CodecException.messageOf(e));
        }
    }

    /**
     * The decoded body of the first PEM block in text; text without one comes back as its bytes
     * (one per char), for the caller to take as base64 or binary.
     */
    public static byte[] decodeArmored(String text) {
        int begin = text.indexOf("-----BEGIN ");
        int body = begin < 0 ? -1 : text.indexOf("-----", begin + 11);
        int end = body < 0 ? -1 : text.indexOf("-----END ", body + 5);
        if (end < 0) {
            return text.getBytes(StandardCharsets.ISO_8859_1);
        }
        return HexUtil.processWithMode(1, HexUtil.getBytesDefault(text.substring(body + 5, end)));
    }

    /** The name without blanks and quotes, so "CN=a, O=\"b\"" and "CN=a,O=b" compare equal. */
    public static String normalizeTokenString(String name) {
        return name.replace(" ", "").replace("\t", "").replace("\"", "");
    }

    /**
     * The index of the first certificate (a ChoiceDecoder, or a SessionHolder's) whose subject
     * holds the selector, blanks and case aside, or whose serial number (hex) is the selector; -1
     * when none does. Other items (null slots) never match.
     */
    public static int findCertificateIndex(Vector items, String selector) {
        String wanted = normalizeTokenString(selector).toLowerCase();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            ChoiceDecoder cert = item instanceof SessionHolder ? ((SessionHolder) item).session
                    : item instanceof ChoiceDecoder ? (ChoiceDecoder) item : null;
            if (cert != null && (normalizeTokenString(PkcsKeyStore.getEntryName(cert)).toLowerCase().indexOf(wanted) > -1
                    || PkcsKeyStore.getSerialNumber(cert).equalsIgnoreCase(selector))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Orders the certificates (ChoiceDecoders) as a chain from the end entity up: first the one
     * that issued none of the others, then each one's issuer while it is in the list; the rest
     * keep their order at the end.
     */
    public static void sortChain(Vector certs) {
        Vector sorted = new Vector();
        Vector left = new Vector(certs);
        ChoiceDecoder next = null;
        for (int i = 0; i < left.size() && next == null; i++) {
            String name = PkcsKeyStore.getEntryName((ChoiceDecoder) left.get(i));
            boolean issuer = false;
            for (int j = 0; j < left.size(); j++) {
                issuer |= j != i && PkcsKeyStore.getIssuerName((ChoiceDecoder) left.get(j)).equals(name);
            }
            next = issuer ? null : (ChoiceDecoder) left.get(i);
        }
        while (next != null) {
            left.remove(next);
            sorted.add(next);
            String issuer = PkcsKeyStore.getIssuerName(next);
            next = null;
            for (int j = 0; j < left.size() && next == null; j++) {
                next = PkcsKeyStore.getEntryName((ChoiceDecoder) left.get(j)).equals(issuer) ? (ChoiceDecoder) left.get(j) : null;
            }
        }
        sorted.addAll(left);
        certs.clear();
        certs.addAll(sorted);
    }

    /** Sorts the Candidates by their certificate's subject name. */
    public static void quicksort(Vector entries) {
        Collections.sort(entries, (a, b) -> PkcsKeyStore.getEntryName(((Candidate) a).node)
                .compareTo(PkcsKeyStore.getEntryName(((Candidate) b).node)));
    }

    /** A name (ChunkCollector) as text, any other element as its encoding in base64. */
    public static String decodeStringValue(TlvDecoder element) {
        if (element instanceof ChunkCollector) {
            return formatAttributes(element.payload, false);
        }
        return HexUtil.encodeToString(element.encodeBytes());
    }

    /**
     * A name's content (its RDN SETs) as "type=value" pairs joined by ", ": the type as its dotted
     * OID (RFC 4514 2.3), a string value as text, in double quotes when it holds a comma, plus or
     * equals sign, and any other value as # and its hex encoding (RFC 4514 2.4). In the order of
     * the encoding, which ProtocolClient.cacheHeader encodes back, or reversed (RFC 4514 order).
     */
    public static String formatAttributes(byte[] nameContent, boolean reverse) {
        Vector pairs = new Vector();
        DerNode sets = new DerNode(nameContent);
        while (sets.canReadElement()) {
            DerNode set = sets.readSubElement();
            while (set.canReadElement()) {
                DerNode pair = set.readSubElement();
                String type = pair.getOidString();
                byte[] raw = pair.getData();
                int tag = pair.tagByte;
                String value = tag == 30 ? new String(raw, StandardCharsets.UTF_16BE)
                        : tag == 12 || tag == 19 || tag == 22 || tag == 20 ? new String(raw, StandardCharsets.UTF_8)
                        : "#" + HexUtil.bytesToString(HexUtil.encodeWithMode(8, HexUtil.concat(new byte[] {(byte) tag, (byte) raw.length}, raw)));
                boolean quote = value.indexOf(',') >= 0 || value.indexOf('+') >= 0 || value.indexOf('=') >= 0;
                pairs.add(type + "=" + (quote ? "\"" + value + "\"" : value));
            }
        }
        if (reverse) {
            Collections.reverse(pairs);
        }
        return String.join(", ", pairs);
    }

    /** A validity's two times (notBefore, notAfter) as their text, joined by " - ". */
    public static String formatValidity(TlvDecoder validity) {
        DerNode times = new DerNode(validity.payload);
        String from = HexUtil.bytesToString(times.getData());
        return from + " - " + HexUtil.bytesToString(times.getData());
    }

    /** The platform's standard name of the signature algorithm oid, or the oid when none has it. */
    public static String mapName(String oid) {
        for (Provider provider : Security.getProviders()) {
            Provider.Service service = provider.getService("Signature", oid);
            if (service != null) {
                return service.getAlgorithm();
            }
        }
        return oid;
    }

    /** The digest of data with the named algorithm, in lower-case hex. */
    public static String digestToString(String algorithm, byte[] data) {
        try {
            return HexUtil.bytesToString(HexUtil.encodeWithMode(8, MessageDigest.getInstance(algorithm).digest(data)));
        } catch (Exception e) {
            throw new CodecException(e, 271, CodecException.messageOf(e));
        }
    }

    public static KeyFactory getKeyFactory(String algorithm) throws Exception {
        return KeyHolder.getKeyFactory(algorithm, "");
    }

    /**
     * The platform key of a PKCS #8 (private) or SubjectPublicKeyInfo (public) encoding: made by
     * the first key factory that takes it, as each one checks the algorithm in the encoding.
     */
    public static Object platformKey(byte[] der, boolean privateKey) {
        KeySpec spec = privateKey ? new PKCS8EncodedKeySpec(der) : new X509EncodedKeySpec(der);
        for (Provider provider : Security.getProviders()) {
            for (Provider.Service service : provider.getServices()) {
                if (service.getType().equals("KeyFactory")) {
                    try {
                        KeyFactory factory = KeyFactory.getInstance(service.getAlgorithm(), provider);
                        return privateKey ? factory.generatePrivate(spec) : factory.generatePublic(spec);
                    } catch (Exception e) {
                        // not this factory's algorithm
                    }
                }
            }
        }
        throw new CodecException(271, "No key factory takes this key");
    }

    /**
     * The tags of the elements in the DER SEQUENCE der: its shape, which tells the key and
     * certificate forms apart. Not DER: an empty shape.
     */
    public static int[] shapeOf(byte[] der) {
        if (der == null || der.length < 2 || (der[0] & 255) != 48 || !DerNode.isWellFormed(der)) {
            return new int[0];
        }
        DerNode node = new DerNode(der);
        node.parseChildren();
        int[] tags = new int[node.childCount()];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = node.getChild(i).tagByte;
        }
        return tags;
    }

    /** 1 PKCS #8 private key, 2 SubjectPublicKeyInfo, 3 certificate, 0 none of these. */
    public static int formOf(byte[] der) {
        int[] tags = shapeOf(der);
        if (tags.length >= 3 && tags[0] == 2 && tags[1] == 48 && tags[2] == 4) {
            return 1;
        }
        if (tags.length == 2 && tags[0] == 48 && tags[1] == 3) {
            return 2;
        }
        return tags.length == 3 && tags[0] == 48 && tags[1] == 48 && tags[2] == 3 ? 3 : 0;
    }

    /**
     * Reads a key from text (PEM, or the base64 of its DER): a PKCS #8 private key, a public key,
     * or a certificate's public key. Anything else gives code 202.
     */
    public static void importKey(KeyMessage key, String text) {
        byte[] der = text.indexOf("-----BEGIN ") >= 0 ? decodeArmored(text)
                : HexUtil.processWithMode(1, HexUtil.getBytesDefault(text.trim()));
        int form = formOf(der);
        if (form == 1) {
            key.privateKey = der;
        } else if (form == 2) {
            key.publicKey = der;
        } else if (form == 3) {
            key.publicKey = PkcsKeyStore.tbsField(der, 5).contentArray;
        } else {
            throw new CodecException(202, "Not a key");
        }
    }

    /** A PKCS #8 key of the given type (Pkcs12KeyStore.size's codes). */
    public static void decodeKeyBlobWithType(KeyMessage key, int type, byte[] privateKeyInfo) {
        key.keyType = type;
        key.privateKey = privateKeyInfo;
    }

    /**
     * Makes the key's platform private key (state) and returns the key. Its PKCS #8 form is not
     * encrypted, so the password is not used.
     */
    public static KeyMessage buildKeyObject(KeyMessage key, String password) {
        if (key.privateKey == null) {
            throw new CodecException(289, "No private key");
        }
        key.state = (PrivateKey) platformKey(key.privateKey, true);
        return key;
    }

    /**
     * PBES2 (RFC 8018 6.2): the key from PBKDF2 with the named PRF (DigestRegistry.deriveKeyPbe),
     * as long as the named cipher's key (its spec in the SDK's registry), then the cipher in CBC
     * with PKCS #5 padding under iv; decrypts unless encrypt is set.
     */
    public static byte[] processCipher(byte[] data, String password, String cipher, byte[] salt, boolean encrypt,
            String prf, int iterations, byte[] iv) {
        try {
            AbstractBitCipher spec = DigestRegistry.parseKey(cipher);
            byte[] key = DigestRegistry.deriveKeyPbe(iterations, prf, HexUtil.getBytesUtf8(password), salt, spec.keyLength / 8);
            spec.mode = 2;
            spec.padding = 2;
            // encryptBlock makes the decrypting transform, decryptBlock the encrypting one.
            StreamTransform transform = encrypt ? spec.decryptBlock(key, iv) : spec.encryptBlock(key, iv);
            return transform.transform(data, 0, data.length);
        } catch (CodecException e) {
            throw e;
        } catch (Exception e) {
            throw new CodecException(e, 271, CodecException.messageOf(e));
        }
    }

    /** The base64 after the first occurrence of key in text, decoded; without key, all of text. */
    public static byte[] findKeyedBytes(String text, String key) {
        int at = text.indexOf(key);
        return HexUtil.processWithMode(1, HexUtil.getBytesDefault(at < 0 ? text : text.substring(at + key.length())));
    }

    /**
     * Reads data (or the file it names: isCollection) into the resolver: a PKCS #12 store
     * (PdfEncryptionHandler, opened with the password), a PKCS #7 certificate bundle
     * (ArchiveReader), a JKS key store (EncoderImpl: its certificates and their keys, read as the
     * platform's default type), a certificate (SessionHolder) or a key (KeyMessage), one entry per PEM block; text of
     * another kind is a key file (KeyFileParser). result holds the number of entries added.
     */
    public static void parseInto(ResourceResolver resolver, byte[] data, String password, ByteSink scope,
            boolean[] isCollection, int[] result) {
        String path = HexUtil.toStringTrimNul(data);
        isCollection[0] = HexUtil.isAscii(data) && path.length() > 0 && path.length() < 4096 && new File(path).isFile();
        byte[] content = isCollection[0] ? readFileBytes(path) : data;
        int before = resolver.entries.size();
        String text = HexUtil.bytesToString(content);
        if (content.length > 4 && HexUtil.readInt(content, 0, 4) == 0xFEEDFEED) {
            ProviderSet set = new ProviderSet();
            set.keyStore = readKeyStore(content, password);
            resolver.entries.add(set);
        } else if (text.indexOf("-----BEGIN ") >= 0) {
            for (int at = text.indexOf("-----BEGIN "); at >= 0; at = text.indexOf("-----BEGIN ", at + 1)) {
                addEntry(resolver, decodeArmored(text.substring(at)), password);
            }
        } else {
            byte[] der = content;
            if (!HexUtil.containsHighBytes(content)) {
                try {
                    der = HexUtil.processWithMode(1, content);
                } catch (CodecException e) {
                    der = RuntimeConfig.EMPTY_BYTES;
                }
            }
            if (shapeOf(der).length > 0) {
                addEntry(resolver, der, password);
            } else {
                ProviderSet set = new ProviderSet();
                set.keyFile = new KeyFileParser();
                set.keyFile.parse(text);
                resolver.entries.add(set);
            }
        }
        result[0] = resolver.entries.size() - before;
    }

    /** One DER item as a resolver entry, by its shape. */
    public static void addEntry(ResourceResolver resolver, byte[] der, String password) {
        int[] shape = shapeOf(der);
        ProviderSet set = new ProviderSet();
        if (shape.length >= 2 && shape[0] == 2 && shape[1] == 48 && formOf(der) != 1) {
            set.pkcs12 = new PdfEncryptionHandler();
            set.pkcs12.open(der, password);
        } else if (shape.length == 2 && shape[0] == 6 && shape[1] == 160) {
            set.pkcs7 = new ArchiveReader();
            set.pkcs7.parse(der);
        } else if (formOf(der) == 3) {
            set.certificate = new SessionHolder(der);
        } else {
            set.key = new KeyMessage();
            importKey(set.key, HexUtil.encodeToString(der));
        }
        resolver.entries.add(set);
    }

    /** A key store of the platform's default type: its certificates, and each one's key in base64 (or ""). */
    public static EncoderImpl readKeyStore(byte[] content, String password) {
        CertificateStore store = new CertificateStore();
        store.setKeyEntry(5, content, password);
        EncoderImpl result = new EncoderImpl();
        try {
            for (Enumeration names = store.store.aliases(); names.hasMoreElements(); ) {
                String alias = (String) names.nextElement();
                X509Certificate cert = (X509Certificate) store.store.getCertificate(alias);
                if (cert != null) {
                    result.names.add(PkcsKeyStore.parseCertificate(cert.getEncoded()));
                    result.values.add(store.store.isKeyEntry(alias) ? HexUtil.encodeToString(store.getPrivateKey(alias).getEncoded()) : "");
                }
            }
        } catch (CodecException e) {
            throw e;
        } catch (Exception e) {
            throw new CodecException(e, 271, CodecException.messageOf(e));
        }
        if (result.names.size() > 0) {
            result.holder = new SessionHolder((ChoiceDecoder) result.names.get(0));
            if (((String) result.values.get(0)).length() > 0) {
                importKey(result.key, (String) result.values.get(0));
            }
        }
        return result;
    }

    /** Whether the certificate's signature verifies with the issuer certificate's public key. */
    public static boolean verifySignature(byte[] certificate, byte[] issuer) {
        try {
            ((X509Certificate) loadCertificate(certificate)).verify(((X509Certificate) loadCertificate(issuer)).getPublicKey());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The platform certificate of a DER or PEM encoding. */
    public static Object loadCertificate(byte[] encoded) {
        try {
            return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
        } catch (Exception e) {
            throw new CodecException(e, 271, CodecException.messageOf(e));
        }
    }

    /** The text ProtocolClient logs for a store type: its number. */
    public static String errorMessage(int type) {
        return Integer.toString(type);
    }

    /** Flags as the hex values of their set bits joined by ", " ("" for none); parseKeyUsage reads it back. */
    public static String usageToString(int flags) {
        Vector bits = new Vector();
        for (int bit = 0; bit < 32; bit++) {
            if ((flags & (1 << bit)) != 0) {
                bits.add("0x" + Integer.toHexString(1 << bit));
            }
        }
        return String.join(", ", bits);
    }

    /** The flags of a list of numbers (0x hex or decimal) separated by commas or blanks, or-ed together. */
    public static int parseKeyUsage(String text) {
        int flags = 0;
        for (String token : HexUtil.splitTokens(text.replace(' ', ','), ",", true)) {
            try {
                flags |= token.startsWith("0x") ? (int) HexUtil.parseHexLong(token.substring(2)) : Integer.parseInt(token);
            } catch (NumberFormatException e) {
                throw new CodecException(202, "Not a flag value: " + token);
            }
        }
        return flags;
    }

    /** The key as text (importKey reads it back): its private key when it has one, else its public key. */
    public static String encodeKeyMessage(KeyMessage key) {
        return key.privateKey != null ? encodePrivateKey(key, "") : encodePublicKey(key);
    }

    /** The private key's encoding (PKCS #8) in base64, unencrypted: a password is refused (code 202). */
    public static String encodePrivateKey(KeyMessage key, String password) {
        if (password.length() > 0) {
            throw new CodecException(202, "Encrypted key output is not supported");
        }
        return key.privateKey == null ? "" : HexUtil.encodeToString(key.privateKey);
    }

    /** The public key's encoding (SubjectPublicKeyInfo) in base64, "" without one. */
    public static String encodePublicKey(KeyMessage key) {
        return key.publicKey == null ? "" : HexUtil.encodeToString(key.publicKey);
    }
}
