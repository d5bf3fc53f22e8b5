package app.text;

/** A status message of a connection, for ClientSession.fireStatus. */
public class StatusEvent {
    public String message;
}
