package app.text;

import javax.net.ssl.SSLSocketFactory;

/**
 * SSL/TLS settings for a connection.
 */
public class SslOptions {

    /**
     * Custom SSL socket factory, or null.
     */
    public SSLSocketFactory socketFactory = null;

    public Attribute trustConfig = null;

    /**
     * Hostname checking stays off unless this is set to true.
     */
    public boolean verifyHostname = false;
}
