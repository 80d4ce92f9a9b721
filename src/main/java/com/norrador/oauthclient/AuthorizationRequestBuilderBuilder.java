/*
 * Creates an AppAuth authorization request builder for the authorization-code flow. Endpoints,
 * client ID, redirect URI, prompt and scopes come from the OAuthParams, and the 32 PKCE bytes
 * become the code verifier. The constructor validates its inputs, and each build call returns a
 * new, independent builder.
 */
package com.norrador.oauthclient;

import android.util.Base64;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ResponseTypeValues;

/**
 * This class is responsible for creating the {@link net.openid.appauth.AuthorizationRequest.Builder}.
 * It uses an {@link OAuthParams} instance and the PKCE bytes to fill in the blanks.
 */
public class AuthorizationRequestBuilderBuilder {
    private OAuthParams authParams;
    private byte[] pkceBytes;

    public AuthorizationRequestBuilderBuilder(OAuthParams authParams,byte[] pkceBytes) {
        if (authParams == null || pkceBytes == null) {
            throw new IllegalArgumentException("authParams and pkceBytes can't be null");
        }
        // Exactly 32 bytes encode to a 43-character unpadded verifier, the shortest length PKCE
        // allows.
        if (pkceBytes.length != 32) {
            throw new IllegalArgumentException("PKCE array needs to be 32 bytes");
        }
        this.pkceBytes = pkceBytes;
        this.authParams = authParams;
    }

    public AuthorizationRequest.Builder build () {
        return new AuthorizationRequest.Builder(new AuthorizationServiceConfiguration(authParams.getAuthorizationURI(),authParams.getTokenURI()),authParams.getClientID(),
                ResponseTypeValues.CODE,authParams.getRedirectURI())
                .setCodeVerifier(Base64.encodeToString(pkceBytes,Base64.URL_SAFE|Base64.NO_PADDING|Base64.NO_WRAP))
                .setPrompt(authParams.getPrompt())
                .setScopes(authParams.getScopes());
    }

    public AuthorizationRequestBuilderBuilder setPKCE(byte[] bytes) {
        return this;
    }
}
