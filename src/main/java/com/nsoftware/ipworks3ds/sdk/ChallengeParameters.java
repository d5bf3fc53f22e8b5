package com.nsoftware.ipworks3ds.sdk;

/**
 * What the host got back for its authentication request, handed to Transaction.doChallenge.
 */
public class ChallengeParameters {
    private String threeDSServerTransactionID;
    private String acsTransactionID;
    private String acsSignedContent;
    private String threeDSRequestorAppURL;
    private String threeDSServerAuthResponse;

    public String get3DSServerTransactionID() {
        return threeDSServerTransactionID;
    }

    public void set3DSServerTransactionID(String threeDSServerTransactionID) {
        this.threeDSServerTransactionID = threeDSServerTransactionID;
    }

    public String getAcsTransactionID() {
        return acsTransactionID;
    }

    public void setAcsTransactionID(String acsTransactionID) {
        this.acsTransactionID = acsTransactionID;
    }

    public String getAcsSignedContent() {
        return acsSignedContent;
    }

    public void setAcsSignedContent(String acsSignedContent) {
        this.acsSignedContent = acsSignedContent;
    }

    public String getThreeDSRequestorAppURL() {
        return threeDSRequestorAppURL;
    }

    public void setThreeDSRequestorAppURL(String threeDSRequestorAppURL) {
        this.threeDSRequestorAppURL = threeDSRequestorAppURL;
    }

    public String getThreeDSServerAuthResponse() {
        return threeDSServerAuthResponse;
    }

    public void setThreeDSServerAuthResponse(String threeDSServerAuthResponse) {
        this.threeDSServerAuthResponse = threeDSServerAuthResponse;
    }
}
