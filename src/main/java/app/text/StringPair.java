package app.text;

/** A header name and value, as HeaderTable and HeaderBlock keep them. */
public class StringPair {
    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
