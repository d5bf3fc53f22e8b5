package app.text;

import java.util.EventObject;

/**
 * Event object that carries an optional message.
 * 
 * @see java.util.EventListener
 */
public class NotificationEvent extends EventObject
{
	/**
	 * Message of the event, <code>null</code> until it is set.
	 */
	public String message;

	/**
	 * Creates the event without a message.
	 * 
	 * @param source        the object on which the Event initially occurred.
	 * @throws IllegalArgumentException if source is null.
	 * @see java.util.EventObject
	 */
	public NotificationEvent(Object source)
	{
		super(source);
		message = null;
	}
}
