package app.text;

/**
 * The checked failure of the crypto code: a message and nothing else.
 */
public class CryptoException extends Exception {

    public CryptoException(String message) {
        super(message);
    }
}
