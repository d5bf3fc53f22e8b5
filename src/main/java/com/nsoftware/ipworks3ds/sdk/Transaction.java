package com.nsoftware.ipworks3ds.sdk;

import android.app.Activity;
import android.app.ProgressDialog;

import com.nsoftware.ipworks3ds.sdk.exception.InvalidInputException;
import com.nsoftware.ipworks3ds.sdk.exception.SDKRuntimeException;

/**
 * One 3-D Secure transaction, made by ThreeDS2Service.createTransaction.
 */
public interface Transaction {
    AuthenticationRequestParameters getAuthenticationRequestParameters() throws SDKRuntimeException;

    void doChallenge(Activity activity, ChallengeParameters challengeParameters, ChallengeStatusReceiver challengeStatusReceiver, int timeOut) throws InvalidInputException, SDKRuntimeException;

    ProgressDialog getProgressView(Activity activity) throws InvalidInputException;

    void close();
}
