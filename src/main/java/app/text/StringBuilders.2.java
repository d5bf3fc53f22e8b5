package app.text;

// The StringBuilders helper that needs a later-stage type (Http2Session): left out of the build
// until that stage merges it into StringBuilders.java.
public class StringBuilders {
    public static String appendLookup(Http2Session session, int state, StringBuilder sb, String str) {
        sb.append(session.connectionStateName(state));
        sb.append(str);
        return sb.toString();
    }
}
