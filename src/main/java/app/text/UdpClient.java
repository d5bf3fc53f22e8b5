/*
 * Runs one UDP endpoint whose settings are stored while idle and, for a few of them, applied to
 * the live socket while active. setActive(true) calls open to build the socket through engine,
 * starts a ReceiveThread and only then sets state to 2, while close tears everything down and
 * returns state to 1. Every setter and the receive loop synchronize on the inherited lock, which
 * is how the thread sees changes to receiveBufferSize, receiving and running. execute maps named
 * config commands onto these getters and setters and passes unknown names to the superclass.
 */
package app.text;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpClient extends ClientSession
{
  /**
   * Holds 1 while idle (constructor, close) and 2 once setActive has opened the socket and started
   * the receiver; setters test for 2 to either reject a change or apply it live.
   */
  public int state;

  public DatagramSocket socket = null;

  public String remoteHost = "";

  public String localHost = "";

  public int localPort;

  public int receiveBufferSize;

  public int sendBufferSize;

  public int remotePort = 0;

  /**
   * When false, the receive thread holds each received datagram before onReceive until this
   * becomes true again or the thread is stopped.
   */
  public boolean receiving = true;

  /**
   * Read only by open; when true the socket is connected to one peer, so remote host and port
   * cannot change while active.
   */
  public boolean connected = false;

  public boolean reuseAddress;

  public int trafficClass = 2048;

  /**
   * Lets the receive thread call open again after one specific receive error instead of only
   * reporting it.
   */
  public boolean reopenOnError;

  /**
   * Exposed both as getMode/setMode and as a named config command.
   */
  public int ttl = 1;

  public ReceiveThread receiver;

  /**
   * Built by open with the remote address and port; setRemoteHost and setRemotePort retarget it in
   * place, and send replaces its payload on every call.
   */
  public DatagramPacket sendPacket;

  public UdpClient(Object owner, Object pool)
  {
    super(pool);
    state = 1;
    localPort = 0;
    receiveBufferSize = 2048;
    sendBufferSize = 2048;
    reuseAddress = false;
    reopenOnError = false;

  }

  /**
   * notifyAll wakes a receiver parked in its 100 ms wait, so delivery resumes at once instead of
   * at the next timeout.
   */
  public void setReceiving(boolean value)
  {
    synchronized (lock)
    {
      receiving = value;
      lock.notifyAll();
    }
  }


  /**
   * While active and unconnected the change takes effect on the next send through sendPacket;
   * while idle it is only stored for the next open.
   */
  public void setRemotePort(int value) throws CodecException
  {
    synchronized (lock)
    {
      if (state == 2)
      {
        if (connected)
          throw new CodecException(115, Strings.formatTripleSuffix(712, 56, 102));
        sendPacket.setPort(value);
      }
      remotePort = value;
    }
  }

  @Override
  public int getMode()
  {
    return ttl;
  }

  @Override
  public void setMode(int value)
  {
    ttl = value;
  }


  public void setTrafficClass(int value) throws CodecException
  {
    synchronized (lock)
    {
      if (state == 2)
        throw new CodecException(112, Strings.formatTripleSuffix(394, 56, 105));
      trafficClass = value;
    }
  }

  /**
   * Active gives the address the socket is actually bound to; idle gives the configured text,
   * which may be empty.
   */
  public String getLocalAddress()
  {
    synchronized (lock)
    {
      if (state == 2)
        return socket.getLocalAddress().getHostAddress();
      else
        return localHost;
    }
  }

  /**
   * Closes any existing socket first, so a reopen from the receive thread replaces it rather than
   * leaking it. An empty localHost is passed as a null local address. reuseAddress is overwritten
   * with the result of engine.isDatagramBound. The 100 ms timeout makes receive return regularly,
   * so the loop can pick up buffer size changes.
   */
  public final void open() throws IOException
  {
    if (socket != null)
    {
      socket.close();
      socket = null;
    }

    InetAddress localAddress = localHost.length() != 0 ? InetAddress.getByName(localHost) : null;
    InetAddress remoteAddress = InetAddress.getByName(remoteHost);
    socket = engine.openDatagramSocket(localAddress, localPort, reuseAddress);

    reuseAddress = engine.isDatagramBound(socket);
    socket.setSoTimeout(100);

    if (connected)
    {
      // A connected socket needs a real peer port, so a remote port of 0 is rejected before
      // connecting.
      if (remotePort == 0)
        throw new CodecException(116, Strings.formatTripleSuffix(273, 69, 80));
      engine.connectDatagram(socket, remoteAddress, remotePort);
    }

    engine.setSendBufferSize(socket, sendBufferSize);
    engine.setReceiveBufferSize(socket, receiveBufferSize);

    // Starts with no payload; send sets the bytes for each datagram.
    sendPacket = new DatagramPacket(RuntimeConfig.EMPTY_BYTES, 0, remoteAddress, remotePort);
  }

  /**
   * While active the socket is updated first, so if that fails the exception leaves the stored
   * size unchanged.
   */
  public void setSendBufferSize(int value) throws CodecException
  {
    synchronized (lock)
    {
      if (state == 2)
        try
        {
          engine.setSendBufferSize(socket, value);
        }
        catch (SocketException ex)
        {
          throw new CodecException(ex);
        }
      sendBufferSize = value;
    }
  }

  @Override
  public String execute(ConfigLine command) throws CodecException
  {
    // Each branch reads when the command has no value, returning the value as text, and writes
    // when it has one; a successful write falls through to return "".
    if (command.matchesName(Strings.formatTripleSuffix(0, 8, 100)))
    {
      if (!command.valueless)
      {
        // The value is still parsed as an int, so a malformed number fails first; a valid one is
        // then always rejected.
        command.asInt();
        throw new CodecException(702, Strings.formatTripleSuffix(215, 32, 110));
      }
      return "" + 0;
    }
    else if (command.matchesName(Strings.formatTripleSuffix(8, 14, 0)))
    {
      if (!command.valueless)
        setReuseAddress(command.asBoolean());
      else
        return "" + reuseAddress;
    }
    else if (command.matchesName(Strings.formatTripleSuffix(22, 13, 44)))
    {
      if (!command.valueless)
        setConnected(command.asBoolean());
      else
        return "" + connected;
    }
    else if (command.matchesName(Strings.formatTripleSuffix(35, 13, 16)))
    {
      if (!command.valueless)
        setTrafficClass(command.asInt());
      else
        return "" + trafficClass;
    }
    else if (command.matchesName(Strings.formatTripleSuffix(48, 12, 5)))
    {
      if (!command.valueless)
        setReceiveBufferSize(command.asInt());
      else
        return "" + receiveBufferSize;
    }
    else if (command.matchesName(Strings.formatTripleSuffix(60, 13, 116)))
    {
      if (!command.valueless)
        setSendBufferSize(command.asInt());
      else
        return "" + sendBufferSize;
    }
    else if (command.matchesName(Strings.formatTripleSuffix(73, 15, 93)))
    {
      // accepted, but has no effect
    }
    else if (command.matchesName(Strings.formatTripleSuffix(88, 12, 80)))
    {
      if (!command.valueless)
        throw new CodecException(702, "The socket cannot be set");
      else
        return "" + socket;
    }
    else if (command.matchesName(Strings.formatTripleSuffix(100, 10, 81)))
    {
      if (!command.valueless)
      {
        command.asInt();
        throw new CodecException(702, Strings.formatTripleSuffix(181, 34, 113));
      }
      return "" + 0;
    }
    else if (command.matchesName(Strings.formatTripleSuffix(110, 16, 77)))
    {
      if (!command.valueless)
        reopenOnError = command.asBoolean();
      else
        return reopenOnError ? Strings.formatTripleSuffix(126, 4, 7) : Strings.formatTripleSuffix(130, 5, 49);
    }
    else if (command.matchesName(Strings.formatTripleSuffix(135, 9, 89)))
    {
      // Reads report the live bound address when active, through getLocalAddress.
      if (command.valueless)
        return getLocalAddress();
      setLocalHost(command.value);
    }
    else if (command.matchesName(Strings.formatTripleSuffix(144, 9, 60)))
    {
      if (command.valueless)
        return "" + getLocalPort();
      setLocalPort(command.asInt());
    }
    else if (command.matchesName(Strings.formatTripleSuffix(153, 8, 6)))
    {
      if (command.valueless)
        return "" + ttl;
      ttl = command.asInt();
    }
    else if (command.matchesName(Strings.formatTripleSuffix(161, 10, 73)))
    {
      if (command.valueless)
        return "" + receiving;
      setReceiving(command.asBoolean());
    }
    else if (command.matchesName(Strings.formatTripleSuffix(171, 10, 94)) && !command.valueless)
    {
      // Only a send with a value is handled here; the hex text is decoded, and a null or empty
      // result sends nothing.
      byte[] buf = HexUtil.getBytesDefault(command.value);
      if (buf != null && buf.length != 0)
        send(buf, 0, buf.length);
    }
    else
      return super.execute(command);
    return "";
  }

  public void setConnected(boolean value) throws CodecException
  {
    synchronized (lock)
    {
      if (state == 2)
        throw new CodecException(117, Strings.formatTripleSuffix(342, 52, 13));
      connected = value;
    }
  }

  public void setReuseAddress(boolean value) throws CodecException
  {
    synchronized (lock)
    {
      if (state == 2)
        throw new CodecException(113, Strings.formatTripleSuffix(492, 64, 58));
      reuseAddress = value;
    }
  }

  /**
   * Opening twice is rejected. State becomes 2 only after both open and the thread start succeed;
   * an IOException closes whatever was built and is rethrown wrapped. Deactivating while idle does
   * nothing.
   */
  public void setActive(boolean value) throws CodecException
  {
    synchronized (lock)
    {
      if (value)
      {
        if (state == 2)
          throw new CodecException(104, Strings.formatTripleSuffix(247, 26, 30));
        try
        {
          open();
          receiver = new ReceiveThread(enabled);
          receiver.start();
          state = 2;
        }
        catch (IOException ex)
        {
          close();
          throw new CodecException(ex);
        }
      }
      else if (state == 2)
        close();
    }
  }

  public int getLocalPort()
  {
    synchronized (lock)
    {
      if (state == 2)
        return socket.getLocalPort();
      else
        return localPort;
    }
  }

  /**
   * Not synchronized itself, yet lock.notifyAll needs the caller to hold lock, which setActive,
   * fail and the receive thread all do. Closing the socket makes a blocked receive throw; with
   * running cleared, the thread then stops.
   */
  public final void close()
  {
    state = 1;
    if (receiver != null)
    {
      receiver.running = false;
      lock.notifyAll();
      receiver = null;
    }

    if (socket != null)
      socket.close();
    socket = null;
    sendPacket = null;
  }

  public void setLocalHost(String value) throws CodecException
  {
    synchronized (lock)
    {
      if (state == 2)
        throw new CodecException(107, Strings.formatTripleSuffix(556, 52, 101));
      localHost = (value == null ? "" : value);
    }
  }

  public void setReceiveBufferSize(int value) throws CodecException
  {
    synchronized (lock)
    {
      if (state == 2)
        try
        {
          engine.setReceiveBufferSize(socket, value);
        }
        catch (SocketException ex)
        {
          throw new CodecException(ex);
        }
      receiveBufferSize = value;
    }
  }

  @Override
  public void fail()
  {
    synchronized (lock)
    {
      // The error is recorded by the superclass before the socket is shut down; any exception from
      // deactivating is ignored.
      super.fail();
      try
      {
        setActive(false);
      }
      catch (CodecException ex)
      {
      }
    }
  }

  public void setRemoteHost(String value) throws CodecException
  {
    synchronized (lock)
    {
      // The name is resolved before it is stored, so an unknown host leaves remoteHost unchanged.
      if (value == null)
        value = "";
      if (state == 2)
      {
        if (connected)
          throw new CodecException(114, Strings.formatTripleSuffix(660, 52, 95));
        try
        {
          sendPacket.setAddress(InetAddress.getByName(value));
        }
        catch (UnknownHostException ex)
        {
          throw new CodecException(ex);
        }
      }
      remoteHost = value;
    }
  }

  public void setLocalPort(int value) throws CodecException
  {
    synchronized (lock)
    {
      if (state == 2)
        throw new CodecException(106, Strings.formatTripleSuffix(608, 52, 26));
      localPort = value;
    }
  }

  public void send(byte[] buf, int offset, int count) throws CodecException
  {
    // A null buffer or zero count returns before the lock and state check, so even an idle client
    // ignores empty input without error.
    if (buf == null || count == 0)
      return;
    synchronized (lock)
    {
      if (state != 2)
        throw new CodecException(109, Strings.formatTripleSuffix(450, 42, 60));
      try
      {
        engine.setPacketData(sendPacket, buf, offset, count);
        socket.send(sendPacket);
        poll();
      }
      catch (IOException ex)
      {
        throw new CodecException(ex);
      }
    }
  }

  public class ReceiveThread extends Thread
  {
    /**
     * Cleared by close under lock; checked after each delivery and on each IO error.
     */
    public boolean running;

    public ReceiveThread(boolean daemon)
    {
      running = true;
      setDaemon(daemon);
    }

    @Override
    public void run()
    {
      int byteCount;
      DatagramPacket inPacket;
      DatagramSocket sock;
      // The buffer size and socket are captured under lock; sock stays local, so after a reopen it
      // must be refreshed explicitly.
      synchronized (lock)
      {
        if (!running)
          return;
        byteCount = receiveBufferSize;
        inPacket = new DatagramPacket(new byte[receiveBufferSize], receiveBufferSize);
        sock = socket;
      }
      while (true)
      {
        try
        {
          // follow changes of the receive buffer size
          synchronized (lock)
          {
            // Example: with byteCount 2048, lowering the size to 1024 only trims the length of the
            // existing array, while raising it to 4096 allocates a new array and sets byteCount to
            // 4096.
            if (receiveBufferSize < byteCount)
              inPacket.setLength(receiveBufferSize);
            else if (receiveBufferSize > byteCount)
            {
              inPacket.setData(new byte[receiveBufferSize]);
              byteCount = receiveBufferSize;
            }
          }
          try
          {
            sock.receive(inPacket);
          }
          catch (InterruptedIOException ex)
          {
            continue;
          }

          // The packet's array is reused for the next receive, so the payload is copied out.
          byte[] data = new byte[inPacket.getLength()];
          System.arraycopy(inPacket.getData(), 0, data, 0, data.length);
          poll();
          // receive shrinks the packet length to the datagram size, so it is restored to the full
          // buffer.
          inPacket.setLength(byteCount);
          synchronized (lock)
          {
            // hold delivery while receiving is switched off
            while (running && !receiving)
            {
              try
              {
                // The bounded wait rechecks running, so close releases a held delivery within 100
                // ms even without a notify.
                lock.wait(100L);
              }
              catch (InterruptedException ex1)
              {
              }
            }
            // If close clears running during the wait, the held datagram is still delivered before
            // the loop exits.
            onReceive(data, inPacket.getAddress().getHostAddress(), inPacket.getPort());
            if (!running)
              break;
          }
        }
        catch (IOException ex2)
        {
          synchronized (lock)
          {
            // An error after close, typically from the closed socket, ends the thread without
            // reporting.
            if (!running)
              break;
            CodecException ce = new CodecException(ex2);
            setError(ce.code, ce.getMessage());
            // A reopen needs the flag, error code 700 and a matching message; any other error is
            // only reported and the loop keeps receiving.
            boolean reopen = reopenOnError
                    && ce.code == 700
                    && ce.getMessage().equalsIgnoreCase(Strings.formatTripleSuffix(768, 27, 77));
            if (reopen)
            {
              try
              {
                // state stays 2 across the reopen; open also rebuilds sendPacket for later sends.
                open();
                sock = socket;
              }
              catch (IOException ex1)
              {
                CodecException ce1 = new CodecException(ex1);
                setError(ce1.code, ce1.getMessage());
                // If the reopen fails, the client is shut down and the thread ends.
                close();
                break;
              }
            }
          }
        }
      }
    }
  }

  public void onReceive(byte[] data, String host, int port)
  {
    throw new NullPointerException();
  }

  @Override
  public void setError(int code, String message)
  {
    throw new NullPointerException();
  }

}
