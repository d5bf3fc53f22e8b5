package app.text;

/**
 * A TCP connection as a component: the remote host and port, the local address to connect from,
 * a timeout, and a SocketConnection (transport) that connects, sends and receives. Received bytes,
 * and those sent through writeBuffered, are reported to onBytesWritten while push is on. Its
 * secure-connection events go to the owner when that is an EventSink (SecureSessionHandler), and
 * errors are kept for the caller, as RuntimeConfig.handleError does.
 */
public class TunnelConnection extends ClientSession {
    public Object owner;
    public SocketConnection transport;
    public Object sessionLock;
    public String host = "";
    public int port = 0;
    public String localHost = "";
    public int localPort = 0;
    public int state = 0;
    public boolean pushEnabled = true;
    /** 1 logs errors and status, 2 also each transfer; updateLogLevel resolves it into effectiveLevel. */
    public int logLevel = 1;
    public int effectiveLevel = 1;
    public boolean logEnabled = true;
    /** The step of the exchange on the connection; acquire starts it again. */
    public int connStep = 0;

    public TunnelConnection(Object owner, Object unused, Object lock) {
        super(lock);
        this.owner = owner;
        this.sessionLock = this.lock;
        this.transport = new SocketConnection(this, null, this.lock) {
            @Override
            public void onLine(byte[] data, boolean matched) {
                if (pushEnabled) {
                    onBytesWritten(data == connectThread.reuseBuffer ? truncateLength : data.length, data);
                }
            }

            @Override
            public void onConnect(CodecException error) {
                onConnectDone(error);
            }

            @Override
            public void onFailure(CodecException error) {
                notifyClosed(error);
            }

            @Override
            public void onReadyToSend() {
            }

            @Override
            public void onData(int count, byte[] data) {
            }

            @Override
            public void abortPending() {
            }
        };
    }

    public void setHost(String host) {
        this.host = host == null ? "" : host;
    }

    public void setRelayPort(int port) {
        this.port = port;
    }

    public void setRelayHost(String localHost) {
        this.localHost = localHost == null ? "" : localHost;
    }

    public void setRemotePort(int localPort) {
        this.localPort = localPort;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Seconds a connect or close may take (ClientSession's countdown). */
    public void setTimeout(int seconds) {
        setCount(seconds);
    }

    public void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }

    public boolean isOpen() {
        return transport.state == 2;
    }

    @Override
    public boolean isConnected() {
        return isOpen();
    }

    /** Connects to host and port (from localHost and localPort when set), or closes the connection. */
    public void setEncrypted(boolean connect) throws CodecException {
        synchronized (lock) {
            if (connect) {
                transport.setHost(host);
                transport.setRemotePort(port);
                transport.setLocalHost(localHost);
                transport.setLocalPort(localPort);
                touch();
            }
            transport.setConnected(connect, true);
        }
    }

    /** Closes the connection; with wait the call returns once it is closed. */
    public void finish(boolean close, boolean wait) throws CodecException {
        synchronized (lock) {
            if (close && transport.state != 0) {
                transport.setConnected(false, wait);
            }
        }
    }

    public void sendRange(byte[] data, int offset, int length) throws CodecException {
        transport.writeRange(data, offset, length);
        poll();
    }

    /** Sends count bytes from start in pieces of at most chunkSize; mode 1 does not report them. */
    public void writeBuffered(byte[] data, int start, int count, int mode, int chunkSize) throws CodecException {
        for (int done = 0; done < count; done += chunkSize) {
            transport.writeRange(data, start + done, Math.min(chunkSize, count - done));
        }
        if (mode != 1) {
            onBytesWritten(count, data);
        }
    }

    public void onBytesWritten(int length, byte[] data) {
    }

    public void updateLogLevel() {
        effectiveLevel = logLevel;
    }

    public void logMessage(String message, int level) {
        if (logEnabled && level <= effectiveLevel) {
            writeRaw(HexUtil.getBytesUtf8(message + "\r\n"));
        }
    }

    public void logException(Exception e) {
        logMessage(String.valueOf(e), 1);
    }

    public void fireSSLServerAuthentication(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
        if (owner instanceof EventSink) {
            ((EventSink) owner).fireSSLServerAuthentication(certificate, subject, issuer, status, accept);
        }
    }

    public void fireSSLStatus(String message) {
        if (owner instanceof EventSink) {
            ((EventSink) owner).fireSSLStatus(message);
        }
    }

    public void onConnectDone(CodecException error) {
        if (error != null) {
            handleError(error);
        }
    }

    public void notifyError(CodecException error) {
        handleError(error);
    }

    public void notifyCertError(String detail, CodecException error) {
        logMessage(detail, 1);
        handleError(error);
    }

    public void notifyClosed(CodecException error) {
        lastError = error;
    }

    public void onError(CodecException error, Object source, Object context) {
        handleError(error, source, context, false);
    }

    /** An error of the connection's secure layer; closing also ends the connection. */
    public void handleError(CodecException error, Object source, Object context, boolean close) {
        if (error != null) {
            handleError(error);
        }
        if (close) {
            finish(true, false);
        }
    }
}
