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

	public DatagramSocket openDatagramSocket(InetAddress rebinding, int bufferSize, boolean enabled) throws IOException {
		// bufferSize is passed as the local port and rebinding as the local address to bind.
		return new DatagramSocket(bufferSize, rebinding);
	}

	public RandomAccessFile openRandomAccessFile(String rebinding, long bufferSize) throws IOException {
		// Opens or creates the file read-write and sets its length to exactly bufferSize,
		// truncating or extending it. The file pointer is left at that end.
		RandomAccessFile file = new RandomAccessFile(rebinding, "rw");
		file.seek(bufferSize);
		file.setLength(bufferSize);
		return file;
	}

	public void setPacketData(DatagramPacket delta, byte[] baseline, int enabled, int changes) {
		delta.setData(baseline, enabled, changes);
	}

	public void connectDatagram(DatagramSocket delta, InetAddress baseline, int enabled) throws IllegalArgumentException, SecurityException {
		delta.connect(baseline, enabled);
	}

	public void setDatagramTimeout(DatagramSocket socket, int timeout) throws SocketException {
		socket.setSoTimeout(timeout);
	}

	public void setSocketTimeout(Socket socket, int timeout) throws SocketException {
		socket.setSoTimeout(timeout);
	}

	public void setReceiveBufferSize(Socket socket, int bufferSize) throws SocketException {
		// Sizes of 2048 or less are ignored and the system default stays. The three setters below
		// follow the same rule.
		if (bufferSize > 2048) {
			socket.setReceiveBufferSize(bufferSize);
		}
	}

	public void setSendBufferSize(Socket socket, int bufferSize) throws SocketException {
		if (bufferSize > 2048) {
			socket.setSendBufferSize(bufferSize);
		}
	}

	public void setReceiveBufferSize(DatagramSocket delta, int bufferSize) throws SocketException {
		if (bufferSize > 2048) {
			delta.setReceiveBufferSize(bufferSize);
		}
	}

	public void setSendBufferSize(DatagramSocket delta, int bufferSize) throws SocketException {
		if (bufferSize > 2048) {
			delta.setSendBufferSize(bufferSize);
		}
	}
}
