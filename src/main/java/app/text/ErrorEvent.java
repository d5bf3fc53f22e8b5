package app.text;

import java.util.EventObject;

/**
 * Event carrying a numeric code, a message and a detail string, all empty or zero by default.
 */
public class ErrorEvent extends EventObject {

	 public ErrorEvent(Object source) {
		super(source);
		this.code = 0;
		this.message = null;
		this.detail = null;
	}
	public int code = 0 ;
	public String message = null;
	public String detail = null;

}
