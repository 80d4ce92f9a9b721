/*
 * Bound Android service that runs the browser step of an OAuth authorization-code flow with
 * AppAuth and then exchanges the code for tokens. A client binds and calls RequestAuthorization.
 * The browser result then arrives in the subclass's success or failure intent. That intent also
 * carries the params bundle and PKCE bytes, so RequestAccessToken can rebuild the same request and
 * run the token exchange. A hasStarted flag allows only the first authorization to start, until
 * RestartRequest clears it.
 */
package com.norrador.oauthclient;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.norrador.oauthclient.helpers.OAuthParamsHelper;

import java.util.Date;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientSecretBasic;
import net.openid.appauth.TokenResponse;

public abstract class OAuthUserCodeService extends Service {
    /**
     * Holds the authorization code and the error taken from a browser result; either may be null.
     */
    static class CodeGrant implements OAuthUserCodeGrant {
        private String authCode;
        private AuthorizationException authException;

        public CodeGrant(String code, AuthorizationException exc) {
            authCode = code;
            authException = exc;
        }

        @Override
        public Exception getException() {
            return authException;
        }

        @Override
        public String getCode() {
            return authCode;
        }
    }

    /**
     * A null intent yields a grant with no code and a generic OTHER authorization error. Otherwise
     * the code and the error are read from AppAuth's result extras.
     */
    public static OAuthUserCodeGrant getCodeGrant(Intent intent) {
        if (intent == null) {
            AuthorizationException exc = new AuthorizationException(
                AuthorizationException.AuthorizationRequestErrors.OTHER.type,
                AuthorizationException.AuthorizationRequestErrors.OTHER.code,
                AuthorizationException.AuthorizationRequestErrors.OTHER.error,
                "Internal error - no result provided",
                null, null);
            return new CodeGrant(null, exc);
        }

        AuthorizationResponse resp = AuthorizationResponse.fromIntent(intent);
        AuthorizationException exc = AuthorizationException.fromIntent(intent);

        String authCode = resp != null ? resp.authorizationCode : null;
        return new CodeGrant(authCode, exc);
    }

    /**
     * Handed straight to bound clients, which cast it and call its methods directly; this works
     * only within the same process.
     */
    private class ServiceBinder extends Binder implements BinderInterface {
        @Override
        public void RequestAuthorization(OAuthParams params, byte[] pkceBytes, Context context) {
            startRequest(params, pkceBytes, context);
        }

        @Override
        public void RestartRequest(Intent intent, Context context) throws IllegalArgumentException {
            if(intent == null)
                throw new IllegalArgumentException("fromIntent can't be null");

            // Clearing the guard lets startRequest launch again even though an earlier request
            // already ran.
            hasStarted = false;

            // The params and PKCE bytes were attached to the result intent by addParams when the
            // request started.
            Bundle paramBundle = intent.getBundleExtra(OAuthParamsExtraKey);
            byte[] pkceBytes = intent.getByteArrayExtra(PKCEExtraKey);

            OAuthParams params = OAuthParamsHelper.getParams(paramBundle);
            startRequest(params, pkceBytes, context);
        }

        @Override
        public void RequestAccessToken(Intent intent, Context context, Listener listener) throws IllegalArgumentException {
            if(intent == null)
                throw new IllegalArgumentException("fromIntent can't be null");

            Bundle paramBundle = intent.getBundleExtra(OAuthParamsExtraKey);
            byte[] pkceBytes = intent.getByteArrayExtra(PKCEExtraKey);
            OAuthUserCodeGrant grant = getCodeGrant(intent);
            getAccessToken(grant, OAuthParamsHelper.getParams(paramBundle), pkceBytes, context, listener);
        }
    }

    /**
     * Keys are prefixed with the class's canonical name so that they stay apart from the other
     * extras on the same intent.
     */
    private final String OAuthParamsExtraKey = OAuthUserCodeService.class.getCanonicalName() + ".OAuthParamsExtraKey";
    private final String PKCEExtraKey = OAuthUserCodeService.class.getCanonicalName() + ".PKCEExtraKey";

    /**
     * Belongs to one service instance; a newly created service starts with false.
     */
    private boolean hasStarted = false;
    private final ServiceBinder binder = new ServiceBinder();

    public interface Listener {
        void OnProvided(OAuthCredentials creds);
    }

    public interface BinderInterface {
        void RequestAuthorization(OAuthParams params, byte[] pkce, Context context);
        void RestartRequest(Intent intent, Context context);
        void RequestAccessToken(Intent intent, Context context, OAuthUserCodeService.Listener listener);
    }

    /**
     * Targets of the browser result. They are wrapped with PendingIntent.getActivity, so they must
     * name activities.
     */
    protected abstract Intent getSuccessIntent();
    protected abstract Intent getFailureIntent();

    /**
     * Called both when the login starts and when the code is exchanged, each time with the same
     * params and PKCE bytes. An override must build the same request in both cases.
     */
    protected AuthorizationRequest getAuthorizationRequest(OAuthParams params, byte[] pkceBytes) {
        return new AuthorizationRequestBuilderBuilder(params, pkceBytes)
                .build()
                .build();
    }

    /**
     * Reads every value live from the wrapped AuthState; the expiry is converted from epoch
     * milliseconds to a Date.
     */
    private class Credentials implements OAuthCredentials {
        private AuthState authState;

        @Override
        public Date getExpiry() {
            return authState.getAccessTokenExpirationTime() == null ? null : new Date(authState.getAccessTokenExpirationTime());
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

        Credentials(AuthState authState) {
            if (authState == null)
                throw new IllegalArgumentException("state can't be null");

            this.authState = authState;
        }
    }

    /**
     * Seeds a fresh AuthState with the rebuilt request and the received code, then calls the token
     * endpoint with HTTP Basic client authentication. The listener gets credentials wrapping that
     * state when a token response arrives, and null otherwise, including when the grant has
     * neither a code nor an AppAuth error.
     */
    private void getAccessToken(OAuthUserCodeGrant codeGrant, OAuthParams params, byte[] pkceBytes, Context context, final Listener listener)  {
        if (codeGrant == null || params == null) {
            if (listener != null)
                listener.OnProvided(null);
            return;
        }

        AuthorizationServiceConfiguration config = new AuthorizationServiceConfiguration(params.getAuthorizationURI(), params.getTokenURI());
        final AuthState thisState = new AuthState(config);
        AuthorizationRequest authReq = getAuthorizationRequest(params, pkceBytes);

        if (codeGrant.getCode() != null) {
            AuthorizationResponse fakeResp = new AuthorizationResponse.Builder(authReq)
                    .setAuthorizationCode(codeGrant.getCode())
                    .build();

            thisState.update(fakeResp, null);

            // A separate response object whose createTokenExchangeRequest supplies the code, the
            // redirect URI and the request's code verifier.
            AuthorizationResponse resp = new AuthorizationResponse.Builder(authReq)
                    .setAuthorizationCode(codeGrant.getCode())
                    .build();

            final AuthorizationService service = new AuthorizationService(context);
            ClientSecretBasic client = new ClientSecretBasic(params.getClientSecret());
            service.performTokenRequest(resp.createTokenExchangeRequest(), client, new AuthorizationService.TokenResponseCallback() {
                @Override
                public void onTokenRequestCompleted(TokenResponse tokenResponse, AuthorizationException e) {
                    service.dispose();
                    thisState.update(tokenResponse, e);

                    if (tokenResponse != null)
                        listener.OnProvided(new Credentials(thisState));
                    else
                        listener.OnProvided(null);
                }
            });
        }
        else if (codeGrant.getException() instanceof AuthorizationException) {
            // The browser error is recorded in the local state, and the listener gets null.
            thisState.update((AuthorizationResponse) null, (AuthorizationException) codeGrant.getException());
            listener.OnProvided(null);
        }
        else {
            listener.OnProvided(null);
        }
    }

    /**
     * Synchronized so that concurrent binder calls cannot both pass the hasStarted check.
     */
    private synchronized void  startRequest(OAuthParams params, byte[] pkceBytes, Context context) {
        // Start only once for multiple requests
        if(hasStarted)
            return;

        hasStarted = true;

        final int flags;
        // The mutable flag lets result extras be filled in when the PendingIntent is sent.
        // UPDATE_CURRENT replaces the extras of a matching existing PendingIntent with the new
        // params and PKCE bytes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        AuthorizationService authService = new AuthorizationService(context);
        authService.performAuthorizationRequest(
                getAuthorizationRequest(params, pkceBytes),
                PendingIntent.getActivity(this, 0, addParams(getSuccessIntent (), params, pkceBytes), flags),
                PendingIntent.getActivity(this, 0, addParams(getFailureIntent(), params, pkceBytes), flags)
        );

        authService.dispose();
    }

    /**
     * Lets the result intent carry everything RequestAccessToken needs to rebuild the request.
     */
    private Intent addParams(Intent intent, OAuthParams params, byte[] pkceBytes) {
        intent.putExtra(OAuthParamsExtraKey, OAuthParamsHelper.getBundle(params));
        intent.putExtra(PKCEExtraKey, pkceBytes);
        return intent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
