package app.text;

public class ProviderSet {
    public KeyMessage parser;
    public SessionHolder signer;
    public PdfEncryptionHandler verifier;
    public ArchiveReader hasher;
    public KeyFileParser randomSource;
    public EncoderImpl encoder;

    public ProviderSet() {
        this.parser = null;
        this.signer = null;
        this.verifier = null;
        this.hasher = null;
        this.randomSource = null;
        this.encoder = null;
        byte[] zeroBuffer = RuntimeConfig.EMPTY_BYTES;
    }

}
