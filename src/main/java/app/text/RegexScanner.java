package app.text;

import java.util.regex.Matcher;

/**
 * The result of matching one input against a pattern: whether the whole input matches, and its
 * groups.
 */
public class RegexScanner {
    public Matcher matcher;
    public boolean hasMatch;

    /** matcher reads input. */
    public RegexScanner(String input, Matcher matcher) {
        this.matcher = matcher;
        this.hasMatch = matcher.matches();
    }

    public String group(int index) {
        return matcher.group(index);
    }
}
