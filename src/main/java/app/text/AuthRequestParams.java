package app.text;

import com.nsoftware.ipworks3ds.sdk.AuthenticationRequestParameters;

// The values TransactionImpl gathers for the host's authentication request.
public class AuthRequestParams implements AuthenticationRequestParameters {
    public final String agentName;
    public final String firstOption;
    public final String secondOption;
    public final String authValue;
    public final String thirdOption;
    public final String messageVersion;
    public final String nonce;

    public AuthRequestParams(String agentName, String firstOption, String secondOption, String authValue, String thirdOption, String messageVersion, String nonce) {
        this.agentName = agentName;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
        this.authValue = authValue;
        this.thirdOption = thirdOption;
        this.messageVersion = messageVersion;
        this.nonce = nonce;
    }
}
