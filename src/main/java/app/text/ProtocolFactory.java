package app.text;

/**
 * The registry factory that creates concrete codecs.
 */
public class ProtocolFactory extends FormatRegistry {

    public static final String DEFAULT_NAME = IntFormatter2.joinInts(2170, 41, 119);

    @Override
    public AbstractBitCipher createKeyFactory( String name ) throws CryptoException {
        String lowerName = name.toLowerCase();
        if (lowerName.equals(IntFormatter2.joinInts(2503, 7, 34)) || lowerName.equals(IntFormatter2.joinInts(2510, 6, 39))) {
            return new AesCipher( lowerName, null );
        }
        // the list is checked with the name as given
        if (ciphers.contains(name)) {
            return new CipherAlgorithm(lowerName, null );
        }
        throw new CryptoException(StringBuilders.appendFormatted(2555, 16, 65, StringBuilders.appendFormattedThen(2516, 39, 5, new StringBuilder(), name)));
    }

    @Override
    public ByteConsumer createMac( String name ) throws CryptoException {
        String lowerName = name.toLowerCase();
        if (lowerName.equals(IntFormatter2.joinInts(2434, 3, 86))) {
            lowerName = IntFormatter2.joinInts(2437, 7, 127 );
        }
        if (randomAlgorithms.contains(lowerName)) {
            return new SecureRandomSource(lowerName );
        }
        throw new CryptoException(StringBuilders.appendFormatted(2487, 16, 19, StringBuilders.appendFormattedThen(2444, 43, 59, new StringBuilder(), name)));
    }

    @Override
    public BaseBlock createDigest( String name ) throws CryptoException {
        if (signatureAlgorithms.contains(name) || name.equals(IntFormatter2.joinInts(2211, 4, 58)) || name.equals(IntFormatter2.joinInts(2215, 5, 83))) {
            return new CryptoEngine( name );
        }
        throw new CryptoException(StringBuilders.appendFormatted(2260, 16, 59, StringBuilders.appendFormattedThen(2220, 40, 71, new StringBuilder(), name)));
    }

    @Override
    public Mac2 createCipher( String name ) throws CryptoException {
        String lowerName = name.toLowerCase();
        if (macAlgorithms.contains(lowerName)) {
            return new HmacEngine( lowerName );
        }
        throw new CryptoException(StringBuilders.appendFormatted(2418, 16, 32, StringBuilders.appendFormattedThen(2378, 40, 110, new StringBuilder(), name)));
    }

    @Override
    public BlockCipher createEncoder( String name ) throws CryptoException {
        return createDecoder(name);
    }

    @Override
    public BlockCipher createDecoder( String name ) throws CryptoException {
        String algo = name.toLowerCase();
        if (digestAlgorithms.contains(algo) == false)
            throw new CryptoException(StringBuilders.appendFormatted(2362, 16, 90, StringBuilders.appendFormattedThen(2328, 34, 79, new StringBuilder(), name)));
        if (IntFormatter2.joinInts(2276, 6, 14).equals(algo) ) {
            algo = IntFormatter2.joinInts(2282, 7, 0 );
        } else if (IntFormatter2.joinInts(2289, 6, 92).equals(algo) ) {
            algo = IntFormatter2.joinInts(2295, 7, 52 );
        } else if (IntFormatter2.joinInts(2302, 6, 17).equals(algo) ) {
            algo = IntFormatter2.joinInts(2308, 7, 33 );
        } else if (IntFormatter2.joinInts(2315, 6, 115).equals(algo) ) {
            algo = IntFormatter2.joinInts(2321, 7, 105 );
        }
        return new MessageDigestCalculator(algo, null);
    }

    @Override
    public String getProviderName() {
        return DEFAULT_NAME;
    }
}
