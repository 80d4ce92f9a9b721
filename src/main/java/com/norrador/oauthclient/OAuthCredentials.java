/*
 * Read access to an OAuth session's access, ID and refresh tokens and its access-token expiry.
 */
package com.norrador.oauthclient;

import java.util.Date;

public interface OAuthCredentials {
    String getAccessToken();
    String getIdToken();
    String getRefreshToken();
    Date getExpiry();
}
