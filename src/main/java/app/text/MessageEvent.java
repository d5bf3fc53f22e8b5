package app.text;

import java.util.EventObject;

/**
 * The server's certificate during the TLS handshake (ClientEventListener.fireSSLServerAuthentication):
 * the certificate, its subject, issuer and status. hasError carries whether it is accepted; the
 * listener may change it.
 */
public class MessageEvent extends EventObject {

	public MessageEvent(Object source) {
		super(source);
	}
	public byte[] payload = null;
	public String source = null;
	public String label = null;
	public String tag = null;
	public boolean hasError = false;

}
