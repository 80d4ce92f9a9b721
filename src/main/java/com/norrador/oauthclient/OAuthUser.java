package com.norrador.oauthclient;

/**
 * Minimal user profile with a numeric id, a username and a company id.
 */
public interface OAuthUser {
    int getId();
    String getUsername();
    int getCompanyId();
}
