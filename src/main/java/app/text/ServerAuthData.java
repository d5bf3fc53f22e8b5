package app.text;

/** A ServerAuthEvent as SslSocketConnection hands it to its auth listener's handle. */
public class ServerAuthData {
    public ServerAuthEvent event;

    public ServerAuthData(ServerAuthEvent event) {
        this.event = event;
    }
}
