package app.text;

import java.util.Vector;

/**
 * A key store the resolver read (KeyCodec.readKeyStore): its certificates (names, ChoiceDecoders)
 * and the base64 of each one's private key (PKCS #8), "" for none (values, at the same indexes);
 * the certificate chosen (holder) and its key (key).
 */
public class EncoderImpl {
    public Vector names = new Vector();
    public Vector values = new Vector();
    public SessionHolder holder = null;
    public KeyMessage key = new KeyMessage();
}
