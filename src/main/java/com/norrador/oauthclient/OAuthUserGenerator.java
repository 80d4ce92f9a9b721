package com.norrador.oauthclient;

/**
 * Maps a set of credentials to the user they belong to.
 */
public interface OAuthUserGenerator {
    OAuthUser getUser(OAuthCredentials credentials);
}
