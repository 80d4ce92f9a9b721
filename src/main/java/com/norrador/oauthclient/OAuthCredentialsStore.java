/*
 * Persistence for credentials; a save that throws is logged and ignored by the client.
 */
package com.norrador.oauthclient;

public interface OAuthCredentialsStore {
    OAuthCredentials getCredentials();
    void setCredentials(OAuthCredentials credentials) throws Exception;
    void clearCredentials();
}
