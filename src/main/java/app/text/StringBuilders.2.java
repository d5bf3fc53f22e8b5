package app.text;

// The two StringBuilders helpers that need later-stage types (Http2Session, ParamSet): left out
// of the build until those stages merge them into StringBuilders.java.
public class StringBuilders {
    public static String appendLookup(Http2Session session, int state, StringBuilder sb, String str) {
        sb.append(session.connectionStateName(state));
        sb.append(str);
        return sb.toString();
    }

    public static void writeValue(boolean flag, String str, int radix, ParamSet param) throws CryptoException {
        Boolean.valueOf(flag);
        param.setEncoded(ParamSet.hexToBytes(str, radix));
    }
}
