/*
 * Wraps one ServerCredentials so that it can be cloned. clone asks the wrapped credentials for
 * their own clone and puts the result in a new holder.
 */
package app.text;

public class CloneableHolder implements Cloneable {
    public ServerCredentials inner = null;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A holder whose inner field is null fails here with a NullPointerException.
        ServerCredentials copy = (ServerCredentials) inner.clone();
        return new CloneableHolder(copy);
    }

    public CloneableHolder(String first, String second, int firstValue, int secondValue) {
        inner = new ServerCredentials(first, second, firstValue, secondValue);
    }

    public CloneableHolder(ServerCredentials credentials) {
        inner = credentials;
    }

    public CloneableHolder() {
        inner = new ServerCredentials();
    }
}
