package com.norrador.oauthclient;

/**
 * Outcome of a browser authorization: the code, or the error when it failed.
 */
public interface OAuthUserCodeGrant {
    String getCode();
    Exception getException();
}
