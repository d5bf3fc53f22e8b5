/*
 * Opens datagram sockets with optional address reuse and creates random-access files of a fixed
 * length.
 */
package app.text;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Фабрика датаграммных сокетов и файлов произвольного доступа.
 */
public class SocketFactory extends NetSocketFactory implements NetworkOperations {

  @Override
  public boolean isDatagramBound(DatagramSocket datagramSocket) {
    // Any error, such as a closed socket, is reported as false.
    try {
      return datagramSocket.getReuseAddress();
    } catch (Throwable t) {
      return false;
    }
  }


  @Override
  public DatagramSocket openDatagramSocket(
      InetAddress socketAddress,
      int port,
      boolean reuseAddress
  ) throws IOException {
    try {
      // Created unbound so reuse can be set before binding. If any step fails, it falls back to a
      // socket bound to the same port and address without the reuse setting.
      DatagramSocket tmp = new DatagramSocket(null);
      tmp.setReuseAddress(reuseAddress);
      tmp.bind(new InetSocketAddress(socketAddress, port));
      return tmp;
    } catch (Throwable t) {
      return new DatagramSocket(port, socketAddress);
    }
  }


  @Override
  public RandomAccessFile openRandomAccessFile(String filename, long length)
      throws IOException {
    // Opens the file read-write, creating it if missing, then sets its length to exactly length,
    // truncating or extending it.
    RandomAccessFile tmp = new RandomAccessFile(filename, "rw");
    tmp.seek(length);
    tmp.setLength(length);
    return tmp;
  }
}
