package app.text;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's own registry (CodecFactory.create(1), the default): it makes the pure-Java digests,
 * HMACs, ciphers and random generators by name. ProtocolFactory extends it with the platform's
 * providers and checks names against the same lists.
 * <p>
 * The names are hidden lookups built as ProtocolFactory's are, with placeholder arguments that
 * continue IntFormatter2.joinInts' run past its last entry (2571). Like ProtocolFactory's they fail,
 * so the class fails at initialization, and CodecFactory with it.
 */
public class FormatRegistry extends CodecFactory {

    public static final String DEFAULT_NAME = IntFormatter2.joinInts(2571, 20, 0);

    /** In the order createDecoder, createCipher, createKeyFactory and createMac make them. */
    public static final List<String> digestAlgorithms = names(2591, 12);
    public static final List<String> macAlgorithms = names(2831, 5);
    public static final List<String> ciphers = names(2931, 11);
    public static final List<String> randomAlgorithms = names(3151, 2);
    /** The public-key engines, in the order createDigest makes them. */
    public static final List<String> signatureAlgorithms = names(3191, 4);

    public static List<String> names(int start, int count) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            list.add(IntFormatter2.joinInts(start + 20 * i, 20, 0));
        }
        return list;
    }

    public static CryptoException unknown(String kind, String name) {
        return new CryptoException("no " + kind + " named " + name);
    }

    @Override
    public BaseBlock createDigest(String name) throws CryptoException {
        switch (signatureAlgorithms.indexOf(name.toLowerCase())) {
            case 0: return new RsaEngine();
            case 1: return new SignatureVerifier();
            case 2: return new EdwardsKeyCipher();
            case 3: return new RsaKeyParams();
            default: throw unknown("public-key engine", name);
        }
    }

    @Override
    public AbstractBitCipher createKeyFactory(String name) throws CryptoException {
        switch (ciphers.indexOf(name.toLowerCase())) {
            case 0: return new AesEngine();
            case 1: return new CipherSpec();
            case 2: return new CipherSpec2();
            case 3: return new AesCipherSpec();
            case 4: return new AesCipherSpec2();
            case 5: return new Aes256Settings();
            case 6: return new RoundConfigurableStreamCipher();
            case 7: return new CipherEngine();
            case 8: return new TripleDesCipher();
            case 9: return new AeadCipherFactory();
            case 10: return new AeadParams();
            default: throw unknown("cipher", name);
        }
    }

    @Override
    public ByteConsumer createMac(String name) throws CryptoException {
        switch (randomAlgorithms.indexOf(name.toLowerCase())) {
            case 0: return new Fortuna();
            case 1: return new SecureRandomSource(null);
            default: throw unknown("random generator", name);
        }
    }

    @Override
    public Mac2 createCipher(String name) throws CryptoException {
        switch (macAlgorithms.indexOf(name.toLowerCase())) {
            case 0: return new SecretKeyParam(null);
            case 1: return new BytesMessage(null);
            case 2: return new DecodeFailure();
            case 3: return new HandshakeFailure();
            case 4: return new BytesCipherSource(null);
            default: throw unknown("MAC", name);
        }
    }

    @Override
    public BlockCipher createEncoder(String name) throws CryptoException {
        return createDecoder(name);
    }

    @Override
    public BlockCipher createDecoder(String name) throws CryptoException {
        switch (digestAlgorithms.indexOf(name.toLowerCase())) {
            case 0: return new Sha1Digest();
            case 1: return new Sha224Digest();
            case 2: return new Sha256Digest();
            case 3: return new HashState384();
            case 4: return new AacHeaderCodec();
            case 5: return new LongStateDigest();
            case 6: return new LongKeyedDigest();
            case 7: return new JpegHeaderCodec();
            case 8: return new CascadeCipher();
            case 9: return new SettingsRecord();
            case 10: return new SessionParams();
            case 11: return new Keccak();
            default: throw unknown("digest", name);
        }
    }

    @Override
    public String getProviderName() {
        return DEFAULT_NAME;
    }
}
