package app.text;

// ProtocolFactory's public-key part: CryptoEngine is stage 3c's, so this method stays out of the
// build until that stage merges it into ProtocolFactory.java (the class inherits FormatRegistry's
// createDigest until then).
public class ProtocolFactory extends FormatRegistry {

    @Override
    public BaseBlock createDigest( String name ) throws CryptoException {
        if (signatureAlgorithms.contains(name) || name.equals(IntFormatter2.joinInts(2211, 4, 58)) || name.equals(IntFormatter2.joinInts(2215, 5, 83))) {
            return new CryptoEngine( name );
        }
        throw new CryptoException(StringBuilders.appendFormatted(2260, 16, 59, StringBuilders.appendFormattedThen(2220, 40, 71, new StringBuilder(), name)));
    }
}
