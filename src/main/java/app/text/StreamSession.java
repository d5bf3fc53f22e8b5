/*
 * Drives one session over an FtpClient transport, with one active stream at a time. openSession
 * sends ENCODED_MARKER through the transport, writes two records carrying compressionLevel and
 * bufferSize, and grows remainingWindow. openChannel then creates an Http2Session with the next
 * odd id, and sendData and finishStream act on that activeChannel. write and writeBlock pass bytes
 * to transport.sendChunk and refresh deadline when a timeout is set. resetState, called by the
 * constructor and by reset, returns the per-session counters and buffers to their start values.
 */
package app.text;

import java.util.Vector;

public class StreamSession {
    /**
     * Sent first by openSession, after the transport's encoder turns it into bytes.
     */
    public static final String ENCODED_MARKER = StringTable.joinInts2(10391, 24, 0b1001);
    public FtpClient transport = null;
    public HeaderTable inputBuffer = new HeaderTable();
    public HeaderTable outputBuffer = new HeaderTable();
    public Http2Session activeChannel = null;
    public boolean opened = false;
    /**
     * Stream ids start at 1 and grow by 2 with each openChannel, giving 1, 3, 5 and so on.
     */
    public int nextChannelId = 1;
    public int windowSize = 4096;
    public int state = 0;
    public int compressionLevel = 100;
    public int bufferSize = 2097152; // 2MB
    public int windowLimit = 65535;
    public int chunkSize = 16384;
    /**
     * openSession adds bufferSize to this value, so with the defaults it becomes 65535 + 2097152 =
     * 2162687.
     */
    public int remainingWindow = 65535;
    public int sendWindow = 65535;
    public String description = "";
    public int timeoutSeconds = 0;
    public long deadline = 0L;
    
    public StreamSession(FtpClient client) {
        this.transport = client;
        resetState();
    }
    
    public int getBufferSize() {
        return bufferSize;
    }
    
    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }
    
    public void onSignal(int messageType) {
    }
    
    public void setDescription(String desc) {
        this.description = desc;
    }
    
    /**
     * Configured values are left alone: bufferSize, chunkSize, timeoutSeconds, description,
     * deadline and sendWindow keep what they had.
     */
    public void resetState() {
        this.activeChannel = null;
        this.inputBuffer.reset();
        this.outputBuffer.reset();
        this.windowSize = 4096;
        this.state = 0;
        this.compressionLevel = 100;
        this.windowLimit = 65535;
        this.opened = false;
        this.nextChannelId = 1;
        this.remainingWindow = 65535;
    }
    
    /**
     * Each call adds bufferSize to remainingWindow again, so calling it twice adds it twice; only
     * resetState brings the value back to 65535.
     */
    public void openSession() {
        FtpClient cs = this.transport;
        String marker = ENCODED_MARKER;
        byte[] data = cs.encoder.encodeText2(marker);
        cs.sendRaw(data, 0, data.length, 1, null);
        
        KeyInfoMessage si = new KeyInfoMessage();
        si.keySize = this.compressionLevel;
        si.keyUsage = this.bufferSize;
        write(si.toBytes());
        // Each record is written first, and a label built from its type number is then passed to
        // sendSetting.
        sendSetting(StringBuilders.appendTwo(new StringBuilder().append(StringTable.joinInts2(10415, 40, 0x35)), String.valueOf(si.type), ")."), Http2Session.logTag);
        
        IntBlockRecord bi = new IntBlockRecord();
        bi.intValue = this.bufferSize;
        write(bi.toBytes());
        
        sendSetting(StringBuilders.appendTwo(new StringBuilder().append(StringTable.joinInts2(10455, 44, 0x32)), String.valueOf(bi.type), ")."), Http2Session.logTag);
        this.remainingWindow += this.bufferSize;
        this.opened = true;
    }
    
    public String getDescription() {
        return description;
    }
    
    public boolean isOpened() {
        return opened;
    }
    
    public void setBufferSize(int size) {
        this.bufferSize = size;
    }
    
    public void setTimeoutSeconds(int seconds) {
        this.timeoutSeconds = seconds;
    }
    
    public void setChunkSize(int size) {
        this.chunkSize = size;
    }
    
    public void reset() {
        resetState();
    }
    
    public void write(byte[] data) {
        if (this.timeoutSeconds > 0) {
            // A positive timeout pushes the deadline forward on every write, so 30 seconds gives
            // now plus 30000 ms. A timeout of 0 leaves deadline unchanged.
            this.deadline = System.currentTimeMillis() + this.timeoutSeconds * 1000;
        }
        // write always passes priority 1.
        writeBlock(data, 0, data.length, 0b1);
    }
    
    public void writeBlock(byte[] data, int offset, int length, int priority) {
        if (this.timeoutSeconds > 0) {
            this.deadline = System.currentTimeMillis() + this.timeoutSeconds * 1000;
        }
        FtpClient cs = this.transport;
        cs.sendChunk(data, offset, length, priority, 65536);
    }
    
    public void sendControl(int eventType, Object data) {
        this.transport.handleEvent(eventType, data);
    }
    
    public void sendNamedValue(String key, String value) {
        this.transport.putHeader(key, value);
    }
    
    public void finishStream() {
        // activeChannel is read without a null test, so openChannel must have run first. The
        // method does nothing when that stream's settings is null.
        Http2Session stream = this.activeChannel;
        if (stream.settings == null) return;
        
        if (stream.state != 6) {
            PacketHeader pa = new PacketHeader();
            
            int st = stream.state;
            if (st == 6) {
                throw new CodecException(0x0001, 
                        StringBuilders.appendLookup(stream, stream.state, 
                        new StringBuilder().append(StringTable.formatIntTripleBackup(2813, 54, 87)), " ."));
            }
            
            // States 1 to 5 all move to 6 before the record is sent.
            if (st == 0b1 || st == 2 || st == 3 || st == 0b101 || st == 4) {
                stream.state = 6;
            }
            
            // The record carries the stream id and a counter of 8, and it is written through the
            // stream itself.
            CounterRecord wun = new CounterRecord();
            wun.streamId = stream.streamId;
            wun.counter = 8;
            
            stream.writeFrame(wun);
        }
        
        // Reached whenever settings is non-null, even for a stream already in state 6, so the
        // stream ends in state 0 with an empty input buffer and no pending headers.
        stream.state = 0;
        stream.inputBuffer.reset();
        stream.pendingHeaders.clear();
    }
    
    public void openChannel(Vector headers, boolean endStream) {
        this.activeChannel = new Http2Session(this);
        this.activeChannel.streamId = this.nextChannelId;
        this.activeChannel.sendHeaders(headers, endStream);
        // Incremented after sendHeaders, so the headers go out under the current id.
        this.nextChannelId += 2;
    }
    
    public void sendData(byte[] data, int offset, int length, boolean endStream) {
        Http2Session active = this.activeChannel;
        if (active.settings == null) return;
        
        int state = active.state;
        // States 2, 3, 5 and 6 refuse to send, and the exception message is built from the state.
        if (state == 2 || state == 3 || state == 0b101 || state == 6) {
            throw new CodecException(0x0001, 
                    StringBuilders.appendLookup(active, active.state, 
                    new StringBuilder().append(StringTable.formatIntTripleBackup(2542, 49, 4)), "."));
        }
        
        PaddedBlock fr = new PaddedBlock();
        if (endStream) {
            fr.flags = fr.flags | 0b1;
        }
        fr.type = 0;
        fr.streamId = active.streamId;
        // The bytes are copied into the frame, so the caller's buffer is not kept; a length of 0
        // gives an empty data array.
        fr.data = new byte[length];
        if (length > 0) {
            System.arraycopy(data, offset, fr.data, 0, length);
        }
        byte[] frBytes = fr.toBytes();
        
        active.settings.sendSetting(
                StringBuilders.appendIntAndText(
                new StringBuilder().append(StringTable.formatIntTripleBackup(2591, 26, 0x39))
                        .append(active.frameTypeName(fr.type)).append("("), 
                fr.type, ").")
                , Http2Session.logTag);
        
        // Wait until the stream's send window can take the whole frame
        while (active.sendWindow < fr.dataLength) {
            active.settings.transport.waitDeadline();
        }
        
        boolean es = fr.hasEndStream();
        // End-of-stream frames are written with priority 1 and all others with 2.
        int flag = es ? 1 : 2;
        
        active.settings.writeBlock(frBytes, 0, frBytes.length, flag);
        
        // Both the stream's window and the window on active.settings shrink by the frame's data
        // length, so 65535 minus 16384 leaves 49151.
        int window = active.sendWindow - fr.dataLength;
        active.sendWindow = window;
        active.settings.sendWindow -= fr.dataLength;
        
        // Ending the stream moves state 1 to 5 and state 4 to 6; other states stay as they are.
        if (es) {
            int state2 = active.state;
            if (state2 == 0b1) {
                active.state = 0b101;
            } else if (state2 == 4) {
                active.state = 6;
            }
        }
    }
    
    /**
     * Passes both strings to transport.putHeader; no frame is written here.
     */
    public void sendSetting(String label, String hex) {
        this.transport.putHeader(label, hex);
    }
}
