package app.text;

/**
 * A listener ProtocolClient reports log lines and certificates to (CertTrustVerifier); ProtocolClient
 * ignores a listener of any other type.
 */
public interface CertVerifier {
}
