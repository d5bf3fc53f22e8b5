package app.text;

/**
 * Holds one pending event for a TunnelConnection and delivers it in dispatch, synchronized on the
 * connection's sessionLock. eventType selects which connection callback gets the stored fields. It
 * is reset to 0 before the switch, so a second dispatch of the same event calls nothing. notifyAll
 * then wakes any threads waiting on that lock.
 */
public class PendingSslEvent {

  public PendingSslEvent(TunnelConnection conn) {
    this.conn = conn;
    // The lock is captured once here, so a later change to conn.sessionLock does not affect which
    // monitor dispatch uses.
    lock = conn.sessionLock;
  }

  public TunnelConnection conn;
  public Object lock;
  public int eventType;
  public String status;
  public CodecException error;
  public String detail;
  public boolean[] mask;
  public byte[] data;
  public String hostname;
  public String certHash;
  public Object expected;
  public Object owner;
  public void dispatch() {
    synchronized (lock) {
      int type = eventType;
      eventType = 0;
      switch (type) {
        case 3:
          conn.fireSSLServerAuthentication(data, hostname, certHash, status, mask);
          break;
        case 2:
          conn.fireSSLStatus(status);
          break;
        case 4:
          conn.notifyError(error);
          break;
        case 5:
          conn.onConnectDone(error);
          break;
        case 6:
          // Type 6 is dropped when the transport's current socket is not the same object as
          // expected, so an event meant for an older socket does not reach handleError.
          if (conn.transport.socket != expected) {
            break;
          }
          if (error != null) {
            // The cast assumes CodecException is an Exception subtype.
            conn.logException((Exception) error);
            conn.logMessage(StringTable.formatInts(4508, 22, 64), conn.logLevel);
          } else {
            conn.logMessage(StringTable.formatInts(4530, 23, 76), conn.logLevel);
          }
          conn.handleError(error, expected, owner, true);
          break;
        case 7:
          conn.notifyCertError(detail, error);
          break;
        case 8:
          conn.notifyClosed(error);
          break;
      }
      // This runs for every eventType, including 0, unknown values and the dropped type 6 case, so
      // waiters are woken even when no callback ran.
      lock.notifyAll();
    }
  }
}
