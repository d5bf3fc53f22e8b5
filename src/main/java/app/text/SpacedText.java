/*
 * Holds a prefix and a text, and grows the text by appending strings separated by single spaces.
 */
package app.text;

public class SpacedText extends Base {
    public String prefix;
    public String text;

    public void append(String str) {
        // A space is added only when text is non-empty, so appending "b" to "" gives "b" and
        // appending it to "a" gives "a b".
        if (text.length() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(text);
            sb.append(" ");
            text = sb.toString();
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append(text);
        sb2.append(str);
        text = sb2.toString();
    }

    public SpacedText() {
        this("", "");
    }

    public SpacedText(String str, String str2) {
        this.prefix = str;
        this.text = str2;
    }
}
