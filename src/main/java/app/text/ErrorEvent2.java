package app.text;

import java.util.EventObject;

/**
 * A trace line of the client (code and message), logged to the host under the trace tag.
 */
public class ErrorEvent2 extends EventObject {

	public ErrorEvent2(Object source) {
		super(source);
	}
	public int code = 0;
	public String message = null;

}
