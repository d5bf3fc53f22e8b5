package app.text;

/** Receives a secure connection's server-certificate check and its status messages. */
public interface EventSink {
    void fireSSLServerAuthentication(byte[] certificate, String subject, String issuer, String status, boolean[] accept);

    void fireSSLStatus(String message);
}
