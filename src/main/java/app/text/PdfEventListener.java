package app.text;

/**
 * Callbacks for status codes, single properties and indexed key-value entries.
 */
public interface PdfEventListener {
	void onStatus(int status, String payload);
	void onProperty(String property, String value);
	void onEntry(String key, String value, int index);
}
