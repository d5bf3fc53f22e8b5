package app.text;

import java.util.Vector;

/**
 * One name=value pair of a Cookie header. An extended value (a name ending in '*') may carry
 * charset'language'value, which Cookie.parse splits into charset, language and value.
 */
public class CookieParam {
    public String name;
    public String value;
    public String charset = "";
    public String language = "";
    public boolean extended = false;

    public CookieParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * The characters from start up to end, trimmed of white space when trim is set; with unquote
     * a value in double quotes loses them.
     */
    public static String token(char[] chars, int start, int end, boolean trim, boolean unquote) {
        String text = new String(chars, start, end - start);
        if (trim) {
            text = text.trim();
        }
        if (unquote && text.length() >= 2 && text.charAt(0) == '"' && text.charAt(text.length() - 1) == '"') {
            text = text.substring(1, text.length() - 1);
        }
        return text;
    }

    /** The value of the first pair whose name matches, ignoring case, or "" when none does. */
    public static String find(Vector params, String name) {
        for (int i = 0; i < params.size(); i++) {
            CookieParam param = (CookieParam) params.elementAt(i);
            if (param.name.equalsIgnoreCase(name)) {
                return param.value;
            }
        }
        return "";
    }
}
