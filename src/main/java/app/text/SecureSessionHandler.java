/*
 * Sends length-prefixed packets over a TunnelConnection and takes the remote host and port from
 * the UdpClient settings on every send. Every event callback is empty, so the handler ignores
 * connection events.
 */
package app.text;

import java.util.Hashtable;

public class SecureSessionHandler implements EventSink {
    public UdpClient settings = null;
    public LogSink handler = null;
    public TunnelConnection channel = null;
    public Hashtable headers = new Hashtable();
    public boolean connected = false;

    public SecureSessionHandler(Object owner, Object connection, UdpClient settings) {
        this.settings = settings;
        // The owner is kept as the log handler only if it implements LogSink; otherwise handler
        // stays null.
        if (owner instanceof LogSink) {
            this.handler = (LogSink) owner;
        }
        this.channel = new TunnelConnection(this, null, connection);
    }

    // Sends the buffer prefixed with its length, reconfiguring the channel when the remote endpoint changed.
    public void send(byte[] buf, int len) throws CodecException {
        if (buf == null || len == 0) {
            return;
        }
        byte[] packet = HexUtil.concat(HexUtil.intToBytes(len), buf);
        // The prefix from intToBytes is counted as four bytes, so a 10-byte buffer goes out as 14.
        int packetSize = len + 4;
        UdpClient udp = this.settings;
        String remoteAddress = udp.remoteHost;
        int remotePort = udp.remotePort;
        this.channel.setState(0);
        if (this.channel.isOpen()) {
            // When the target has changed, writeHeader(false) runs before the switch and
            // writeHeader(true) runs after it.
            if (!this.channel.host.equals(remoteAddress) || this.channel.port != remotePort) {
                writeHeader(false);
                this.channel.setHost(remoteAddress);
                this.channel.setRelayPort(remotePort);
                writeHeader(true);
            }
        } else {
            // A channel that is not open is first given the local address and port from the
            // settings, then the remote target.
            this.channel.setRelayHost(this.settings.getLocalAddress());
            this.channel.setRemotePort(this.settings.getLocalPort());
            this.channel.setHost(remoteAddress);
            this.channel.setRelayPort(remotePort);
            writeHeader(true);
        }
        this.channel.sendRange(packet, 0, packetSize);
    }

    public void onReady() {
    }

    public void onError(int errorCode, String errorMsg) {
    }

    public void onWarning(int warnCode, String warnMsg) {
    }

    public void onStatus(String connectionID, int statusCode, String message) {
    }

    public final void writeHeader(boolean pushReplies) {
        // The timeout is set to 60 while the encryption flag changes, then to the pending value
        // from the settings.
        this.channel.setTimeout(60);
        this.channel.setEncrypted(pushReplies);
        this.channel.setTimeout(this.settings.pending);
    }

    @Override // app.text.EventSink
    public void fireSSLServerAuthentication(byte[] arg0, String arg1, String arg2, String arg3, boolean[] arg4) {
    }

    @Override // app.text.EventSink
    public void fireSSLStatus(String arg0) {
    }
}
