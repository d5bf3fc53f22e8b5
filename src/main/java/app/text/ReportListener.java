/*
 * Callback that receives an error code together with its message.
 */
package app.text;

public abstract interface ReportListener {
	public abstract void setError(int code, String message);
}
