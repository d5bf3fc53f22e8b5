package app.text;

/**
 * The server's certificate during a secure connection's handshake, for the host to accept or not:
 * accept[0] holds the answer; send_req_ind is set when no listener was there to ask.
 */
public class ServerAuthEvent {
    public Object source;
    public byte[] certificate;
    public String cipherSuite;
    public String certificateHash;
    public String certificateInfo;
    public boolean[] accept;
    public boolean send_req_ind;

    public ServerAuthEvent(Object source, byte[] certificate, String cipherSuite, String certificateHash,
            String certificateInfo, boolean[] accept) {
        this.source = source;
        this.certificate = certificate;
        this.cipherSuite = cipherSuite;
        this.certificateHash = certificateHash;
        this.certificateInfo = certificateInfo;
        this.accept = accept;
    }
}
