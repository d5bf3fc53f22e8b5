/*
 * Holder for one NameValuePair. clone builds a new holder around settings.clone(), so null
 * settings make clone throw NullPointerException.
 */
package app.text;

public class SettingsHolder implements Cloneable {

	public NameValuePair settings = null;
	
	public SettingsHolder() {
		settings = new NameValuePair();
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return new SettingsHolder((NameValuePair) settings.clone());
	}
	
	public SettingsHolder(NameValuePair settings) {
		this.settings = settings;
	}
}
