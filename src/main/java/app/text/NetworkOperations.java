/*
 * Declares file and socket operations as one interface, fixing only signatures and checked
 * exceptions; implementations decide how each call reaches RandomAccessFile, DatagramSocket or
 * Socket.
 */
package app.text;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/** File and socket operations. */
public abstract interface NetworkOperations
{
  /**
   * position is a long, so file offsets beyond the int range can be passed.
   */
  public abstract RandomAccessFile openRandomAccessFile(String path, long position)
    throws IOException;
  
  public abstract DatagramSocket openDatagramSocket(InetAddress address, int port, boolean reuseAddress)
    throws IOException;
  
  public abstract void setPacketData(DatagramPacket packet, byte[] data, int offset, int length);
  
  public abstract void setDatagramTimeout(DatagramSocket socket, int timeout)
    throws SocketException;
  
  /**
   * Declares only unchecked exceptions, so callers are not forced to catch anything.
   */
  public abstract void connectDatagram(DatagramSocket socket, InetAddress address, int port)
    throws IllegalArgumentException, SecurityException;
  
  public abstract void setSocketTimeout(Socket socket, int timeout)
    throws SocketException;
  
  public abstract boolean isDatagramBound(DatagramSocket socket);
  
  /**
   * Buffer-size setters are overloaded for DatagramSocket and Socket; the compile-time type of the
   * socket argument selects the overload.
   */
  public abstract void setReceiveBufferSize(DatagramSocket socket, int size)
    throws java.net.SocketException;
  
  public abstract void setSendBufferSize(DatagramSocket socket, int size)
    throws SocketException;
  
  public abstract void setReceiveBufferSize(Socket socket, int size)
    throws SocketException;
  
  public abstract void setSendBufferSize(Socket socket, int size)
    throws SocketException;
}
