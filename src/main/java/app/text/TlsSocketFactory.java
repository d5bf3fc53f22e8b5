package app.text;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/* Wraps an existing SSL socket factory and optionally restricts the cipher
 * suites and the protocols that are enabled on every socket it creates. */

public class TlsSocketFactory extends SSLSocketFactory {
	
    // Parameters from constructor.	
    public String[] cipherSuites = null;
    public int protocolMask = 0;  // zero leaves the enabled protocols unchanged
    
    // factory the sockets are created with; the default one when none is given
    public SSLSocketFactory delegate=null;

	public TlsSocketFactory(String cipherSuitesString, int protocolMask, SSLSocketFactory defaultSocketFactory) {
		
		if (defaultSocketFactory == null) {
			this.delegate = (SSLSocketFactory) SSLSocketFactory.getDefault();
		} else {
			this.delegate = defaultSocketFactory;
		}
		
		// when the cipher suites stay null, the socket keeps its defaults
		if (cipherSuitesString!=null && cipherSuitesString.length() > 0 && !cipherSuitesString.equalsIgnoreCase("*"))
				this.cipherSuites = cipherSuitesString.split(";");
		
		this.protocolMask = protocolMask;
	}
	
	// Just forward these calls to the delegate.
	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) this.delegate.createSocket(socket, host, port, autoClose);
		configureOrClose(sslSocket);
		return sslSocket;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return this.delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return this.delegate.getSupportedCipherSuites();
	}

	// A socket that can't be configured is closed before the failure is passed on.
	private void configureOrClose(SSLSocket sslSocket) {
		try {
			configureSocket(sslSocket);
		} catch (RuntimeException e) {
			try {
				sslSocket.close();
			} catch (IOException ignored) {
			}
			throw e;
		}
	}

	public final void configureSocket(SSLSocket sslSocket) {
		 
		if (this.cipherSuites!=null && this.cipherSuites.length > 0)
			sslSocket.setEnabledCipherSuites(this.cipherSuites);
					
        if ( this.protocolMask!=0 ) {
        		
        	// use supported names, but validate the use of them,
          // by making sure the protocols are advertised,
		        String[] supportedProtocolNames = sslSocket.getSupportedProtocols();
		        Vector protocols = new Vector();
		        StringBuilder protocolNamesSb = new StringBuilder();
		        for (int ix=0;ix<SslSocketConnection.BIT_MASKS.length;ix++) {
		            if ( (SslSocketConnection.BIT_MASKS[ix] & this.protocolMask)!=0 ) {
		                protocolNamesSb.length();
		                for (int jx=0;jx<supportedProtocolNames.length;jx++) {
		                    if ( SslSocketConnection.SUPPORTED_PROTOCOLS[ix].equals( supportedProtocolNames[jx] ) ) {
		                        protocols.addElement( SslSocketConnection.SUPPORTED_PROTOCOLS[ix]);
		                        protocolNamesSb.append( protocolNamesSb.length()>0 ? 
					                        StringBuilders.newBuilder("; ").append(SslSocketConnection.SUPPORTED_PROTOCOLS[ix]).toString() : 
					                        	SslSocketConnection.SUPPORTED_PROTOCOLS[ix]);
		                        break;
		                    }
		                }
		                protocolNamesSb.length();
		            }
		        }	
		        if ( protocolNamesSb.length() == 0 ) 
		        		throw new CodecException(new Exception(StringTable.joinInts2(10629, 73, 100)));
		        String[] configureProtocols = (String[]) protocols.toArray( new String[protocols.size()]);
		        if (configureProtocols!=null && configureProtocols.length > 0)
		        		sslSocket.setEnabledProtocols(configureProtocols);
		}
		        
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) this.delegate.createSocket(host, port);
		configureOrClose(sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
			throws IOException, UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) this.delegate.createSocket(host, port, localHost, localPort);
		configureOrClose(sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		SSLSocket sslSocket = (SSLSocket) this.delegate.createSocket(host, port);
		configureOrClose(sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
			throws IOException {
		SSLSocket sslSocket = (SSLSocket) this.delegate.createSocket(address, port, localAddress, localPort);
		configureOrClose(sslSocket);
		return sslSocket;
    }

}
