/*
 * Compiles a regular expression with flags derived from an option bitmask and wraps each match in
 * a RegexScanner.
 */
package app.text;

import java.util.regex.Pattern;

public class PatternMatcher {

    public Pattern pattern = null;
    public int flags = 0;

    public PatternMatcher(String matchText, int options) {
        // Bit 2 counts only when bit 1 is clear: options 3 gives DOTALL alone, while 6 gives
        // MULTILINE plus CASE_INSENSITIVE.
        if ((options & 1) == 1) {
            flags |= Pattern.DOTALL;
        } else if ((options & 2) == 2) {
            flags |= Pattern.MULTILINE;
        }
        if ((options & 4) == 4) {
            flags |= Pattern.CASE_INSENSITIVE;
        }
        pattern = Pattern.compile(matchText, flags);
    }

    public RegexScanner matcher(String input) {
        return new RegexScanner(input, pattern.matcher(input));
    }

}
