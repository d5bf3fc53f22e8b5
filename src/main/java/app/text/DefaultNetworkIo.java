package app.text;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * Default <code>NetworkOperations</code>: plain datagram sockets and random access
 * files. The socket option methods do nothing.
 *
 * @see java.net.DatagramSocket
 */
public class DefaultNetworkIo implements NetworkOperations
{

	/**
	 * Creates a datagram socket, bound to the specified local port and address.
	 *
	 * @param iAddress        the local address to bind (or <code>null</code>)
	 * @param iPort           the port to bind (or <code>0</code>)
	 * @param iIsMulticast    not used by this implementation
	 * @return the bound <code>DatagramSocket</code>.
	 * @throws IOException       if the socket could not be opened or bound.
	 */
	@Override
	public DatagramSocket openDatagramSocket(InetAddress iAddress, int iPort, boolean iIsMulticast)
			throws IOException
	{
		return new DatagramSocket(iPort, iAddress);

	}

	/**
	 * Sets the data of a datagram packet to a new byte array of <code>iLength</code>
	 * bytes copied from the original array at <code>iOffset</code>.
	 *
	 * @param iSocket       the packet to fill
	 * @param iData         the source array.
	 * @param iOffset       the offset of the data.
	 * @param iLength       the length of the data
	 */
	@Override
	public void setPacketData(DatagramPacket iSocket, byte[] iData, int iOffset, int iLength)
	{

		byte[] aData = new byte[iLength];
		System.arraycopy(iData, iOffset, aData, 0, iLength);
		iSocket.setData(aData);
		iSocket.setLength(iLength);

	}

	/**
	 * Suffix counter for temporary backup file names.
	 */
	public static int backupCounter;

	/**
	 * Opens the named file for random access at the given position. A position of 0
	 * deletes any existing file first; otherwise an existing file is cut to its
	 * first <code>iFilePosition</code> bytes.
	 *
	 * @param iFileName       the name of the file.
	 * @param iFilePosition   the position to seek to, or 0.
	 * @return the file, positioned at <code>iFilePosition</code>.
	 * @throws IOException if the file cannot be copied or opened.
	 * @see java.io.RandomAccessFile#seek(long)
	 * @see java.io.RandomAccessFile
	 */
	@Override
	public RandomAccessFile openRandomAccessFile(String iFileName, long iFilePosition) throws IOException
	{

		File aFile = new File(iFileName);
		RandomAccessFile aRandAcessFile = null;

		//start from an empty file
		if (iFilePosition == 0)
		{
			if (aFile.exists())
			{
				aFile.delete();
			}

			return (new RandomAccessFile(iFileName, "rw"));
		}
		else
		{
			//keep only the bytes before iFilePosition, via a backup copy
			if (aFile.exists())
			{
				File aBackupFile = new File(StringBuilders.newBuilder(iFileName).append(backupCounter++).toString());
				aFile.renameTo(aBackupFile);
				FileInputStream aInStream = new FileInputStream(aBackupFile);
				FileOutputStream aOutStream = new FileOutputStream(iFileName);

				long aFileSize = 0;
				boolean aIsCompleted = false;

				byte[] aBuffer = new byte[4096];
				int aBufferSize = 0;

				do
				{
					aBufferSize = aInStream.read(aBuffer);
					if (aBufferSize == -1)
					{
						break;
					}

					long aBufferPos = aBufferSize;
					aIsCompleted = aFileSize + aBufferPos >= iFilePosition ? true : false;

					if (aIsCompleted == true)
					{
						aBufferPos = iFilePosition - aFileSize;
					}

					aOutStream.write(aBuffer, 0, (int) aBufferPos);
					aFileSize += aBufferPos;
				}
				while (!aIsCompleted);

				aOutStream.close();
				aInStream.close();

				aBackupFile.delete();
			}

			aRandAcessFile = new RandomAccessFile(iFileName, "rw");
			aRandAcessFile.seek(iFilePosition);
		}

		return aRandAcessFile;

	}

	/**
	 * Does nothing in this implementation.
	 *
	 * @throws SocketException          never thrown here.
	 */
	@Override
	public void setDatagramTimeout(DatagramSocket iSocket, int iSoTimeout)
			throws SocketException
	{

	}

	/**
	 * Does nothing in this implementation.
	 *
	 * @param iAddress host address.
	 * @param iPort    port number.
	 * @throws IllegalArgumentException never thrown here.
	 * @throws SecurityException        never thrown here.
	 */
	@Override
	public void connectDatagram(DatagramSocket iSocket, InetAddress iAddress, int iPort)
			throws IllegalArgumentException, SecurityException
	{

	}

	/**
	 * Does nothing in this implementation.
	 *
	 * @throws SocketException          never thrown here.
	 */
	@Override
	public void setSocketTimeout(Socket iSocket, int iTimeout) throws SocketException
	{

	}

	/**
	 * @return always <code>false</code> in this implementation.
	 */
	@Override
	public boolean isDatagramBound(DatagramSocket iSocket)
	{
		return false;
	}

	/**
	 * Does nothing in this implementation.
	 *
	 * @throws SocketException          never thrown here.
	 */
	@Override
	public void setReceiveBufferSize(DatagramSocket iSocket, int iOnflag) throws SocketException
	{

	}

	@Override
	public void setSendBufferSize(DatagramSocket iSocket, int iSize) throws SocketException
	{
	}

	/**
	 * Does nothing in this implementation.
	 *
	 * @throws SocketException          never thrown here.
	 */
	@Override
	public void setReceiveBufferSize(Socket iSocket, int iTimeout) throws SocketException
	{

	}

	@Override
	public void setSendBufferSize(Socket iSocket, int iSize) throws SocketException
	{
	}

}
