package com.nsoftware.ipworks3ds.sdk;

/**
 * What Transaction.getAuthenticationRequestParameters hands the host for its authentication
 * request, which the host passes on to its 3DS server.
 */
public interface AuthenticationRequestParameters {
    /** The device data, sealed for the directory server's key (a JWE). */
    String getDeviceData();

    String getSDKTransactionID();

    String getSDKAppID();

    String getSDKReferenceNumber();

    /** The SDK's ephemeral public key for this transaction (a JWK). */
    String getSDKEphemeralPublicKey();

    String getMessageVersion();
}
