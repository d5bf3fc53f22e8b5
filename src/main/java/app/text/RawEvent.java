package app.text;

import java.util.EventObject;

/**
 * A data packet the client sent, handed to the host's ClientEventListener.fireDataPacketOut.
 */
public class RawEvent extends EventObject {

	public RawEvent(Object source) {
		super(source);
	}
	public byte[] payload = null;

}
