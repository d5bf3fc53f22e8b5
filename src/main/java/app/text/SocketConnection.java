/*
 * Runs one TCP connection for a ClientSession. The setters store endpoints and socket options
 * under a shared lock. setConnected hands the connection socket to a ConnectThread, which opens or
 * adopts the socket, applies the options, then reads into a circular buffer and cuts it into
 * lines, delimited records or size-limited chunks delivered through onLine. Outgoing bytes are
 * copied by writeRaw into a WriteThread's alternating buffers and sent with an optional byte-rate
 * limit; on overflow writeSegment waits until finishPhase lets it retry. Once a HandshakeProtocol
 * handler is attached, a PollReader feeds inbound bytes to it while the ConnectThread is paused.
 */
package app.text;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketException;
import java.util.Hashtable;

public class SocketConnection extends RuntimeConfig implements Marker2
   {
	public ClientSession owner;
	public HandshakeProtocol handler = null;
	public Socket socket = null;	
	public ConnectThread connectThread = null;
	public WriteThread writeThread = null;
	public PollReader pollReader = null; 
	/**
	 * Connection state: setConnected sets 1 while connecting, the ConnectThread sets 2 once the
	 * socket and send thread are ready, closeConnection sets 3, and reportError or disconnectOwner
	 * return it to 0; the endpoint setters accept changes only in 0 or 3.
	 */
	public int state = 0;    
    /**
     * Progress of a segmented write: writeRange leaves 1 after a direct write, writeSegment sets 3
     * while copying and 2 while waiting for buffer room, finishPhase moves 2 back to 3,
     * setConnected sets 4 to cancel, and writeSegment ends at 0.
     */
    public int phase = 0;
    /**
     * Set to 1 by setConnected when its caller does not wait; reportError then calls onConnect
     * instead of reporting to the owner, and disconnectOwner skips owner.reportFailure.
     */
    public int suppressErrors = 0;
    public String host = "";
	public String localHost = ""; 
	/**
	 * Byte pattern that ends a record in processBuffer; an empty array means no delimiter search
	 * is done.
	 */
	public byte[] delimiter = EMPTY_BYTES;
	/**
	 * Upper bound for any delivered chunk and a lower bound for the reader's buffer size; a
	 * positive chunkLimit can only lower it.
	 */
	public int maxChunkSize = 2048;
	public int chunkLimit = 0;
	public int lingerTime = 0;
	/**
	 * Long arithmetic keeps the product from overflowing int before the cap: 0x400 times 0x400
	 * gives 1,048,576 bytes here, and the receive default on the next line gives 262,144.
	 */
	public int sendBufferSize = (int)Math.min(Integer.MAX_VALUE, ((long)0x400) * 0x400);
	public int receiveBufferSize = (int)Math.min(Integer.MAX_VALUE, 0x400 * ((long)0x100));
	/**
	 * lastWritten holds how many bytes the latest segmented write consumed; flushPending removes
	 * that many from pendingBuffer.
	 */
	public int localPort = 0, remotePort = 0, readTimeout = 0,
	 delayMillis = 0, lastWritten = 0;
	/** Wait interval of the worker threads in milliseconds. */
	public int idleTimeout = 1;
	/**
	 * Send-rate accounting for WriteThread.throttleDelay: bytes sent since rateWindowStart, the
	 * limit in bytes per second (zero or less disables throttling) and the time of the last socket
	 * write.
	 */
	public long bytesSent = 0, rateLimit = 0, rateWindowStart = 0, lastSendTime = 0;	
	public boolean lineMode = false;
	/**
	 * inHandlerWrite is true only while writeRange pushes data through the handler, which makes
	 * writeCounted queue into pendingBuffer; writeAborted keeps writeSegment from recording
	 * lastWritten.
	 */
	public boolean readEnabled = true, soLingerEnabled = true,
	   tcpNoDelay = false, keepAlive = false, randomPort = false,
	   bindLocal = false, preferIpv6Lookup = false, inHandlerWrite = false,
	   writeAborted = false;
	/**
	 * Copy of the handler's connectionInfo taken when the handler is detached, so getProperties
	 * still answers afterwards.
	 */
	public Hashtable properties = null;
	/**
	 * Bytes queued by writeCounted during a handler push; flushPending removes them as the send
	 * buffer accepts them.
	 */
	public ByteBuilder pendingBuffer = null; 
   
   public SocketConnection( ClientSession owner, Socket socket, Object lock )
   {
      super( lock );
      this.owner = owner;
      this.socket = socket;
   }   
   
   /**
    * Static accessors through which the inner thread classes reach members of their connection.
    */
   public static void finishPhaseFor( SocketConnection connection )
   {
	   connection.finishPhase();
   }
   
   public static Socket socketOf( SocketConnection connection )
   {
	   return connection.socket;
   }
   
   public static int receiveBufferOf( SocketConnection connection )
   {
	   return connection.receiveBufferSize;
   }
   
   /** Returns true if sockets of this connection are created without a proxy. */
   public static boolean ownerFlagOf( SocketConnection connection )
   {
	   return connection.owner.bypassProxy();
   }
   
	/** Sets the protocol handler for this connection. */ 	
	public void setHandler( HandshakeProtocol handler )
	{
		// The handler is stored first, then the reader and writer are pointed at the current
		// socket; with no open socket the connection is closed at once.
		this.handler = handler;
		synchronized( lock )
		{
			if( connectThread != null )
				ConnectThread.openInput( connectThread );
			if( writeThread != null )
				WriteThread.reattachSocket( writeThread );
			if( socket == null || socket.isClosed() )
				closeConnection();
		}
		// Clearing the handler ends here, after the threads have been reattached.
		if( handler == null )
			return;
		// A PollReader is started only once. Pausing the ConnectThread then leaves the PollReader
		// as the only consumer of the socket input; setReadPaused(true) may block until a read
		// already under way returns.
		if( pollReader == null )
		{
			pollReader = new PollReader( owner != null && owner.enabled, socket, this );
			setReadPaused( true );
			pollReader.start();
		}
		// The handler's per-session state is cleared before it starts: a client resumes its
		// session, and any other handler goes straight to handshake state 2. A failure goes to
		// handleFailure and is rethrown wrapped in a CodecException.
		HandshakeProtocol active = this.handler;
		active.compressor = this;
		try
		{
			active.currentState = null;
			active.pendingState = null;
			active.peerName = "";
			if( active.isClient )
				active.resumeSession();
			else
				active.handshakeState = 2;
		}
		catch( Exception e )
		{
			active.handleFailure( e );
			throw new CodecException( e );
		}
	}
	
	/** Replaces the socket used by the worker threads. */
	public void setSocket( Socket socket )
	{
		// Same reattachment as in setHandler, for a new socket; a null or closed socket closes the
		// connection, which clears the socket field again.
		synchronized( lock )
		{
			this.socket = socket;
			if( connectThread != null )
				ConnectThread.openInput( connectThread );
			if( writeThread != null )
				WriteThread.reattachSocket( writeThread );
			if( socket == null || socket.isClosed() )
				closeConnection();
		}
	}
	
	/** @return the expected remote host name or IP address.	 */
	public String getRemoteAddress()
	{		
		synchronized( lock )
		{
			// Only the connected state has a live socket whose peer address can be read; otherwise
			// the configured host is returned as set.
			if( state == 2 )
				return socket.getInetAddress().getHostAddress();
			return host;
		}
	}
   
	/** Sets the remote host name (or IP address) to which to connect.	 */
	public void setHost( String name ) throws CodecException
	{
		synchronized( lock )
		{
			// Changes are refused while connecting (1) or connected (2). A null name is stored as
			// an empty string, which connect later rejects with code 102.
			int state = this.state;
			if( state != 0 && state != 3 )
				throw new CodecException( 101, IntFormatter.formatTriple2(307,71,116));
			host = name == null ? "" : name;
		}
	}
	
	/** Sets the remote port to which to connect.	 */
	public void setRemotePort( int remotePort ) throws CodecException
	{
		synchronized( lock )
		{
			int state = this.state;
			if( state != 0 && state != 3 )
				throw new CodecException( 100, IntFormatter.formatTriple2(378,71,23));				
		    this.remotePort = remotePort;
		}
	}
	
	/** Sets the send buffer size of the connection.	 */
	public void setSendBufferSize( int size ) throws CodecException
	{
		synchronized( lock )
		{
			// The size is always kept for the next connect; on a live socket it is applied at once
			// through the engine, and a SocketException becomes a CodecException.
			sendBufferSize = size;
			if( state == 2 )
			{
				try
				{
					ClientSession.engine.setSendBufferSize( socket, size );
				}
				catch( SocketException e )
				{
					throw new CodecException( e );
				}
			}
		}
	}
	
	/** Sets the receive buffer size of the connection.	 */
	public void setReceiveBufferSize( int size ) throws CodecException
	{
		synchronized( lock )
		{
			receiveBufferSize = size;
			if( state == 2 )
			{
				try
				{
					ClientSession.engine.setReceiveBufferSize( socket, size );
					// WriteThread buffers are sized from receiveBufferSize, so the writer is told
					// to rebuild them on its next loop.
					writeThread.resizeNeeded = true;
				}
				catch( SocketException e )
				{
					throw new CodecException( e );
				}
			}
		}
	}
	
	/** Returns the IP address of the connected local host. If not connected, returns the expected
	   local host name set by setLocalHost(). */
	public String getLocalAddress()
	{
		synchronized( lock )
		{
			if( state == 2 )
				return socket.getLocalAddress().getHostAddress(); 
			return localHost;
		}
	}
	
	/** Returns the port number from which this connection connected, or if not connected,
	      the port set by setLocalPort(). */
	public int getLocalPort()
	{
		synchronized( lock )
		{
			if( state == 2 )
				return socket.getLocalPort();
			return localPort;
		}
	}
	
	/** Sets the local host from which to connect, or empty string to allow the IP stack
    to select any local interface. This may be a host name or IP address.  */
   public void setLocalHost( String name ) throws CodecException
   {
		synchronized( lock )
		{
			int state = this.state;
			if( state != 0 && state != 3 )
			   throw new CodecException( 107, IntFormatter.formatTriple2(167,70,59));						
			localHost = name == null ? "" : name;
		}
   }
   
	/** Sets the local host port from which to connect, or zero to let the IP stack select any available
	      local port. When specified, a locally-bound socket is established. */
	public void setLocalPort( int port ) throws CodecException
	{
		synchronized( lock )
		{
			int state = this.state;
			if( state != 0 && state != 3 )
				throw new CodecException( 106, IntFormatter.formatTriple2(237,70,59));					
			localPort = port;
		}
	}
	
	/** Sets the socket's TCP_NODELAY status; not allowed while connected.    */
	public void setTcpNoDelay( boolean status ) throws CodecException
	{
		synchronized( lock )
		{
			// The flag is stored before the connected check, so even when the call throws code 212
			// configureSocket applies the new value on the next connect.
			tcpNoDelay = status;
			if( state == 2 )
				throw new CodecException( 212, IntFormatter.formatTriple2(127,40,121));
		}
	}
	
	/** Enables or disables the lingering close (SO_LINGER) of the socket. */ 
	public void setSoLinger( boolean linger ) throws CodecException
	{
		synchronized( lock )
		{
			soLingerEnabled = linger;
			if( state == 2 )
			{
				try
				{
					// Same mapping as configureSocket: lingering enabled with lingerTime 0 turns
					// SO_LINGER off for a normal close, a positive lingerTime lingers that long,
					// and disabling sets SO_LINGER on with 0, so close discards unsent data and
					// resets the connection.
					if( soLingerEnabled )
					{
						if( lingerTime == 0 )
							socket.setSoLinger( false, 0 );
					    else
					    	socket.setSoLinger( true, lingerTime );
					}
					else socket.setSoLinger( true, 0 );
				}
				catch( IOException e )
				{
					throw new CodecException( 700, IntFormatter.formatTriple2(91,14,99) + e.getMessage());
				}
			}
		}
	}
	
	public void setKeepAlive( boolean keepAlive ) throws CodecException
	{
		synchronized( lock )
		{
			// Applied at once only on a live socket; otherwise configureSocket turns it on at the
			// next connect when true.
			this.keepAlive = keepAlive;
			if( state == 2 )
			{
				try { socket.setKeepAlive( keepAlive ); }
				catch( SocketException e ) { throw new CodecException( e ); }
			}
		}
	}
	
	/** Sets the read timeout.    */
	public void setReadTimeout( int readTimeout ) throws CodecException
	{
		synchronized( lock )
		{
			this.readTimeout = readTimeout;
		}
	}
	
	/** Sets whether the socket's input is paused for reading. */ 
	public void setReadPaused( boolean status ) throws CodecException
	{
		// Pausing is always passed on to an existing connect thread. Unpausing happens only once
		// the poll reader is gone or stopped, so only one thread consumes the input stream.
		if( connectThread != null && ( status || pollReader == null || pollReader.stopped ) )
			connectThread.setPaused( status );
	}

	/** Sets to true to treat the received data as text lines, each
	 *  terminated by a CR (\r), LF (\n), or CRLF (\r\n) pair.
	 *  Otherwise, the received data is treated as a stream of bytes.
	 */
	public void setLineMode( boolean lineMode )
	{
		synchronized( lock )
		{
			this.lineMode = lineMode;
		}
	}
	
	/** Sets the delimiter used in read operations to the given delimiter. */ 
	public void setDelimiter( byte[] delimiter )
	{
		synchronized( lock )
		{
			// On a live connection, clearing wantRead makes the reader drop any chunk held in
			// deliver and rescan its buffer from mark with the new pattern; notifyAll wakes it if
			// it is waiting.
			this.delimiter = HexUtil.copyOf( delimiter );
			if( state == 2 )
			{
				ConnectThread.setWantRead( connectThread, false );
				lock.notifyAll();
			}
		}
	}
	
	/** Sets the maximum chunk size. */
	public void setMaxChunkSize( int maxChunkSize )
	{
		synchronized( lock )
		{
			// Zero or negative sizes are ignored and the old limit stays; the wakeup lets a
			// waiting reader use the new size.
			if( maxChunkSize <= 0 )
				return;
			this.maxChunkSize = maxChunkSize;
			if( state == 2 )
			{
				lock.notifyAll();
			}
		}
	}
	
	/** Sets the limit of a received chunk, capped at the maximum chunk size. */
	public void setChunkLimit( int limit )
	{
		synchronized( lock )
		{
			// Capped at the current maxChunkSize: with the default 2048, a limit of 5000 is stored
			// as 2048, and a later larger maxChunkSize does not raise it. Buffered data is then
			// rescanned as in setDelimiter.
			this.chunkLimit = limit > maxChunkSize ? maxChunkSize : limit;
			if( state == 2 )
			{
				ConnectThread.setWantRead( connectThread, false );
				lock.notifyAll();
			}
		}
	}
	
	/** Opens a new connection or closes the current one. */
	public void setConnected( boolean connect, boolean wait ) throws CodecException
	{
		// The caller must hold lock, since this method waits on it and notifies it. A segmented
		// write under way (phase 2 or 3) is cancelled by setting 4, and a waiting caller blocks
		// until writeSegment's finally clears the phase.
		int current = phase;
		if( current == 3 || current == 2 )
		{
			phase = 4;
			while( phase == 4 && wait )
			{
				try { lock.wait(); } catch( InterruptedException e ) { }
			}
		}
		// Without wait, errors go to onConnect and disconnectOwner skips the owner report, and the
		// method returns as soon as the start or stop has been requested.
		suppressErrors = !wait ? 1 : 0;
		int previous = state;
		if( connect )
		{
			state = 1;
			phase = 0;
			// A reader that has ended, is in the middle of a connect, or was told to end cannot
			// take a new job, so it is marked 5 and replaced by a new thread.
			ConnectThread reader = connectThread;
			if( reader != null && !ConnectThread.isActive( reader ) )
			{
				connectThread.state = 5;
				connectThread = null;
			}
			if( connectThread == null )
			{
				connectThread = new ConnectThread( owner != null && owner.enabled );
				connectThread.start();
			}
			// The old send thread is made inactive and stopped so its later errors are not
			// reported; connect starts a new one through startSendThread.
			WriteThread writer = writeThread;
			if( writer != null )
			{
				writer.active = false;
				WriteThread.stopWriter( writer );
			}
			// The reader takes over the connection socket (null makes it open a new one), and
			// state 1 tells waitWhilePaused to reset and run connect.
			ConnectThread started = connectThread;
			started.socket = socket;
			started.state = 1;
			lock.notifyAll();
		}
		else
		{
			// Disconnecting a connection already in state 0 does nothing.
			if( previous == 0 )
				return;
			closeConnection();
		}
		// Wait until the connection state changes
		previous = state;
		if( suppressErrors == 0 )
		{
			// This blocks, pumping the owner, until the connection state leaves the one set above
			// (1 connecting, 3 closing). A pump failure closes the connection before rethrowing.
			while( previous == state )
			{
				try
				{
					owner.waitDeadline();
				}
				catch( CodecException e )
				{
					closeConnection();
					throw e;
				}
			}
		}
	}
	
	/** Stops the worker threads and forgets the socket. */
	public final void closeConnection()
	{
		// State 3 is set before the lock is taken. A reader that has not ended is set to 4, so
		// processBuffer returns and it goes back to waiting; the writer is asked to stop and keeps
		// its own socket reference until disconnectOwner.
		state = 3;
		synchronized( lock )
		{
			ConnectThread reader = connectThread;
			if( reader != null && reader.state != 5 )
			{
				reader.state = 4;
				lock.notifyAll();
			}
			WriteThread writer = writeThread;
			if( writer != null )
				WriteThread.stopWriter( writer );
		}
		socket = null;
	}
	
	public final void finishPhase()
	{
		// The caller must hold lock. A writeSegment blocked in phase 2 is released to retry; in
		// any other phase the connection gets onReadyToSend.
		if( phase == 2 )
			phase = 3;
		else
			onReadyToSend();
		lock.notifyAll();
	}
	
	/** Writes the given data.    */
	public void write( byte[] data ) throws CodecException
	{
		// A null array is ignored.
		if( data == null )
			return;
		writeRange( data, 0, data.length );	
	}
	
	public void writeRange( byte[] data, int start, int length ) throws CodecException
	{
		synchronized( lock )
		{
			// A segmented write under way or being cancelled blocks new writes: writeAborted keeps
			// writeSegment from recording lastWritten, and the call ends with code 135.
			if( phase == 3 || phase == 2
				|| phase == 4 )
			{
				writeAborted = true;
				abortPending();
				throw new CodecException( 135, IntFormatter.formatTriple2(31,22,49));
			}
			if( data == null )
				return;
			
			// Owner has pending work: write in segments
			if( owner.pending != 0 )
			{
				// While the owner has pending work, data goes to the handler, or else through
				// writeSegment, which waits for buffer room instead of failing on overflow.
				if( handler != null )
					handler.pushApplicationData( data, start, length, 1 );
				else
					writeSegment( data, start, length, 1 );
				return;
			}
			// Send immediately if no pending data
			try
			{
				// Bytes still queued from an earlier handler push are sent first so output keeps
				// its order; inHandlerWrite makes writeCounted queue into pendingBuffer while this
				// push runs.
				flushPending( false );
				if( handler != null )
				{					
					try
					{
						inHandlerWrite = true;
						handler.pushApplicationData( data, start, length, 1 );
					}
					finally
					{
						inHandlerWrite = false;
					}
				}
				else
					writeRaw( data, start, length, 1 );
			}
			finally
			{
				// The phase ends at 1 whether the write succeeded or threw.
				phase = 1;
			}
		}
	}
	
	public void flushPending( boolean onDemand ) throws CodecException
	{
	    // With onDemand the blocking writeSegment is used and the bytes it reports in lastWritten
	    // are removed; otherwise one writeRaw attempt is made and only the bytes the writer
	    // accepted (writeThread.count) are removed, so a partial copy leaves the rest queued.
	    if( pendingBuffer != null && pendingBuffer.length > 0 )
	    {	
			if( onDemand )
			{
				try {
				    writeSegment( pendingBuffer.buffer, 0, pendingBuffer.length, 1 );
					}
				finally {
				    pendingBuffer.removeRange( 0, lastWritten );
				    lastWritten = 0;
					}		 
			}
			else
			{
				try {  
				    writeRaw( pendingBuffer.buffer, 0, pendingBuffer.length, 1 );
				   }
				finally {
				    pendingBuffer.removeRange( 0, writeThread.count );
				    lastWritten = 0;
					}
			}
	    }
	}
	
	/** Enables or disables the delivery of received data. */
	public void setReadEnabled( boolean enabled )
	{
		synchronized( lock )
		{	
			// Enabling wakes a reader that deliver has blocked while delivery was disabled.
			readEnabled = enabled;
			if( state == 2 && enabled )
				lock.notifyAll();
		}
	}
	
	/** Called when the poll reader has finished. */
	public void pollReaderStopped()
	{
		// Called when PollReader.run ends. A reader that stopped because its socket closed makes
		// the owner reset and restart its session with the current socket; the reference is then
		// dropped and the ConnectThread unpaused, which setReadPaused allows once pollReader is
		// null.
		PollReader reader = pollReader;
		if( reader != null )
		{
			boolean stopped = reader.stopped;
			pollReader = null;
			if( stopped )
			{
				synchronized( lock )
				{
					owner.resetSession();
					owner.restart( null, socket, null );
				}
			}
			setReadPaused( false );
		}
	}
	
	/** Detaches the protocol handler, keeping its connection properties. */
	public void releaseHandler( boolean disconnect )
	{
		synchronized( lock )
		{
			// Disconnecting marks the connection closing first. The handler's connectionInfo is
			// saved before the handler is dropped, then queued pendingBuffer bytes are flushed on
			// the blocking path and the buffer released.
			if( disconnect )
				state = 3;
			HandshakeProtocol current = handler;
			if( current != null )
			{
				properties = current.connectionInfo;
				handler = null;
			}
			flushPending( true );
			pendingBuffer = null;
			lock.notifyAll();
		}
	}
	
	public void writeSegment( byte[] data, int start, int length, int mode ) throws CodecException
	{
		// Copies as much as fits; on overflow (code 135) it skips the copied bytes, sets phase 2
		// and pumps the owner until finishPhase moves it to 3 for a retry, or setConnected moves
		// it to 4 to cancel. Example: 10,000 bytes with 4,096 free copies 4,096, then retries the
		// other 5,904 from start plus 4,096. Other errors propagate.
		lastWritten = 0;
		writeAborted = false;
		phase = 3;
		int written = 0;
		try  	
		{
			for( ;; )
			{
				try
				{
					if( phase == 3 )
					{
						writeRaw( data, start, length, mode );
						written += writeThread.count;
						return;
					}					
					else if( phase == 4 )
						return;
				}
				catch( CodecException e )
				{
					if( e.code == 135 )
					{
						int count = writeThread.count;
						start += count;
						length -= count;
						written += count;
					}
					else throw e;
					phase = 2;
				}
				
				// Wait for write to complete
				owner.waitDeadline();
			}
		}
		finally
		{
		    // The phase returns to 0 on every exit; lastWritten gets the copied total unless
		    // writeRange set writeAborted meanwhile.
		    phase = 0;
		    if( !writeAborted )
		        lastWritten = written;
		}
	}
	
	public void writeRaw( byte[] data, int start, int length, int mode ) throws CodecException
	{
		// Only a connected state, which has a send thread, accepts bytes; otherwise code 1117 is
		// thrown.
		if( state != 2 )
			throw new CodecException( 1117, IntFormatter.formatTriple2(53,38,105));
		owner.logBytes( 0, data, start, length );
		try
		{
			WriteThread.fillBuffer( writeThread, data, start, length );
		}
		finally
		{
		    // Even after an overflow the owner is polled, the callback sees the copied count and
		    // the writer is woken to send what was copied. Mode 1 skips onData, mode 2 also passes
		    // a copy of the copied bytes, and any other mode passes an empty array. The caller
		    // must hold lock for notifyAll.
		    int written = writeThread.count;
			owner.poll();
			if( mode != 1 )
			{
				byte[] sent = EMPTY_BYTES;
				if( mode == 2 )
				{
					sent = new byte[ written ];
					System.arraycopy( data, start, sent, 0, written );
				}
				onData( written, sent );
			}
		    lock.notifyAll();
		}
	}
	
	public static void reportError( SocketConnection connection, CodecException e )
	{
		// Called with lock held. The connection returns to 0; with a waiting setConnected the
		// error goes to the owner, without one it goes to onConnect.
		connection.state = 0;
		if( connection.suppressErrors == 0 )
		{
			connection.owner.reportFailure( e );
			connection.lock.notifyAll();
		}
		else
			connection.onConnect( e );
	}
	
	/** Applies the socket options, or resets them to defaults. */
	public void configureSocket( Socket socket, boolean defaults )
	{
		// Defaults restore 65535-byte buffers, no linger, Nagle's algorithm on, no keep-alive and
		// reads with no timeout.
		if( defaults )
		{
			try { ClientSession.engine.setReceiveBufferSize( socket, 65535 ); } catch( SocketException e ) { }
			try { ClientSession.engine.setSendBufferSize( socket, 65535 ); } catch( SocketException e ) { }
			try { socket.setSoLinger( false, 0 ); } catch( SocketException e ) { }
			try { socket.setTcpNoDelay( false ); } catch( SocketException e ) { }
			try { socket.setKeepAlive( false ); } catch( SocketException e ) { }
			try { socket.setSoTimeout( 0 ); } catch( SocketException e ) { }
		}
		else
		{
			try { ClientSession.engine.setReceiveBufferSize( socket, receiveBufferSize ); } catch( SocketException e ) { }
			try { ClientSession.engine.setSendBufferSize( socket, sendBufferSize ); } catch( SocketException e ) { }
			// Each option is set on its own and its failure ignored, so one unsupported option
			// does not stop the rest.
			if( soLingerEnabled )
			{
				int linger = lingerTime;
				try
				{
					if( linger == 0 )
						socket.setSoLinger( false, 0 );
					else
						socket.setSoLinger( true, linger );
				}
				catch( SocketException e ) { }
			}
			else
			{
				try { socket.setSoLinger( true, 0 ); } catch( SocketException e ) { }
			}
			if( tcpNoDelay )
			{
				try { socket.setTcpNoDelay( tcpNoDelay ); } catch( SocketException e ) { }
			}
			if( keepAlive )
			{
				try { socket.setKeepAlive( true ); } catch( SocketException e ) { }
			}
			// A 100 ms timeout makes blocked reads return with an InterruptedIOException, which
			// readIntoBuffer treats as no data, so the reader keeps rechecking pause and stop
			// requests.
			try { socket.setSoTimeout( 100 ); } catch( SocketException e ) { }
		}
	}
	
	/** Sets up the send thread for the given socket. */
    public static void startSendThread( SocketConnection con, Socket socket )
    {
		// The connection socket is set here. A writer that is not idle in state 4 is given up with
		// state 5 and active false, so it neither sends nor reports; an idle one is reused.
		con.socket = socket;
		WriteThread instance = con.writeThread;
		if( instance != null && !WriteThread.isIdle( instance ) )
		{
			instance = con.writeThread;
			instance.state = 5;
			instance.active = false;
			con.writeThread = null;
		}
		if( con.writeThread == null )
		{
			con.writeThread = con.new WriteThread( con.owner != null && con.owner.enabled );
			con.writeThread.start();
		}
		instance = con.writeThread;
		instance.socket = socket;
		instance.state = 1;
		instance.count = 0;
		// Three buffers sized from receiveBufferSize: two take turns as the fill target for
		// writeRaw and the third holds the copy writeLoop sends. Counters and flags are cleared,
		// and state 1 tells waitForData to start.
		int bufferSize = receiveBufferOf( instance.connection() );
		instance.buffers = new byte[ 3 ][ bufferSize ];
		instance.current = instance.buffers[ instance.activeIndex ];
		instance.fill = 0;
		instance.activeIndex = 0;
		instance.resizeNeeded = false;
		instance.overflowed = false;
		instance.active = true;
		try
		{
		    // Without an output stream, waitForData ends the writer with state 5, and the error
		    // goes through handleError.
		    instance.output = socket.getOutputStream();
		}
		catch( IOException e )
		{
		    instance.output = null;
		    instance.connection().handleError( new CodecException( e ) );
		}
    }
	
	/** Writes the given data, buffering it while the handler is writing. */
	public void writeCounted( byte[] data, int start, int length, int mode, int written )
	{
		// During a handler push the bytes are appended to pendingBuffer and one non-blocking flush
		// is tried; otherwise queued bytes are flushed first and this data is written with
		// writeSegment, which waits for room. On both paths lastWritten ends as the written
		// argument.
		if( inHandlerWrite )
		{
			if( pendingBuffer == null )
				pendingBuffer = new ByteBuilder();
			pendingBuffer.appendBytes( data, start, start + length );
			lastWritten = written;
			flushPending( false );
		}
		else
		{	
			flushPending( true );
			writeSegment( data, start, length, mode );
			lastWritten = written;
		}				
		lastWritten = written;
	}
	
	/** Gets the connected peer's properties. */
	public Hashtable getProperties()
	{
		// The attached handler's current connectionInfo is preferred; after a detach the saved
		// copy is returned.
		if( handler != null ) properties = handler.connectionInfo;
		return properties;
	}
	
	public void setDelayMillis( int millis ) throws CodecException
	{
		synchronized( lock )
		{
			delayMillis = millis;
		}	 
	}
	
	public void abortPending()
	{
		throw null;
	}
	
	public void onIdle()
	{
	}
	
	@Override
	public void onStatus( int code, String text )
	{
	}
	
	public void onData( int count, byte[] data )
	{
		throw null;
	}
	
	public void onLine( byte[] data, boolean matched )
	{
		throw null;
	}
	
	public void onReadyToSend()
	{
		throw null;
	}
	
	public void onFailure( CodecException error )
	{
		throw null;
	}
	
	public void onConnect( CodecException error )
	{
		throw null;
	}
	
	public class ConnectThread extends Thread
	{
		/**
		 * Thread state: 4 waiting, 1 start requested by setConnected, 2 running after reset, 5
		 * ending; each pass of run checks it.
		 */
		public int state = 4;
	    /**
	     * wantRead cleared or recheck set makes processBuffer rescan from mark; idle is false only
	     * during a connect attempt; stalled stops reading after end of stream while the owner
	     * still reports a connection.
	     */
	    public boolean recheck = false, wantRead = true, idle = true, 
	       stalled = false, dataReady, notified;
	    /**
	     * Positions in the circular readBuffer: mark starts the undelivered data, scanPos is where
	     * the search goes on, writePos is where the next read lands; lastDelimiter holds the
	     * terminator of the line just delivered, or -1.
	     */
	    public int writePos, scanPos, mark, lastDelimiter = -1;
	    public byte[] readBuffer, reuseBuffer = null, readChunk = null;	
	    public boolean paused = false, inRead = false;
	    public volatile Socket socket;
	    public volatile InputStream input;  
	    
		public ConnectThread( boolean background )
		{
			setDaemon( background );
		}
	    
	    /**
	     * Each pass connects or adopts the socket, reads and delivers until the job ends, then
	     * waits for the next start; a wait longer than idleTimeout sets 5 and ends the thread.
	     */
	    public void run()
	    {
			setName( owner.getClass() + IntFormatter.formatTriple2(745,7,1));
			while( state != 5 )
			{			
				connect();
				processBuffer();
				waitWhilePaused();
			}
	    }
	    
	    /**  Returns true if this thread is alive and ready to process a connection. */
	    public static boolean isActive( ConnectThread instance )
	    {
			// A thread busy connecting (idle false) is not reused.
			return instance.isAlive() && instance.idle && instance.state != 5;
	    }
	    
	    public static boolean setWantRead( ConnectThread instance, boolean wantRead )
	    {
	    	return instance.wantRead = wantRead;	
	    }
	    
	    public final boolean readIntoBuffer() throws IOException
		{
			if( handler != null )
				return readIntoHandler();
			int bytesRead;
			// With writePos at or after mark, the read fills the tail of the buffer. When mark is
			// 0 the last slot stays empty, so writePos never wraps onto mark and a full buffer
			// cannot look empty; with length 65,537, writePos 65,000 and mark 0, 536 bytes are
			// requested.
			if( writePos >= mark )
			{				
				int available = readBuffer.length - writePos;
				available = mark == 0 ? available - 1 : available;
				try
				{
					bytesRead = input.read( readBuffer, writePos, available );
					owner.logBytes( 1, readBuffer, writePos, bytesRead );
				}
				catch( InterruptedIOException e )
				{
					return true;
				}
				if( bytesRead == -1 )
					return false;
				writePos = advance( writePos, bytesRead );
				dataReady = true;
			}
			// After a wrap, reading stops one slot before mark, at most 2048 bytes per call. A
			// timeout counts as success with no data; -1 means end of stream.
			if( writePos < mark )
			{
				int available = mark - writePos - 1;
				if( available > 2048 )
					available = 2048;
				try
				{
					bytesRead = input.read( readBuffer, writePos, available );
					owner.logBytes( 1, readBuffer, writePos, bytesRead );
					if( bytesRead == -1 )
						return false;
				}
				catch( InterruptedIOException e )
				{
					return true;
				}
				writePos = advance( writePos, bytesRead );
				dataReady = true;
			}
			return true;
		}
		
		public final boolean readIntoHandler() throws IOException
		{
			// With a handler the circular buffer is bypassed: up to 16 KiB are read and passed to
			// processInbound under lock.
			if( readChunk == null )
			    readChunk = new byte[0x4000];
			try
			{
				int readed = input.read( readChunk, 0, readChunk.length );
				if( readed == -1 )
					return false;
				synchronized( lock )
				{
					handler.processInbound( readChunk, 0, readed );
					return true;
				}
			}
			catch( InterruptedIOException e )
			{
				return true;
			}
		}
		
		/** Delivers the buffered data and reads more from the socket. */
		public final void processBuffer()
		{
			// Loops while the thread's state is 2: delivers whatever the buffered data allows,
			// otherwise reads more; end of stream or a read error leads, once buffered data has
			// been delivered, to setConnected(false, false).
			boolean connected = true;
			CodecException e2 = null;
			scan: for( ;; )
			{
				synchronized( lock )
				{
					if( state != 2 )
						return;
					// After a settings change cleared wantRead, or hasPendingData set recheck,
					// scanning restarts from mark with the data treated as new.
					if( !wantRead || recheck )
					{
						scanPos = mark;
						dataReady = true;
						wantRead = true;
						recheck = false;
					}
				}
				if( dataReady && scanPos != writePos )
				{
				    // The byte right after a delivered line is checked once: an LF after a CR
				    // moves mark and scanPos one place, so CRLF ends a single line. If that byte
				    // has not arrived yet, the check waits for the next read.
				    if( lastDelimiter != -1 )
				    {
						// Skip the LF following a CR
						if( lastDelimiter == '\r' && readBuffer[ scanPos ] == '\n' )
						{
							mark = scanPos = findDelimiter( scanPos, 1, 0 );
						}
						lastDelimiter = -1;
						continue;
				    }
					if( lineMode )
					{
						int skip = 0;
						for( ;; )
						{
							// Bytes are tested one at a time from scanPos, skip 1 moving past a
							// non-terminator. Example: "ab\r\n" with mark 0 finds CR at 2, scanPos
							// becomes 3, and the line is 3 minus 0 minus 1 = 2 bytes.
							int found = findDelimiter( scanPos, skip, 1 );
							if( found == -1 )
								break;
							scanPos = found;
							byte b = readBuffer[ found ];
							if( b != '\r' && b != '\n' )
							{
								skip = 1;
								continue;
							}
							scanPos = advance( found, 1 );
							int written = advance( scanPos, -mark ) - 1;
							// With a reuse buffer the same array is delivered each time, and
							// owner.truncateLength carries its valid length.
							byte[] data = reuseBuffer;
							if( data != null )
								owner.truncateLength = written;
							else
								data = new byte[ written ];
							copyFromBuffer( data, written );
							lastDelimiter = b;
							deliver( data, true );
							continue scan;
						}
					}
					byte[] pattern = delimiter;
					if( pattern.length != 0 )
					{
				   		boolean conditional = false;
						int delimiterLength = pattern.length;
					   	// A record that reaches the limit with no delimiter is cut there and
					   	// delivered with false; otherwise the pattern is compared at each
					   	// position, and a match delivers the record without the delimiter with
					   	// true. Example: CR LF and "OK\r\n" at mark 0 match at 2, pos ends at 4,
					   	// record length 4 minus 0 minus 2 = 2.
					   	int limit = maxChunkSize;
					    if( chunkLimit > 0 )
					    	limit = Math.min( chunkLimit, limit );
						int skip = 0;
						for( ;; )
						{
							int found = findDelimiter( scanPos, skip, delimiterLength );
							if( found == -1 )
								break;
							scanPos = found;
							byte[] data;
							if( limit > 0 &&
							   advance( found, -mark ) == limit )
							{
								data = reuseBuffer;
								if( data != null )
									owner.truncateLength = limit;
								else
									data = new byte[ limit ];
								copyFromBuffer( data, limit );										
							}
							else
							{
								int charIndex = 0;
								int pos = scanPos;
								for( ; charIndex < delimiterLength && readBuffer[ pos ] == pattern[ charIndex ];
									pos = advance( pos, 1 ), charIndex++ )
								{
								}
								if( charIndex != delimiterLength )
								{
									skip = 1;
									continue;
								}
								int written = advance( pos, -mark ) - delimiterLength;
								data = reuseBuffer;
								if( data != null )
									owner.truncateLength = written;
								else
									data = new byte[ written ];
								copyFromBuffer( data, written );
						    	scanPos = pos;
								conditional = true;
							}
							deliver( data, conditional );
							continue scan;
						}
					}
					// Fallback: a limit-sized chunk once that many bytes are buffered; with no
					// delimiter, all buffered bytes; otherwise dataReady is cleared until the next
					// read.
					int limit = maxChunkSize;
					if( chunkLimit != 0 )
						limit = Math.min( chunkLimit, limit );
					byte[] data = null;
					if( advance( writePos, -mark ) >= limit )
					{
						data = reuseBuffer;
						if( data != null )
							owner.truncateLength = limit;
						else
							data = new byte[ limit ];
						copyFromBuffer( data, limit );
				    	scanPos = advance( mark, limit );
					}
					else if( delimiter.length == 0 )
					{
						int available = advance( writePos, -mark );
						data = reuseBuffer;
						if( data != null )
							owner.truncateLength = available;
						else
							data = new byte[ available ];
						copyFromBuffer( data, available );
				    	scanPos = writePos;
					}						 
					if( data != null )
					{
						deliver( data, false );
						continue;
					}
			    	dataReady = false;			    					    	
				}
				synchronized( lock )
				{
					// A paused reader keeps its buffer and checks again every 100 ms, leaving the
					// socket input to the PollReader.
					if( paused )
					{
						try { lock.wait( 100 ); } catch( InterruptedException e ) { }
						continue;
					}
					// inRead tells setPaused that a read is under way.
					inRead = true;
				}
				// Read data
				if( connected && !stalled )
				{
					try
				    {
						connected = readIntoBuffer();
						// End of stream while the owner still reports a connection is treated as a
						// stall, not a disconnect.
						if( !connected && owner.isConnected() )
						{
							stalled = true;
							connected = true;
						}
				    }
					catch( Exception e )
				    {
						e2 = new CodecException( e );
						connected = false;
				    }
				}
				synchronized( lock )
				{					
					// The first read to finish after setPaused cleared notified wakes that caller.
					if( !notified )
					{
						notified = true;
						lock.notifyAll();
					}
					inRead = false;
				}
				if( stalled )
				{
					synchronized( lock )
					{
						// While stalled, no reads are made; in the connected state the owner is
						// asked to reconnect on each pass unless its sessionState is 3. A closing
						// connection turns the stall into a disconnect, and an idle one resumes
						// reading.
						if( SocketConnection.this.state == 2 && owner.sessionState != 3 )
						{
							owner.reconnect();	
							continue;
						}
						if( SocketConnection.this.state == 3 )
				    	{
							stalled = false;
							connected = false;
				    	}						
				    	else if( SocketConnection.this.state == 0 )
				    	{
							stalled = false;
				    	}
					}					
				}
				if( !connected )
				{
					synchronized( lock )
					{
						// Before closing, remaining work comes first: a cleared wantRead or
						// undelivered bytes (hasPendingData also sets recheck) restart the loop.
						if( !wantRead )
							continue;
						if( hasPendingData() )
							continue;
					}
					if( e2 != null )
						reportIfConnected( e2 );
					synchronized( lock )
					{
						if( state == 2 )
						{
							try
							{
								// The owner gets the error only while the connection is up, the
								// owner is not closing, and filtering is off or the message lacks
								// a fixed text; the connection is then closed without waiting,
								// with lock held as setConnected needs.
								if( SocketConnection.this.state == 2 && e2 != null && !owner.closing
									&& ( !owner.filterErrors
										|| !e2.getMessage().contains( IntFormatter.formatTriple2(690,55,2) ) ) ) 
									owner.reportFailure( e2 );
								setConnected( false, false );
							}
							catch( CodecException e ) {}
						}
					}
				}
			}
		}
		
		/** Waits for an existing socket to complete connection, or creates a new
	      connected socket. */
		public final void connect()
		{
			// Runs only for a started job; an adopted socket skips address lookup and creation.
			synchronized( lock )
			{
			    if( state != 2 ) return;
			}
		
			boolean existing = socket != null;
			try
			{
				if( !existing )
				{ 
					String addr = host;
					if( addr.length() == 0 )
					{
						if( owner.isChunkedReady() )
							throw new CodecException( 102, IntFormatter.formatTriple2(449,36,120));
						else
							throw new CodecException( 102, IntFormatter.formatTriple2(485,34,54));
					}
					synchronized( lock )
					{
					    if( state != 2 ) return;
					    idle = false;
					}
					InetAddress remote = InetAddress.getByName( host );
					// If IPv6 is preferred and the lookup gave an IPv4 address, the host is looked
					// up again through IntFormatter.resolveAddress.
					if( preferIpv6Lookup && remote.getClass() == Inet4Address.class )
						remote = IntFormatter.resolveAddress( host, true );
					// A local endpoint is bound when a local host, a local port or randomPort is
					// set. With no local host a fixed name is used, or this machine's host name
					// for a non-loopback target; the first local address of the same family as the
					// remote wins, or code 1118 is thrown.
					if( localHost.length() > 0
					   || localPort != 0 || randomPort )
					{
						String localAddress = localHost;
						if( localAddress == null || localAddress.length() == 0 )
						{
							localAddress = IntFormatter.formatTriple2(519,9,47);
							if( !remote.isLoopbackAddress() )
								localAddress = InetAddress.getLocalHost().getHostName();
						}		    			
						InetAddress[] addrs = InetAddress.getAllByName(localAddress);
						InetAddress any = null;
						for(int i1=0; i1 < addrs.length; i1++)
							if(addrs[i1].getClass() == remote.getClass() )
							{
								any = addrs[i1];
								localAddress = any.getHostAddress();
								break;
							}
						if( any == null )
							throw new CodecException( 1118, IntFormatter.formatTriple2(528,33,78));
						SecurityManager securityManager = System.getSecurityManager();
						if( localPort != 0 )
						{
		    				if( securityManager != null )
		    					securityManager.checkConnect( localAddress, localPort );
		    				if( bindLocal )
		    				{
			    				// SO_REUSEADDR is set before binding so a recently used local port
			    				// can be bound again.
			    				socket = ownerFlagOf(SocketConnection.this) ? new Socket(Proxy.NO_PROXY) : new Socket();		    					
						        socket.setReuseAddress( true );
						        socket.bind( new InetSocketAddress( any, localPort ) );
						        socket.connect( new InetSocketAddress( remote, remotePort ) );		        	
			    			}
		    				else				   	
		    				{ 
		    					if( ownerFlagOf(SocketConnection.this) )
		    					{
		    						socket = new Socket( Proxy.NO_PROXY );
		    						socket.bind( new InetSocketAddress( any, localPort ) );
							        socket.connect( new InetSocketAddress( remote, remotePort ) );		        		    						
		    					}
		    					else		    							    						
				    				socket = new Socket( remote, remotePort, any, localPort );
		    				}
						}
						else if( randomPort )
						{
							boolean connected = false;
							// Local ports are tried upward from 512 plus the clock in ms modulo
							// 300, so from 512 to 811, stopping before 1000; a clock value whose
							// remainder by 300 is 34 starts at 546 and tries up to 999.
							int port = (int)( System.currentTimeMillis() % 300L ) + 512;
							for(int port2 = port; port2 < 1000 && !connected; port2++)			
							{
				                try
				                {
			    					if( securityManager != null )
			    						securityManager.checkConnect( localAddress, port2 );

						    		if( ownerFlagOf(SocketConnection.this) )
						    		{
			    						socket = new Socket( Proxy.NO_PROXY );
			    						socket.bind( new InetSocketAddress( any, port2 ) );
								        socket.connect( new InetSocketAddress( remote, remotePort ) );		        		    						
						    		}
						    		else				   	
				    				   socket = new Socket( remote, remotePort, any, port2 );
				                   connected = true;
				                }
				                catch( ConnectException e )
				                {				     
				     				// ConnectException is a SocketException caught first: a
				     				// refused connection ends the search with code 10061, while
				     				// other socket errors close that attempt and the next port is
				     				// tried.
				     				throw new CodecException( e, 10061, IntFormatter.formatTriple2(561,89,48));
				                }
				                catch( SocketException e )
				                {
									if( socket != null )
										try { socket.close(); } catch( IOException ignore ) { }
									socket = null;
									owner.poll();
				                }
				            }
			                // When every port fails, the connection is closed and code 5001
			                // reported, with lock held as reportError needs.
			                if( !connected )
			                {
		                         closeConnection();
		                         CodecException e = new CodecException( 5001, IntFormatter.formatTriple2(650,40,45));
		                         synchronized( lock )
		                         {
		                             reportError(SocketConnection.this, e);
		                         }
		                         return;
		                  }
		                }
		                else
		                {	            	
		                     if( ownerFlagOf(SocketConnection.this) )
		                     {
		    							socket = new Socket( Proxy.NO_PROXY );
		    							socket.bind( new InetSocketAddress( any, 0 ) );
									    socket.connect( new InetSocketAddress( remote, remotePort ) );		        		    						
		                     }
		                     else socket = new Socket( remote, remotePort, any, 0 );
		                }
					}
					else	
					{
						if( ownerFlagOf(SocketConnection.this) ){
							socket = new Socket( Proxy.NO_PROXY );
							socket.connect( new InetSocketAddress( remote, remotePort ) );						
						}
						else socket = new Socket( remote, remotePort );
					}
				    synchronized( lock )
				    {
				    	// A job stopped while connecting passes the new socket to
				    	// owner.finishConnect and drops it.
				    	if( state != 2 )
				    	{
				    		try { owner.finishConnect( false, socket ); } catch( IOException ignore ) { }
				    		socket = null;
						 return;
				    	}
				    }
				}			
				// An adopted socket gets linger turned off before the configured options are
				// applied.
				if( existing ) socket.setSoLinger( false, 0 );
  				configureSocket( socket, false );
				synchronized( lock )
				{
				    // Streams and the send thread are set up only if the job is still running; the
				    // connection then becomes 2, the setConnected waiter is woken, and onConnect
				    // and finishPhase are called.
				    if( state == 2 )
				    {
					    input = socket.getInputStream();
					    startSendThread( SocketConnection.this, socket );
				    }
		// Connection completed
				    if( state == 2 )
				    {
						SocketConnection.this.state = 2;
						lock.notifyAll();
						owner.poll();
						onConnect( null );
						finishPhase();
				    }
					else if( !existing )
					{
						try { owner.finishConnect( false, socket ); } catch( IOException ignore ) { }
					}
					idle = true;
				}				
			}
			catch( Exception e )
			{
				// A socket created here is handed back to owner.finishConnect. A running job
				// reports the failure through reportError, which returns the connection to 0, and
				// sets 4 so processBuffer returns at once.
				if( !existing && socket != null )
					try { owner.finishConnect( false, socket ); } catch( IOException ignore ) { }
				// Connection failed
				synchronized( lock )
				{
					if( state == 2 )
					{
						reportError( SocketConnection.this, new CodecException( e ) );
						state = 4;
					}
					idle = true;
				}
			}
			// After a completed or failed attempt the thread drops its socket reference; the
			// connection and send thread keep theirs, and input stays open for processBuffer.
			socket = null;
		}
		
		/** Attaches the input of the connection's current socket. */
		public static void openInput( ConnectThread instance )
		{
			// Points the reader at the connection's current socket and its input stream; a missing
			// socket or a stream error leaves input null, and clearing stalled lets reading
			// resume.
			instance.socket = socketOf(instance.connection());
			try
			{
				instance.input = instance.socket != null ? instance.socket.getInputStream()
				  : null;
			}
			catch( Exception ignore )
			{
				instance.input = null;			   
			}
			instance.stalled = false;
		}
		
		/** Prepares this ConnectThread instance to process a connection. */
		public final void reset()
		{
			state = 2;
			lastDelimiter = -1;
			chunkLimit = SocketConnection.this.chunkLimit;
			recheck = false;
			// Sized to the larger of maxChunkSize and the send buffer size capped at 64 KiB, plus
			// the spare slot; defaults give max(2048, min(65536, 1,048,576)) + 1 = 65,537 bytes.
			readBuffer = new byte[ Math.max( maxChunkSize, Math.min( 0x10000, sendBufferSize ) ) + 1 ];
			dataReady = false;
			wantRead = true;
			writePos = scanPos = mark = 0;
			reuseBuffer = owner.truncated ? new byte[ readBuffer.length ] : null;
		}
		
		public final void waitWhilePaused()
		{
			synchronized( lock )
			{
				long start = System.currentTimeMillis();
				for( ;; )
				{
					// Waits in state 4 for a start request; if none arrives within idleTimeout ms
					// (1 by default), state 5 ends run, and setConnected later starts a new
					// thread.
					long interval = start + idleTimeout - System.currentTimeMillis();
					if( state == 1 )
					{
						reset();
						return;
					}
					else if( interval <= 0 )
					{
						state = 5;
						return;
					}
					state = 4;
					try { lock.wait( interval ); } catch( InterruptedException e ) { }
				}
			}
		}

		public final int advance( int position, int step )
		{
			// Wraps a position around readBuffer either way: with length 65,537, advance(65,530,
			// 10) is 3 and advance(3, -10) is 65,530. Called with writePos and minus mark, it
			// gives the number of buffered bytes.
			int newPosition = position + step;
			if( newPosition < 0 )
				return newPosition + readBuffer.length;
			return newPosition >= readBuffer.length ? newPosition - readBuffer.length : newPosition;
		}
		
		public final int findDelimiter( int startPos, int searchStart, int length )
		{
			// Returns startPos plus searchStart, wrapped, or -1 when fewer than length bytes lie
			// between it and writePos; a length of 0 always returns the position.
			int position = advance( startPos, searchStart );
			return advance( writePos, -position ) < length ? -1 : position; 
		}
		
		public final void copyFromBuffer( byte[] data, int length )
		{
			// Copies length bytes from mark, in two parts when the range crosses the end of
			// readBuffer.
			if( writePos > mark )
				System.arraycopy( readBuffer, mark, data, 0, length );
			else if( mark + length <= readBuffer.length )
				System.arraycopy( readBuffer, mark, data, 0, length );
			else
			{
				System.arraycopy( readBuffer, mark, data, 0, readBuffer.length - mark );
				System.arraycopy( readBuffer, 0, data, readBuffer.length - mark, length - ( readBuffer.length - mark ) ); 
			}
		}
		
		public final void deliver( byte[] data, boolean b )
		{
			synchronized( lock )
			{			
				// Blocks while delivery is disabled. If the job stops or wantRead is cleared, the
				// chunk is dropped and scanPos returns to mark so the bytes are scanned again.
				while( state == 2 && wantRead )
				{
					if( readEnabled )
					{
						int length = data == reuseBuffer ? owner.truncateLength : data.length;
						owner.poll();
						onLine( data, b );
						// mark moves past the chunk only after onLine returns.
						mark = scanPos;
						lock.notifyAll();
						return;
					}
					try { lock.wait(); } catch( InterruptedException e ) { }
				}
				// Discard data
				scanPos = mark;
				lastDelimiter = -1;						
			}
		}
		
		public final boolean hasPendingData()
		{
			// The result is also stored in recheck, so true makes the next pass rescan from mark.
			return ( recheck = advance( writePos, -mark ) != 0 );
		}
		
		public final void reportIfConnected( CodecException e )
		{
			synchronized( lock )
			{
				if( state == 2 )
					SocketConnection.this.handleError( e );
			}
		}
		
		public void setPaused( boolean paused ) throws CodecException
		{
			synchronized( lock )
			{
				this.paused = paused;
				// If a read is under way, the caller pumps owner.waitDeadline until processBuffer
				// reports it finished; the reader thread itself never waits here, which would
				// block it on its own read.
				if( !inRead )
					return;
				notified = false;
				while( !notified && this != Thread.currentThread() )
					owner.waitDeadline();
			}
		}
		
		private SocketConnection connection() { return SocketConnection.this; } 		
	}
	
	/** Writes all data from buffer to the socket. */
    public class WriteThread extends Thread
    {
	    /**
	     * buffers[0] and buffers[1] take turns as the fill target current, and buffers[2] holds
	     * the copy being sent; fill counts bytes in current, and count is what the last fillBuffer
	     * accepted.
	     */
	    public byte[][] buffers; 
	    public byte[] current;
	    public byte activeIndex;
	    public int count, fill;
	    
	    public boolean resizeNeeded, overflowed, 
	       active = true;
	    public volatile Socket socket;
	    public volatile OutputStream output;
	    /**
	     * Thread state: 4 waiting, 1 start requested, 2 sending, 3 stop requested, 5 ending.
	     */
	    public int state = 4;    
	
	    public WriteThread( boolean background )
		{
			setDaemon( background );
		}
	
	    public void run()
	    {
			setName( owner.getClass() + IntFormatter.formatTriple2(796,7,112));
			while( state != 5 )
			{
				waitForData();
				writeLoop();
				synchronized( lock )
				{
					if( socket != null )
					{
						// When the owner has a session handle and unusedFlag is set, the writer
						// first waits in 20 ms steps until the reader has ended, then disconnects.
						if( owner.sessionHandle != null && owner.unusedFlag )
						{
							while( connectThread != null && connectThread.isAlive() )   
							{
								try { lock.wait( 20 ); } catch( Exception e ) { }
							}
						}
		    			disconnectOwner();
					} 
				}
			}
	    }
	
	public static void reattachSocket( WriteThread instance )
	{
	    instance.socket = socketOf(instance.connection());
		try
		{
		    instance.output = instance.socket != null ?
		       instance.socket.getOutputStream() : null;
		}
		catch( Exception ignore )
		{
		    instance.output = null;			   
		}
	}
    
    public static boolean isIdle( WriteThread instance )
    {
    	return instance.state == 4;
    }
    
    /** Shuts down the current send thread. */
    public static void stopWriter( WriteThread instance )
    {
		if( instance.state != 5 )
		{
		    // State 3 makes writeLoop return once its buffer is empty; with lingering disabled the
		    // socket is disconnected at once and buffered data is not sent. The caller must hold
		    // lock.
		    instance.state = 3;
		    if( !instance.connection().soLingerEnabled &&
		       instance.socket != null )
		    {
		    	instance.disconnectOwner();	
		   }
		    instance.connection().lock.notifyAll();
		}
    }
    
    /** Waits until a new connection is started or the wait interval has elapsed. */
    public final void waitForData()
    {
		synchronized( lock )
		{
			long start = System.currentTimeMillis();
			for( ;; )
			{
				long interval = idleTimeout + start - System.currentTimeMillis();
				if( state == 1 )
				{
					// A start becomes 2 only with an output stream; without one the writer ends.
					state = output != null ? 2 : 5;
					return;
				}
				if( interval <= 0 )
				{
					state = 5;
					return;
				}
				state = 4;
				try { lock.wait( interval ); } catch( InterruptedException e ) { }
			}
		}
    }
	
	/** Sends buffered data until the connection stops or the socket reports an error. */
    public final void writeLoop()
    {        
	    for( ;; )
	    {
			synchronized( lock )
			{
		// Stop if disconnected
			    if( fill == 0 )
			    {
					// With nothing buffered, a writer that is no longer sending returns; otherwise
					// it waits for writeRaw or a stop to notify.
					if( state != 2 )
					    return;				
					try {  lock.wait(); } catch( InterruptedException e ) { }
			    }
		// Recreate buffer if necessary
			    if( resizeNeeded )
			    {
					resizeNeeded = false;
					buffers = new byte[ 3 ][ receiveBufferSize ];			    
			    }
			}
			if( fill > 0 )
			{
				try
				{
					byte[] sentBuffer;
					int sentSize;
					// Under lock the current buffer is copied into buffers[2], grown if fill
					// exceeds it, and producers switch to the other buffer, so the socket write
					// below runs outside the lock on an array only this thread uses.
					synchronized( lock )
				    {	
					    // Copy the current buffer and switch to the other one
						sentBuffer = buffers[ 2 ];					
					    sentSize = fill;
					    if( sentBuffer.length < sentSize )
					    	sentBuffer = buffers[ 2 ] = new byte[ sentSize ];
					    System.arraycopy( current, 0, sentBuffer, 0, sentSize );
						activeIndex = ( byte )( 1 - activeIndex );						
					    current = buffers[ activeIndex ];
					    fill = 0;	
					    // While the average rate is above rateLimit the owner is pumped and the
					    // rate measured again; -1 means no limit.
					    long rate = throttleDelay();
					    if( rate >= 0 )
					    {
					    	while( rate > rateLimit )
					    	{
					    		owner.waitDeadline();
					    		rate = throttleDelay();
					    	}
					    }
					}
			    // Send and callback			    		
				    if( output != null )
					{
						output.write( sentBuffer, 0, sentSize );
		    		    synchronized( lock )
		    		    {
			                lastSendTime = System.currentTimeMillis();
			                bytesSent += sentSize;
		    		    }	                
						// After a send, a producer that overflowed is released through
						// finishPhase.
						flushIfOverflowed();
					}
			    }
				catch( IOException e )
				{
				    synchronized( lock )
				    {
						// Only an active writer reports errors; a replaced one fails silently.
						if( active )
						    SocketConnection.this.handleError( new CodecException( e ) );
				    }
				}
			}
		}
	}

	public final void flushIfOverflowed()
	{
		synchronized( lock )
		{
			if( active && overflowed )
			{
				overflowed = false;
				finishPhaseFor(connection());
			}			
		}
	}
	
	/** Returns the current send rate, -1 if no limit is set. */
    public final long throttleDelay()
    {
		synchronized( lock )
		{
			long currentTime = System.currentTimeMillis();
			// More than 60 s without sending restarts the window. The result is bytes per second:
			// 50,000 bytes over 2,500 ms gives 20,000, so with a limit of 10,000 writeLoop waits
			// until 5,000 ms have passed. No elapsed time gives 0.
			if( currentTime - lastSendTime > 60000 )
			{
				rateWindowStart = lastSendTime = currentTime;
			    bytesSent = 0;			
			}
			if( rateLimit <= 0 )
				return -1;
			if( currentTime - rateWindowStart <= 0 )
				return 0;
			if( bytesSent < 0 )
			    bytesSent = 0;
			return ( long )( bytesSent / ( ( currentTime - rateWindowStart ) / 1000.0 ) );		
		}
    }
    
    /** Disconnects from the owner after the sending thread has stopped. */
    public final void disconnectOwner()
    {
		SocketConnection connection = SocketConnection.this;
		HandshakeProtocol handler = connection.handler;		
		if( handler != null )
		{
			int previous = connection.state;
	        // While connecting or connected, a handler whose handshake state is not 20 sends an
	        // alert, ignoring failures, and is set to 20; one already at 20 is unlinked through
	        // compressor. Its connectionInfo is saved and the handler detached.
	        if( previous != 0 && previous != 3 )
	        {
			   if( handler.handshakeState != 20 )
	        	{
			       try
			       {
			          handler.sendAlert( 1, 0 );
			       }
			       catch( Exception e )
			       { 	 
			       }
				   handler.handshakeState = 20;
	        	}
	            else
					handler.compressor = null;	        
	        } 
		    connection.properties = connection.handler.connectionInfo;
		    connection.handler = null;
		}
		CodecException error;
		try
		{
			// The socket goes to owner.finishConnect; its failure becomes the reported error,
			// otherwise null.
			owner.finishConnect( false, socket );
			error = null;
		}
		catch( IOException e1 )
		{
			error = new CodecException( e1 );
		}	
	    socket = null;
		output = null;		
		synchronized( lock )
		{
			// Only an active writer changes connection state: a blocked writeSegment is released,
			// the error is reported unless suppressed, state returns to 0, and a connection that
			// was closing gets onFailure with the owner's last error or the local one.
			if( active )
			{
				if( phase == 2 )
					phase = 3;			    
				if( suppressErrors == 0 )
					owner.reportFailure( error );
				boolean disconnecting = connection.state == 3;
				connection.state = 0;
	            if( disconnecting )
		            onFailure( suppressErrors == 0 ?
		            	 owner.lastError : error );
				lock.notifyAll();
			}		    
		}
    }
	
	/** Copies as much data as fits into the current buffer; reports an overflow if not all fits. */
	public static void fillBuffer( WriteThread instance, byte[] data, int start, int length ) throws CodecException
	{
		// Copies the smaller of free space and length: with 1,000 free and 3,000 asked, 1,000 are
		// copied, count is 1,000, overflowed makes the next send call finishPhase, and after
		// abortPending code 135 is thrown for writeSegment.
		instance.count = Math.min( instance.current.length - instance.fill, length );		
		System.arraycopy( data, start, instance.current, instance.fill, instance.count );
		instance.fill += instance.count;
		if( instance.count < length )
		{
			instance.overflowed = true;
			instance.connection().abortPending();
			throw new CodecException( 135, IntFormatter.formatTriple2(774,22,25));	
		}
	}
    
    private SocketConnection connection() { return SocketConnection.this; } 
  }  
	
	/** Reads available data from the socket and passes it to the handler. */
	public class PollReader extends Thread
	{
		public boolean stopped = false;
		public byte[] buffer = new byte[16384];
		public SocketConnection connection = null;
		public volatile Socket socket;
		public volatile InputStream input;
		
		public PollReader( boolean background, Socket socket, SocketConnection connection )
		{
			setDaemon( background );
			this.socket = socket;
			this.connection = connection;
			// If the stream cannot be opened, input stays null.
			try
			{
				input = socket.getInputStream();
			}
			catch( IOException e )
			{
			}
		}
		
		public void run()
		{
			Thread.currentThread().setName( owner.getClass() + IntFormatter.formatTriple2(809,14,100));
			// Polls until stopped, then tells the connection through pollReaderStopped.
			while( !stopped )
			{
				waitInterval();
				readOnce();
			}
			SocketConnection target = connection;
			if( target != null )
				target.pollReaderStopped();
		}
		
		public final void readOnce()
		{
			synchronized( lock )
			{
				if( stopped )
					return;
				try
				{
					// Reads only when available() reports bytes, so it does not wait for data with
					// lock held; up to 16 KiB go to processInbound.
					if( input.available() != 0 )
					{
						int read = input.read( buffer, 0, buffer.length );
						if( read > 0 )
							handler.processInbound( buffer, 0, read );
					}
				}
				catch( IOException e )
				{
					// An I/O error stops polling only once the socket is closed; other errors go
					// to handleError and polling goes on.
					if( socket.isClosed() )
						stopped = true;
				}
				catch( Exception e )
				{
					SocketConnection.this.handleError( new CodecException( e ) );
				}
			}
		}
		
		public final void waitInterval()
		{
			synchronized( lock )
			{
				long now = System.currentTimeMillis();
				if( !stopped )
				{
					// Waits about idleTimeout ms, releasing lock so other threads can act between
					// polls.
					long interval = now + idleTimeout - System.currentTimeMillis();
					if( interval > 0 )
					{
						try { lock.wait( interval ); } catch( InterruptedException e ) { }
					}
				}
			}
		}
	}
}
