package app.text;

import java.security.SecureRandom;

/**
 * Random bytes from a platform SecureRandom algorithm chosen by name (the registries' random
 * sources). secondaryRandom is the generator AesCipher keeps for its keys.
 */
public class SecureRandomSource extends ByteConsumer {
    public static SecureRandom secondaryRandom;
    public SecureRandom random;

    public SecureRandomSource(String algorithm) {
        random = DigestRegistry.newSecureRandom(algorithm);
    }

    @Override
    public void accept(byte[] data) {
        random.nextBytes(data);
    }
}
