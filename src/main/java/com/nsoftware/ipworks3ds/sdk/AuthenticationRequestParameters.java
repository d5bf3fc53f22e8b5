package com.nsoftware.ipworks3ds.sdk;

/**
 * What Transaction.getAuthenticationRequestParameters hands the host for its authentication
 * request. No caller reads a member yet.
 */
public interface AuthenticationRequestParameters {
}
