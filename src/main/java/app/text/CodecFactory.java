/*
 * Holds the process-wide factory that the codec classes are created from. The instance starts as
 * the default FormatRegistry. setProvider can replace it with a given factory, or with one chosen
 * by class name through ReflectiveProxy.
 */
package app.text;

public abstract class CodecFactory {

	public CodecFactory() {
	}
	public static CodecFactory instance = create(1);
    public static void setProvider(Object obj) {

		// A null argument, or one of another type, leaves instance unchanged.
		if (obj instanceof CodecFactory) {
			instance = (CodecFactory) obj;
		
		} else if (obj instanceof String) {
			String impl = (String) obj;
	    // An empty name, or the registry's default name in any case, restores the default factory.
	    // Any other name is loaded reflectively, and failures are rethrown with code 202.
	    if (impl == null || impl.length() == 0 || HexUtil.equalsIgnoreCase(impl, FormatRegistry.DEFAULT_NAME)) {
	        instance = create(1);
	    } else {
	        try {
					instance = new ReflectiveProxy(impl);
				} catch (Exception e) {
					throw new CodecException(e, 202, IntFormatter2.joinInts(1064, 39, 47) + CodecException
							.messageOf(e));
				}
	    }
		}
	}
    
    public static CodecFactory create(int style) {
		// Style 2 and style 3 select specific factories; every other value falls back to
		// FormatRegistry.
		if (2 == style) { 
			return new AlternateCodecFactory();
		
		}
	else if (3 == style) {
			return new ProtocolFactory();
		
		}
    return new FormatRegistry();
	}
    public static boolean isAlternate() {
        return instance instanceof AlternateCodecFactory;
    }
    
    public abstract BaseBlock createDigest(String name) throws CryptoException;
	 public abstract AbstractBitCipher createKeyFactory(String size) throws CryptoException;
    public abstract ByteConsumer createMac(String size) throws CryptoException;
    public abstract Mac2 createCipher(String size) throws CryptoException;
    public abstract BlockCipher createEncoder(String size) throws CryptoException;
    public abstract BlockCipher createDecoder(String size) throws CryptoException;
    public abstract String getProviderName();
    


}
