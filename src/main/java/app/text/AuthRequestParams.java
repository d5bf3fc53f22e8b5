package app.text;

import com.nsoftware.ipworks3ds.sdk.AuthenticationRequestParameters;

// The values TransactionImpl gathers for the host's authentication request: the channel's
// transaction id (agentName), device data, ephemeral public key and reference number (the three
// options), and the challenge session's nonce, the SDK's installation id, as the SDK app id.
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

    @Override
    public String getDeviceData() {
        return firstOption;
    }

    @Override
    public String getSDKTransactionID() {
        return agentName;
    }

    @Override
    public String getSDKAppID() {
        return nonce;
    }

    @Override
    public String getSDKReferenceNumber() {
        return thirdOption;
    }

    @Override
    public String getSDKEphemeralPublicKey() {
        return secondOption;
    }

    @Override
    public String getMessageVersion() {
        return messageVersion;
    }
}
