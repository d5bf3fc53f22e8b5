/*
 * Callback interface: onHeaders receives path, method and status with parallel arrays, and onData
 * receives a body with its label, priority, status and flags.
 */
package app.text;

public interface ParseListener {
	public void onHeaders(String path, String method, String status, int[] scores, String[] keywords, String[] tokens, String[] labels);

	public void onData(String token, byte[] body, String label, String priority, String status, boolean[] flags);
}
