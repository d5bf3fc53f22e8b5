package app.text;

// The challenge state of one transaction: the ACS response read by the challenge screens, the
// authentication value of the request, the server's auth response taken for the CReq and the SDK's
// installation id (SecureClient.sessionId), which the request sends as its SDK app id.
public class ChallengeSession {
    public final Context context = new Context();
    public String creq;
    public final String nonce;

    public ChallengeSession(String nonce) {
        this.nonce = nonce;
    }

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
