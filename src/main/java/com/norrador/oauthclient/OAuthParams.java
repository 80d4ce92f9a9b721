/*
 * Endpoints, redirect URI, scopes and client identity that configure authorization, token refresh,
 * logout and token revocation.
 */
package com.norrador.oauthclient;

import android.net.Uri;

public interface OAuthParams {
    Uri getAuthorizationURI();
    Uri getTokenURI();
    Uri getLogoutURI();
    Uri getRevocationURI();
    Uri getRedirectURI();
    String[] getScopes();
    String getClientID();
    String getClientSecret();
    String getPrompt();
}
