package app.text;

/**
 * The events of a secure socket layer working for a ClientSession: its EventSink pair, the server
 * certificate to check and the errors it meets. SslEventDelegate passes them to a TunnelConnection.
 */
public abstract class SslSocketBase implements EventSink {
    public ClientSession session;
    public Object owner;

    public SslSocketBase(ClientSession session, Object owner) throws Exception {
        this.session = session;
        this.owner = owner;
    }

    public abstract void handleServerAuthentication(byte[] certificate, String subject, String issuer, String status, boolean[] accept);

    public abstract void handleError(CodecException error, Object source, Object context);
}
