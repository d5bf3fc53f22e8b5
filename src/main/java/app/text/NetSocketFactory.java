/*
 * Implements NetworkOperations with thin wrappers over standard socket, packet and file calls. The
 * four buffer-size setters apply a value only above 2048 bytes and otherwise keep the socket's
 * current size. isDatagramBound always reports false whatever the socket.
 */
package app.text;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public class NetSocketFactory implements NetworkOperations {
	public boolean isDatagramBound(DatagramSocket socket) {
		return false;
	}

	/**
	 * Binds a new datagram socket to the given local address and port.
	 */
	public DatagramSocket openDatagramSocket(InetAddress address, int port, boolean reuseAddress) throws IOException {
		// reuseAddress is not applied here.
		return new DatagramSocket(port, address);
	}

	public RandomAccessFile openRandomAccessFile(String path, long length) throws IOException {
		// Opens or creates the file read-write and sets its length to exactly length,
		// truncating or extending it. The file pointer is left at that end.
		RandomAccessFile file = new RandomAccessFile(path, "rw");
		file.seek(length);
		file.setLength(length);
		return file;
	}

	public void setPacketData(DatagramPacket packet, byte[] data, int offset, int length) {
		packet.setData(data, offset, length);
	}

	public void connectDatagram(DatagramSocket socket, InetAddress address, int port) throws IllegalArgumentException, SecurityException {
		// Delegates to DatagramSocket.connect, which limits the socket to sending to and receiving
		// from that address and port.
		socket.connect(address, port);
	}

	public void setDatagramTimeout(DatagramSocket socket, int timeout) throws SocketException {
		socket.setSoTimeout(timeout);
	}

	public void setSocketTimeout(Socket socket, int timeout) throws SocketException {
		socket.setSoTimeout(timeout);
	}

	public void setReceiveBufferSize(Socket socket, int bufferSize) throws SocketException {
		// Example: 2048 is ignored and 2049 is passed on; the same threshold applies in all four
		// buffer setters.
		if (bufferSize > 2048) {
			socket.setReceiveBufferSize(bufferSize);
		}
	}

	public void setSendBufferSize(Socket socket, int bufferSize) throws SocketException {
		if (bufferSize > 2048) {
			socket.setSendBufferSize(bufferSize);
		}
	}

	public void setReceiveBufferSize(DatagramSocket socket, int bufferSize) throws SocketException {
		if (bufferSize > 2048) {
			socket.setReceiveBufferSize(bufferSize);
		}
	}

	public void setSendBufferSize(DatagramSocket socket, int bufferSize) throws SocketException {
		if (bufferSize > 2048) {
			socket.setSendBufferSize(bufferSize);
		}
	}
}
