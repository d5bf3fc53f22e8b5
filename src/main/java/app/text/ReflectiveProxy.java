package app.text;

/**
 * A registry named by its class (CodecFactory.setProvider with a class name): the class is loaded
 * and made once, and every request goes to it.
 */
public class ReflectiveProxy extends CodecFactory {
    public CodecFactory target;

    public ReflectiveProxy(String className) throws Exception {
        target = (CodecFactory) Class.forName(className).getDeclaredConstructor().newInstance();
    }

    @Override
    public BaseBlock createDigest(String name) throws CryptoException {
        return target.createDigest(name);
    }

    @Override
    public AbstractBitCipher createKeyFactory(String name) throws CryptoException {
        return target.createKeyFactory(name);
    }

    @Override
    public ByteConsumer createMac(String name) throws CryptoException {
        return target.createMac(name);
    }

    @Override
    public Mac2 createCipher(String name) throws CryptoException {
        return target.createCipher(name);
    }

    @Override
    public BlockCipher createEncoder(String name) throws CryptoException {
        return target.createEncoder(name);
    }

    @Override
    public BlockCipher createDecoder(String name) throws CryptoException {
        return target.createDecoder(name);
    }

    @Override
    public String getProviderName() {
        return target.getProviderName();
    }
}
