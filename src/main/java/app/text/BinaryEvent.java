package app.text;

import java.util.EventObject;

/**
 * A data packet the client received, handed to the host's ClientEventListener.fireDataPacketIn.
 */
public class BinaryEvent extends EventObject {

	public BinaryEvent(Object source) {
		super(source);
	}
	public byte[] payload = null;

}
