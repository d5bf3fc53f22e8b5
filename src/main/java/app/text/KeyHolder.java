/*
 * Base for objects holding a key pair and bit count, with a shared KeyFactory lookup.
 */
package app.text;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Abstract holder for a key pair and a key factory lookup.
 */
public abstract class KeyHolder {
  public PrivateKey privateKey = null;
  public PublicKey publicKey = null;
  public int keyBits = 0;

  /**
   * When RuntimeConfig.strongMode is set, the requested provider is replaced by
   * ProviderSettings.defaultProvider; a null or empty result falls back to KeyFactory.getInstance
   * without a provider.
   */
  public static KeyFactory getKeyFactory(String algorithm, String provider) throws Exception {
    if (RuntimeConfig.strongMode)
      provider = ProviderSettings.defaultProvider;
    if (provider == null || provider.length() <= 0)
      return KeyFactory.getInstance(algorithm);
    else
      return KeyFactory.getInstance(algorithm, provider);
  }

  public abstract int getKeyBits();

}
