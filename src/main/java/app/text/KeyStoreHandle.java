/*
 * Declares what a key store offers callers: keys, certificate chains, entries and attributes
 * looked up by alias or name, storing certificates and keys, and mapping alternative names to an
 * alias. Only load declares a checked exception, so it is the one call that callers must guard.
 */
package app.text;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

public interface KeyStoreHandle {
    public int size ();
    public PublicKey getPublicKey (String alias, byte [] digest);
    public PrivateKey getPrivateKey (String alias);
    public Certificate [] getCertificateChain (String alias);
    public void setCertificateEntry (X509Certificate cert);
    public void setKeyEntry (int item, byte [] key, String alias);
    public X509Certificate getCertificate ();
    public boolean containsAlias (String alias);
    public void load (ProtocolClient ptc) throws Exception;
    public String getAliasOf (String altNames);
    public String encrypt (String name, byte [] data);
    public CertProfile getEntry (String name, byte [] key);
    public Attribute [] getEntryAttributes (String name);

} // KeyStoreHandle
