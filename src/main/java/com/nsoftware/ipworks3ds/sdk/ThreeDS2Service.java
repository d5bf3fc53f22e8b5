package com.nsoftware.ipworks3ds.sdk;

import android.content.Context;

import com.nsoftware.ipworks3ds.sdk.customization.UiCustomization;
import com.nsoftware.ipworks3ds.sdk.exception.InvalidInputException;
import com.nsoftware.ipworks3ds.sdk.exception.SDKAlreadyInitializedException;
import com.nsoftware.ipworks3ds.sdk.exception.SDKNotInitializedException;
import com.nsoftware.ipworks3ds.sdk.exception.SDKRuntimeException;

import java.util.List;

/**
 * The SDK's entry point for a host: initialize once, create a transaction per payment, cleanup at
 * the end.
 */
public interface ThreeDS2Service {
    void initialize(Context context, ConfigParameters configParameters, String locale, UiCustomization uiCustomization, ClientEventListener clientEventListener, SecurityEventListener securityEventListener) throws InvalidInputException, SDKAlreadyInitializedException, SDKRuntimeException;

    Transaction createTransaction(String directoryServerId, String messageVersion) throws InvalidInputException, SDKNotInitializedException, SDKRuntimeException;

    void cleanup(Context context) throws SDKNotInitializedException;

    String getSDKVersion() throws SDKNotInitializedException, SDKRuntimeException;

    List<Warning> getWarnings();
}
