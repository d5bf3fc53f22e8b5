/*
 * Forwards TLS callbacks from SslSocketBase to the one TunnelConnection fixed at construction.
 * Both server-authentication hooks call the same connection method with the same accept array, so
 * whatever that method sets there reaches the caller of either hook. Status messages and errors
 * pass through unchanged.
 */
package app.text;

// 安全嵌套层事件委托类
public final class SslEventDelegate extends SslSocketBase {
    public final TunnelConnection delegate;

    public SslEventDelegate(ClientSession session, Object owner, TunnelConnection connection) throws Exception {
        super(session, owner);
        this.delegate = connection;
    }

    @Override
    public void fireSSLServerAuthentication(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
        this.delegate.fireSSLServerAuthentication(certificate, subject, issuer, status, accept);
    }

    @Override
    public void fireSSLStatus(String message) {
        this.delegate.fireSSLStatus(message);
    }

    @Override
    public void handleServerAuthentication(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
        // This goes to the connection's fire method, not to a separate handle method, so the two
        // hooks behave the same.
        this.delegate.fireSSLServerAuthentication(certificate, subject, issuer, status, accept);
    }

    @Override
    public void handleError(CodecException error, Object source, Object context) {
        this.delegate.onError(error, source, context);
    }
}
