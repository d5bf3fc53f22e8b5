package app.text;

import java.util.Vector;

/**
 * The transport under an HTTP/2 StreamSession: it writes the session's frames to its
 * SocketConnection, hands what the connection reads to the active stream, and keeps what the
 * streams report (response header pairs, body bytes, end of stream) and their log lines.
 */
public class FtpClient extends ClientSession {
    /** Log tags of StreamSession's log lines: named constants whose values are hidden strings. */
    public static final String LOG_INFO = StringTable.formatIntTripleBackup(4792, 4, 0);
    public static final String LOG_DATA = StringTable.formatIntTripleBackup(4796, 4, 0);
    public static final String LOG_COMMAND = StringTable.formatIntTripleBackup(4800, 7, 0);

    public TextCodec encoder = new TextCodec(false);
    /** 0 logs nothing; from 1 every line is logged, from 1 also each sent header pair. */
    public int logLevel = 0;
    public StreamSession session = new StreamSession(this);
    public SocketConnection connection;
    /** Header pairs (name, value) received on the stream, in order. */
    public Vector responseHeaders = new Vector();
    public ByteBuilder responseBody = new ByteBuilder();
    public boolean streamEnded = false;

    public FtpClient(Object lock) {
        super(lock);
        connection = new SocketConnection(this, null, this.lock) {
            @Override
            public void onLine(byte[] data, boolean matched) {
                if (session.activeChannel != null) {
                    session.activeChannel.processInput(data, data.length);
                }
            }

            @Override
            public void onConnect(CodecException error) {
                if (error != null) {
                    handleError(error);
                }
            }

            @Override
            public void onFailure(CodecException error) {
                if (error != null) {
                    handleError(error);
                }
            }

            @Override
            public void onReadyToSend() {
            }

            @Override
            public void abortPending() {
            }
        };
    }

    public void sendRaw(byte[] data, int offset, int length, int mode, Object unused) {
        connection.writeRange(data, offset, length);
    }

    /** Writes length bytes from offset in pieces of at most chunkSize bytes. */
    public void sendChunk(byte[] data, int offset, int length, int priority, int chunkSize) {
        for (int done = 0; done < length; done += chunkSize) {
            connection.writeRange(data, offset + done, Math.min(chunkSize, length - done));
        }
    }

    /**
     * Stream events: 0 a received header pair (a Vector of name and value), 1 the end of a header
     * block that carried trailers, 2 body bytes, 3 the end of the stream.
     */
    public void handleEvent(int eventType, Object data) {
        if (eventType == 0) {
            Vector pair = (Vector) data;
            responseHeaders.add(new StringPair((String) pair.get(0), (String) pair.get(1)));
        } else if (eventType == 2) {
            responseBody.appendAll((byte[]) data);
        } else if (eventType == 3) {
            streamEnded = true;
        }
    }

    /** Logs a line under its tag when logLevel is at least 1. */
    public void putHeader(String text, String tag) {
        if (logLevel >= 1) {
            writeRaw(HexUtil.getBytesUtf8(tag + ": " + text + "\r\n"));
        }
    }
}
