/*
 * Clears the username and password in a holder's inner credentials.
 */
package app.text;

public class StreamFinisher extends CloneableHolder {
    public static void finish(CloneableHolder holder) {
        ServerCredentials credentials = holder.inner;
        credentials.username.clear();
        credentials.password.clear();
    }
}
