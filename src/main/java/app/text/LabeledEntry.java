/*
 * Stores an entry's name, title and description as ByteSink text, plus an enabled flag. The
 * getters read the text back from the sinks, and the four-argument constructor writes into the
 * sinks created by the field initializers.
 */
package app.text;

public class LabeledEntry extends Base {
    public boolean enabled;
    public ByteSink name = new ByteSink();
    public ByteSink description = new ByteSink();
    public ByteSink title = new ByteSink();

    public LabeledEntry() {
        this.enabled = false;
    }

    public String getTitle() {
        return this.title.getText();
    }

    public String getName() {
        return this.name.getText();
    }

    public String getDescription() {
        return this.description.getText();
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public LabeledEntry(String name, String title, boolean enabled, String description) {
        this.name.setText(name);
        this.title.setText(title);
        this.description.setText(description);
        this.enabled = enabled;
    }
}
