/*
 * Groups six references (key, certificate, pkcs12, pkcs7, keyFile, keyStore), each null until
 * assigned, so code reading them must check for null.
 */
package app.text;

public class ProviderSet {
    public KeyMessage key;
    public SessionHolder certificate;
    public PdfEncryptionHandler pkcs12;
    public ArchiveReader pkcs7;
    public KeyFileParser keyFile;
    public EncoderImpl keyStore;

    public ProviderSet() {
        this.key = null;
        this.certificate = null;
        this.pkcs12 = null;
        this.pkcs7 = null;
        this.keyFile = null;
        this.keyStore = null;
    }

}
