/*
 * Adapts an AppAuth AuthState to OAuthCredentials, reading each token and the expiry from the
 * wrapped state on every call instead of storing copies.
 */
package com.norrador.oauthclient.helpers;

import com.norrador.oauthclient.OAuthCredentials;

import java.util.Date;

import net.openid.appauth.AuthState;

/**
 * Default implementation for {@link OAuthCredentials}
 */
public class DefaultCredentials implements OAuthCredentials {

    private final AuthState authState;

    @Override
    public Date getExpiry() {
        // The expiry is a nullable Long. The check stops a missing value being unboxed into a
        // NullPointerException, so the caller gets null.
        if (authState.getAccessTokenExpirationTime() == null) {
            return null;
        }

        return new Date(authState.getAccessTokenExpirationTime());

    }

    @Override
    public String getRefreshToken() {
        return authState.getRefreshToken();
    }

    @Override
    public String getAccessToken() {
        return authState.getAccessToken();
    }

    @Override
    public String getIdToken() {
        return authState.getIdToken();
    }

    public DefaultCredentials(AuthState state) {
        // Rejecting null here means every getter can dereference authState without a check of its
        // own.
        if(state == null) {
            throw new IllegalArgumentException("state can't be null");
        }
        this.authState = state;
    }
}
