package app.text;

import java.util.UUID;

// The challenge state of one transaction: the ACS response read by the challenge screens, the
// authentication value of the request and the server's auth response taken for the CReq.
public class ChallengeSession {
    public final Context context = new Context();
    public String creq;
    public final String nonce = UUID.randomUUID().toString();

    public void useCreq(String serverAuthResponse) {
        this.creq = serverAuthResponse;
    }

    public String getNonce() {
        return nonce;
    }

    public static class Context {
        public final ChallengeResponse challengeResponse = new ChallengeResponse();
        public String authValue = "";

        public String getAuthValue() {
            return authValue;
        }
    }

    public static class ChallengeResponse {
        public String acsUiType = "";

        public String getAcsUiType() {
            return acsUiType;
        }
    }
}
