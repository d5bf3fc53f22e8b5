package com.nsoftware.ipworks3ds.sdk;

/**
 * The host's view of the SDK's client: log lines, the raw packets and the TLS handshake.
 */
public interface ClientEventListener {
    void fireLog(int level, String message, String category);

    void fireDataPacketIn(byte[] data);

    void fireDataPacketOut(byte[] data);

    /**
     * accept[0] holds whether the server certificate is accepted; the listener may change it.
     */
    void fireSSLServerAuthentication(byte[] certificate, String subject, String issuer, String status, boolean[] accept);

    void fireSSLStatus(String message);
}
