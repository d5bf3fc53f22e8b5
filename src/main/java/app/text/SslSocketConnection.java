package app.text;

import java.io.IOException;
import java.net.Socket;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 * A default SSL socket connection. Adds SSLSocket and SSLSession management to ClientSession. Maintains a record
 * of session data such as cipher suite, and handles potential differences between JSSE versions.
 */
public class SslSocketConnection extends ClientSession
{
	public static final String[] LABELS;

	public Attribute certCallback;

	public Attribute clientCallback;

	public static final String DEFAULT_NAME = IntFormatter4.packThreeAlt(10, 3, 38);

	public String peerName = DEFAULT_NAME;

	/**
	 * The most recent status message.
	 */
	public String lastMessage = "";

	/**
	 * Whether to move the matching cipher suites to the front of the list.
	 */
	public boolean prioritizeSuites = false;

	/**
	 * The cipher suites filters.
	 */
	public String[] cipherSuiteFilters;

	public boolean authenticated;

	public Attribute authListener;

	public SslSocketConnection(ClientSession tempListener, Object data)
	{
		super(data);
		serverName = peerHost = DEFAULT_VALUE;

		clientIdentity = lastStatus = "";
		sessionInfo = new Hashtable(6);
		// 4032 is 192 | 768 | 3072, the first three BIT_MASKS entries.
		cipherMask = 4032;
		cipherSuiteFilters = new String[] {"*"};
		certCallback = clientCallback = null;
		authenticated = false;
		listener = tempListener;
		// Filtering enabled rather than supported suites follows ClientSession.numericVersion
		// being at least 5.
		useEnabledSuites = (ClientSession.numericVersion >= 5);
	}

	/**
	 * Whether the enabled rather than the supported cipher suites are filtered.
	 */
	public boolean useEnabledSuites;

	public int cipherMask;

	/**
	 * The minimum cipher strength; 0 disables the filter.
	 */
	public int minimumStrength;

	static
	{
		IntFormatter4.packThreeAlt(7, 3, 53);
		LABELS = new String[]
		{
			IntFormatter4.packThreeAlt(13, 5, 0), IntFormatter4.packThreeAlt(18, 7, 14), IntFormatter4.packThreeAlt(25, 7, 89), IntFormatter4.packThreeAlt(32, 5, 117), IntFormatter4.packThreeAlt(37, 10, 41), ""
		};
	}

	public String peerHost;

	public String clientIdentity;

	/**
	 * The default value.
	 */
	public static final String DEFAULT_VALUE = IntFormatter4.packThreeAlt(0, 7, 56);

	public String lastStatus;

	public String serverName;

	/**
	 * The listener that also receives handshake errors; when set, the handshake runs in a worker thread.
	 */
	public ClientSession listener;

	/**
	 * The SSL socket.
	 */
	public SSLSocket sslSocket;

	/**
	 * The session information.
	 */
	public Hashtable sessionInfo;

	/**
	 * Two-bit masks; the first three together make up the default cipherMask.
	 */
	/**
	 * The protocol names of the BIT_MASKS entries, in the same order: named constants whose values are
	 * hidden strings, built as LABELS' are.
	 */
	public static final String[] SUPPORTED_PROTOCOLS =
	{
		IntFormatter4.packThreeAlt(742, 10, 0), IntFormatter4.packThreeAlt(752, 10, 0), IntFormatter4.packThreeAlt(762, 10, 0),
		IntFormatter4.packThreeAlt(772, 10, 0), IntFormatter4.packThreeAlt(782, 10, 0), IntFormatter4.packThreeAlt(792, 10, 0)
	};

	public static final int[] BIT_MASKS =
	{
		192, 768, 3072, 48, 12, 3
	};

	/**
	 * The underlying socket.
	 */
	public Socket socket;

	/**
	 * Completes the handshake of the given connection.
	 * @param connection the connection
	 * @param error the error, or null on success
	 * @param done the handshake state
	 */
	public static void finishHandshake(SslSocketConnection connection, CodecException error, boolean[] done)
	{
		connection.completeHandshake(error, done);
	}

	/**
	 * Applies the cipher suite filters to the SSL socket and sets its client mode.
	 * @param clientMode whether the socket works in client mode
	 */
	public void applyCipherSuites(boolean clientMode)
	{
		String[] supportedSuites;
		int cipherStrength;
		String cipherSuite;
		int i;
		StringBuffer buffer;

		supportedSuites = cipherSuiteFilters;

		if (supportedSuites.length != 0)
		{
			// A leading "*" takes the socket's enabled or supported suites; otherwise the filter
			// entries are used as suite names. An empty filter list enables no suites at all.
			if (supportedSuites[0].equals("*"))
			{
				if (useEnabledSuites)
				{
					supportedSuites = sslSocket.getEnabledCipherSuites();
				}
				else
				{
					supportedSuites = sslSocket.getSupportedCipherSuites();
				}
			}
			else
			{
				// Without a strength filter, this array is cipherSuiteFilters itself, so the
				// reordering below also changes the stored filters.
				supportedSuites = cipherSuiteFilters;
			}

			// filter by minimum strength
			if (minimumStrength != 0)
			{
				Vector tempSuites = new Vector();

				for (int j = 0; j < supportedSuites.length; j++)
				{
					cipherSuite = supportedSuites[j];
					String cipherSuiteUpper = cipherSuite.toUpperCase();
					cipherStrength = 0;
					// Names without this marker keep strength 0 and are dropped whenever
					// minimumStrength is positive.
					i = cipherSuiteUpper.indexOf(IntFormatter4.packThreeAlt(47, 6, 65));

					if (i != -1)
					{
						int strPos = StringBuilders.formattedLength(53, 6, 8, i);
						String cipherPart = cipherSuiteUpper.substring(strPos);
						cipherStrength = 128;

						if (cipherPart.startsWith(IntFormatter4.packThreeAlt(59, 12, 103)))
						{
							cipherStrength = 96;
							strPos = StringBuilders.formattedLength(71, 12, 61, strPos);
						}
						else if (cipherPart.startsWith(IntFormatter4.packThreeAlt(83, 8, 114)))
						{
							strPos = StringBuilders.formattedLength(91, 8, 29, strPos);
						}
						else if (cipherPart.startsWith(IntFormatter4.packThreeAlt(99, 7, 53)))
						{
							strPos = StringBuilders.formattedLength(106, 7, 50, strPos);
							cipherStrength = 0;
						}
						else if (cipherPart.startsWith(IntFormatter4.packThreeAlt(113, 3, 120)))
						{
							strPos = StringBuilders.formattedLength(116, 3, 64, strPos);
							cipherStrength = 0;
						}
						else if (cipherPart.startsWith(IntFormatter4.packThreeAlt(119, 9, 112)))
						{
							strPos = StringBuilders.formattedLength(128, 9, 33, strPos);
							cipherStrength = 40;
						}
						else if (cipherPart.startsWith(IntFormatter4.packThreeAlt(137, 7, 36)))
						{
							cipherStrength = 56;
							strPos = StringBuilders.formattedLength(144, 7, 79, strPos);
						}
						else if (cipherPart.startsWith(IntFormatter4.packThreeAlt(151, 12, 5)))
						{
							cipherStrength = 168;
							strPos = StringBuilders.formattedLength(163, 12, 24, strPos);
						}
						else
						{
							// For an unrecognised part, strPos becomes -1, so the token scan below
							// starts at index 0 of the whole name.
							strPos = -1;
							cipherStrength = 0;
						}

						// the last numeric token, if any, gives the strength
						StringTokenizer t = new StringTokenizer(cipherSuiteUpper.substring(++strPos), "_");

						// Non-numeric tokens are skipped. For "X_Y_128_Z" past strPos the strength
						// is 128, and any later number overrides it.
						while (t.hasMoreTokens())
						{
							try
							{
								cipherStrength = Integer.parseInt(t.nextToken());
							}
							catch (Exception ex)
							{
							}
						}
					}

					// A negative minimumStrength keeps every suite.
					if (cipherStrength >= minimumStrength)
					{
						tempSuites.addElement(cipherSuite);
					}
				}

				supportedSuites = (String[])tempSuites.toArray(new String[tempSuites.size()]);
			}
		}

		if (prioritizeSuites)
		{
			int startPriority = 0;

			// Matching suites are swapped forward, so the relative order of the non-matching
			// suites can change.
			for (i = 0; i < supportedSuites.length; i++)
			{
				if (supportedSuites[i].contains(IntFormatter4.packThreeAlt(175, 5, 36)) && (startPriority < i))
				{
					String temp = supportedSuites[startPriority];
					supportedSuites[startPriority] = supportedSuites[i];
					supportedSuites[i] = temp;

					startPriority++;
				}
			}
		}

		buffer = new StringBuffer();

		for (i = 0; i < supportedSuites.length; i++)
		{
			buffer.append(supportedSuites[i]);

			if (i < (supportedSuites.length - 1))
			{
				buffer.append("; ");
			}
		}

		fireSSLStatus(IntFormatter4.packThreeAlt(180, 34, 88) + buffer + "]");
		// Enabled suites are set before the client mode.
		sslSocket.setEnabledCipherSuites(supportedSuites);
		sslSocket.setUseClientMode(clientMode);
	}

	/**
	 * Returns the session information.
	 * @return the session information
	 */
	public Hashtable getSessionInfo()
	{
		return (this.sessionInfo);
	}

	/**
	 * Reports and throws the pending error, if any.
	 */
	public void checkError() throws CodecException
	{
		CodecException exception;

		if (pendingError != null)
		{
			fireSSLStatus(pendingError.getMessage());

			// The field is cleared before throwing, so each error is thrown only once.
			exception = pendingError;
			pendingError = null;
			throw exception;
		}
	}

	/**
	 * Sets the cipher suite filters from a semicolon-separated list.
	 * @param suites the list
	 */
	public void setCipherSuiteFilters(String suites)
	{
		Vector filters;
		StringTokenizer scan;

		filters = new Vector();
		// A null list gives no filters. Empty tokens between ";" are skipped and each entry is
		// trimmed, so "a; ;b" gives "a", "", "b".
		scan = new StringTokenizer(HexUtil.nullToEmptyString(suites), ";");

		while (scan.hasMoreTokens())
		{
			filters.addElement(scan.nextToken().trim());
		}

		cipherSuiteFilters = (String[])filters.toArray(new String[filters.size()]);
	}

	/**
	 * Returns the hash string of a certificate.
	 * @param cert the certificate
	 * @return the hash, or an empty string on failure
	 */
	public String getCertificateHash(X509Certificate cert)
	{
		try
		{
			// Any exception, including one from a null certificate, gives "".
			return HexUtil.newStringDefault(HexUtil.wrapDefault(cert.getEncoded()));
		}
		catch (Exception e)
		{
			return "";
		}
	}

	/**
	 * Completes the handshake once, recording the session data or the error.
	 * @param flag the error, or null on success
	 * @param offset the handshake state
	 */
	public final void completeHandshake(CodecException flag, boolean[] offset)
	{
		SSLSession session;
		CipherSuite cipher;
		String status;

		// Runs at most once per state array. The first caller sets offset[0], and any later call
		// returns without reporting, releasing or notifying again.
		if (offset[0])
		{
			return;
		}

		offset[0] = true;

		if (flag == null)
		{
			session = ((sslSocket == null) ? null : sslSocket.getSession());
			fireSSLStatus(IntFormatter4.packThreeAlt(214, 54, 97) + ((session == null) ? null : session.getCipherSuite()));
			fireSSLStatus(IntFormatter4.packThreeAlt(268, 22, 116) + ((session == null) ? null : session.getProtocol()));

			try
			{
				// If the session is null or parsing fails, the exception is swallowed. sessionInfo
				// keeps its previous entries and the summary status is not fired, but the sockets
				// are still released below.
				CipherSuite checkCipher = CipherSuite.parse(session.getCipherSuite(), RuntimeConfig.strongMode);
				cipher = CipherSuite.restrict(checkCipher, RuntimeConfig.allowed);
				status = IntFormatter4.packThreeAlt(290, 37, 73) + session.getProtocol() + IntFormatter4.packThreeAlt(327, 9, 65) + cipher.keyExchange + IntFormatter4.packThreeAlt(336, 18, 44) + (cipher.keySizeBytes * 8);

				if (!cipher.isAead())
				{
					status += IntFormatter4.packThreeAlt(354, 7, 95) + cipher.macName() + IntFormatter4.packThreeAlt(361, 16, 86) + HexUtil.longToEncoded((long)cipher.macLength(), 4);
				}

				status += IntFormatter4.packThreeAlt(377, 15, 58) + cipher.hashName() + IntFormatter4.packThreeAlt(392, 24, 97) + cipher.keySizeBytes;
				sessionInfo.put(IntFormatter4.packThreeAlt(416, 20, 87), session.getProtocol());
				sessionInfo.put(IntFormatter4.packThreeAlt(436, 19, 87), cipher.keyExchange);
				sessionInfo.put(IntFormatter4.packThreeAlt(455, 24, 53), cipher.cipherName);
				sessionInfo.put(IntFormatter4.packThreeAlt(479, 20, 88), "" + (cipher.keySizeBytes * 8));
				sessionInfo.put(IntFormatter4.packThreeAlt(499, 24, 6), cipher.hashName());
				sessionInfo.put(IntFormatter4.packThreeAlt(523, 28, 124), "" + cipher.keySizeBytes);
				fireSSLStatus(status);
			}
			catch (Exception ex)
			{
			}
		}
		else
		{
			fireSSLStatus(IntFormatter4.packThreeAlt(551, 18, 108) + flag.getMessage());
			recordError((Exception)flag);

			if (listener != null)
			{
				listener.recordError((Exception)flag);
			}
		}

		releaseConnection(flag, socket, sslSocket);
		// Wakes the wait loop in performHandshake. Both call sites hold lock, which notifyAll
		// requires.
		lock.notifyAll();
	}

	/**
	 * Performs the SSL handshake, blocking for completion if desired.
	 * @param blocking whether to block for completion
	 */
	public void performHandshake(final boolean blocking) throws CodecException
	{
		// One-element array, so the worker thread, completeHandshake and the wait loop share one
		// mutable done flag through a final local.
		final boolean[] completeHandshake = new boolean[] {false};

		fireSSLStatus(IntFormatter4.packThreeAlt(569, 28, 50));

		// With a listener, the handshake runs in a new thread, so the checkError below can run
		// before it finishes. Only the blocking loop waits for the outcome.
		if (listener != null)
		{
			(new Thread()
			 {
				 @Override
				 public void run()
				 {
					 CodecException e;
					 String msg;

					 try
					 {
						 sslSocket.startHandshake();

						 synchronized (lock)
						 {
							 finishHandshake(SslSocketConnection.this, null, completeHandshake);
						 }
					 }
					 catch (IOException ex)
					 {
						 synchronized (lock)
						 {
							 msg = IntFormatter4.packThreeAlt(597, 38, 29) + ex.getMessage() + ".";
							 e = new CodecException(13003, msg);
							 finishHandshake(SslSocketConnection.this, e, completeHandshake);
						 }
					 }
				 }
			 }).start();
		}
		else
		{
			try
			{
				sslSocket.startHandshake();

				synchronized (lock)
				{
					completeHandshake(null, completeHandshake);
				}
			}
			catch (IOException ex2)
			{
				String msg2;

				synchronized (lock)
				{
					msg2 = IntFormatter4.packThreeAlt(635, 38, 80) + ex2.getMessage() + ".";
					completeHandshake((new CodecException(13003, msg2)), completeHandshake);
				}
			}
		}

		// Throws any pending error even when blocking is false.
		checkError();

		if (!blocking)
		{
			return;
		}

		synchronized (lock)
		{
			// Loops until the done flag is set, throwing any pending error on each pass.
			while (true)
			{
				checkError();

				if (completeHandshake[0])
				{
					break;
				}

				if (listener != null)
				{
					listener.waitDeadline();
				}
				else
				{
					try
					{
						// Waiting releases lock so the worker can enter its synchronized block.
						// The 100 ms timeout bounds the delay if a notify is missed, and
						// interrupts are ignored.
						lock.wait(100);
					}
					catch (InterruptedException ex2)
					{
					}
				}
			}
		}

		fireSSLStatus(IntFormatter4.packThreeAlt(673, 29, 53));
	}

	/**
	 * Returns true if the socket is an SSLSocket instance.
	 * @param socket the socket
	 * @return true, if it is an SSLSocket instance
	 */
	public boolean isSslSocket(Socket socket)
	{
		return (socket instanceof SSLSocket);
	}

	/**
	 * Notifies the server authentication listener.
	 * @param certBytes the certificate
	 * @param cipherSuite the cipher suite
	 * @param certHash the certificate hash
	 * @param certInfo further certificate information
	 * @param accept the acceptance state
	 */
	public void fireSSLServerAuthentication(byte[] certBytes, String cipherSuite, String certHash, String certInfo, boolean[] accept)
	{
		ServerAuthEvent evt = new ServerAuthEvent(this, certBytes, cipherSuite, certHash, certInfo, accept);

		if (authListener != null)
		{
			authListener.handle(this, authListener.attribIndex, new ServerAuthData(evt));
		}
		else
		{
			// Without an auth listener, send_req_ind is set on the event directly.
			evt.send_req_ind = true;
		}
	}

	/**
	 * Notifies the status listeners.
	 * @param str the message
	 */
	public void fireSSLStatus(String str)
	{
		StatusEvent evt;

		// Nothing is fired or stored in lastMessage unless RuntimeConfig.verbose is set.
		if (RuntimeConfig.verbose)
		{
			evt = new StatusEvent();
			evt.message = lastMessage = str;
			AlertCollector.logVerbose(3, StringBuilders.join(11, this, this.hashCode(), 450, str));
			fireStatus(evt);
		}
	}

	/**
	 * Not supported by this connection type.
	 */
	public void connect() throws CodecException
	{
		throw new RuntimeException("Unexpected design error");
	}

	/**
	 * Not supported by this connection type.
	 * @param socket the socket
	 * @param conn the host
	 * @param preBound a flag
	 * @param timeout_delay the data
	 * @param result_ptr a flag
	 */
	public void startSession(Socket socket, String conn, boolean preBound, Object timeout_delay, boolean result_ptr) throws CodecException
	{
		throw new RuntimeException(AlertCollector.EVENTID_BADPROGRAMMING);
	}

	/**
	 * Closes the sockets, resets the byte counters and notifies the parent.
	 * @param error the current error
	 * @param plain the socket
	 * @param secure the ssl socket
	 */
	public void releaseConnection(CodecException error, Object plain, Object secure)
	{
		Throwable lead;
		CodecException root_exc;

		if (plain != null)
		{
			if (secure != null)
			{
				// The socket fields are nulled only when lead is null. Close failures are ignored
				// either way.
				lead = (((root_exc = ErrorUtil.determineRootError(error)) == null) ? null : root_exc.getCause());

				if ((error == null) && (root_exc == null))
				{
					try
					{
						((SSLSocket)secure).close();
						((Socket)plain).close();

						if (lead == null)
						{
							this.socket = null;
							sslSocket = null;
						}
					}
					catch (Throwable x)
					{
						; // Ignore any error, we're closing anyway.
					}
				}
				else
				{
					try
					{
						((SSLSocket)secure).close();
						((Socket)plain).close();

						if (lead == null)
						{
							this.socket = null;
							sslSocket = null;
						}
					}
					catch (Throwable x2)
					{
						; // Ignore any error, we're closing anyway.
					}
				}
			}
			else
			{
				try
				{
					((Socket)plain).close();
					this.socket = null;
				}
				catch (IOException ex)
				{
					; // Ignore any error, we're closing anyway.
				}
			}
		}

		// Counters reset even when no socket was given. The parent receives the socket fields,
		// possibly just nulled, not the arguments.
		bytesRead = bytesWritten = 0L;

		// Call the parent listener.

		super.releaseConnection(error, socket, sslSocket);
	}

	/**
	 * Passes the server certificate on for authentication.
	 * @param certBytes the certificate
	 * @param cipherSuite the cipher suite
	 * @param certHash the certificate hash
	 * @param certInfo further certificate information
	 * @param accept the acceptance state
	 */
	public void verifyServer(byte[] certBytes, String cipherSuite, String certHash, String certInfo, boolean[] accept)
	{
		fireSSLServerAuthentication(certBytes, cipherSuite, certHash, certInfo, accept);
	}

	/**
	 * Not supported by this connection type.
	 */
	public void shutdown()
	{
		throw new RuntimeException("Unexpected design error");
	}

	/**
	 * Flushes any waiting output.
	 */
	public void flushOutput()
	{
		// Nothing is buffered here.
	}

	/**
	 * Not supported by this connection type.
	 * @return never returns
	 */
	public Object getHandle()
	{
		throw new RuntimeException("Unexpected design error");
	}

	/**
	 * Not supported by this connection type.
	 * @param data the user data
	 */
	public void setUserData(Object data)
	{
		AlertCollector.logFatal(AlertCollector.EVENTID_BADPROGRAMMING, StringBuilders.join(25, AlertCollector.formatThreeOpaque58(), toString(), 485, null));
		throw new RuntimeException(AlertCollector.EVENTID_BADPROGRAMMING);
	}
}
