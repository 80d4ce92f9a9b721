/*
 * Runs an OAuth login on Android using AppAuth. The Builder gathers a context source, endpoint
 * parameters, PKCE bytes, an optional credential store and a service class, then hands out one
 * configured client. The client keeps an AuthState in memory, and rebuilds it from stored tokens
 * when the store has some. Authorize refreshes tokens through that state when it is authorized;
 * otherwise it binds the service class to start a browser login and reports pending. Unauthorize
 * opens the logout page, revokes the tokens on a background thread and clears both the memory and
 * the store.
 */
package com.norrador.oauthclient;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import androidx.arch.core.util.Function;
import androidx.browser.customtabs.CustomTabsIntent;

import com.norrador.oauthclient.helpers.DefaultCredentials;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientSecretBasic;
import net.openid.appauth.GrantTypeValues;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

public interface OAuthClient {
    /**
     * Each path through Authorize ends in one of these calls. OnCompletion carries credentials, or
     * null when nothing can be restored. OnPending means an interactive login was started or is
     * still awaited.
     */
    interface Listener {
        void OnCompletion(OAuthClient client, OAuthCredentials credentials);
        void OnPending(OAuthClient client);
    }

    OAuthCredentials getCurrentCredentials();
    void Authorize(Listener completion);
    void Unauthorize();

    /**
     * All setters write into one DefaultOAuthClient. create returns that instance and puts a new
     * one in its place, so the builder can be reused and later setters never reach a client
     * already handed out.
     */
    final class Builder {
        protected Builder.DefaultOAuthClient client;

        protected void clearClient() {
            client = new Builder.DefaultOAuthClient();
        }

        public Builder() {
            clearClient();
        }

        /**
         * The function is called on every context use, with null as its input, so a caller can
         * supply the current context instead of a fixed one.
         */
        public OAuthClient.Builder setContextProvider(Function<Void, Context> provider) {
            client.clientContext = provider;
            return this;
        }

        /**
         * Wraps a fixed context in a function that always returns it; the client holds on to this
         * context for as long as it lives.
         */
        public OAuthClient.Builder setContext(Context context) {
            client.clientContext = new Function<Void, Context>() {
                @Override
                public Context apply(Void input) {
                    return context;
                }
            };
            return this;
        }

        public OAuthClient.Builder setParams(OAuthParams params) {
            client.authParams = params;
            return this;
        }

        /**
         * These bytes go to the authorization request builder here and to the service for the
         * browser login; OAuthUtils.GeneratePKCE makes 32 random ones.
         */
        public OAuthClient.Builder setPKCE(byte[] pkce) {
            client.pkceBytes = pkce;
            return this;
        }

        public OAuthClient.Builder setCredentialStore(OAuthCredentialsStore store) {
            client.credentialsStore = store;
            return this;
        }

        public OAuthClient.Builder setServiceClass(Class<? extends OAuthUserCodeService> service) {
            client.serviceClass = service;
            return this;
        }

        /**
         * Context, params and service class are required; PKCE bytes and the store are optional.
         * When the store already holds credentials, the client starts with an AuthState built from
         * them, so Authorize can refresh the tokens without a login.
         */
        public OAuthClient create() throws IllegalStateException {
            if (client.clientContext == null || client.authParams == null || client.serviceClass == null)
                throw new IllegalStateException("Required parameters missing");

            // Initializes authState in case of existing credentials
            client.authState = null;
            if (client.credentialsStore != null) {
                OAuthCredentials creds = client.credentialsStore.getCredentials();
                if (creds != null) {
                    client.authState = client.createFromCredentials(creds);
                }
            }

            // The built client is swapped out before it is returned, so the next setter calls go
            // to a fresh instance.
            Builder.DefaultOAuthClient temp = client;
            clearClient();
            return temp;
        }

        private class DefaultOAuthClient implements OAuthClient {
            private Function<Void, Context> clientContext;
            private OAuthParams authParams;
            private byte[] pkceBytes;
            private OAuthCredentialsStore credentialsStore;
            private Class<? extends OAuthUserCodeService> serviceClass;
            private AuthState authState;

            /**
             * Set when a browser login is launched. While it is set and the store is empty,
             * Authorize answers OnPending instead of starting another login.
             */
            private boolean isAuthorizationPending = false;

            /**
             * Keeps a reference to the latest binding; the connection unbinds itself once the
             * service is connected.
             */
            private ServiceConnection currentConnection;

            protected android.content.Context getContext() {
                return clientContext.apply(null);
            }

            /**
             * Restores a session in AuthState by applying a built authorization response and then
             * a token response that carries the stored access, ID and refresh tokens. The
             * authorization code value is only needed to build the TokenRequest, and this method
             * sends nothing. With null credentials the result holds only the endpoint
             * configuration and is not authorized.
             */
            private AuthState createFromCredentials(OAuthCredentials credentials) {
                AuthorizationServiceConfiguration config = new AuthorizationServiceConfiguration(authParams.getAuthorizationURI(), authParams.getTokenURI());

                AuthState result = new AuthState(config);

                if (credentials != null) {
                    // Builds an authorization response with 'fake' data.
                    // And tries to update the authState with an invalid but existant authorization_code key.

                    AuthorizationRequest authReq = new AuthorizationRequestBuilderBuilder(authParams, pkceBytes).build().build();
                    AuthorizationResponse resp = new AuthorizationResponse.Builder(authReq).build();
                    result.update(resp, null);

                    TokenRequest tokenReq = new TokenRequest.Builder(config, authParams.getClientID())
                            .setGrantType(GrantTypeValues.AUTHORIZATION_CODE)
                            .setAuthorizationCode("placeholder")
                            .setRedirectUri(authParams.getRedirectURI()).build();

                    TokenResponse.Builder tokenResp = new TokenResponse.Builder(tokenReq)
                            .setAccessToken(credentials.getAccessToken())
                            .setIdToken(credentials.getIdToken())
                            .setRefreshToken(credentials.getRefreshToken());

                    if (credentials.getExpiry() != null)
                        tokenResp.setAccessTokenExpirationTime(credentials.getExpiry().getTime());

                    result.update(tokenResp.build(), null);
                }

                return result;
            }

            @Override
            public OAuthCredentials getCurrentCredentials() {
                // Returns null when no session is held in memory.
                return authState == null ? null : new DefaultCredentials(authState);
            }

            /**
             * Binds the service with BIND_AUTO_CREATE. Once it is connected, the client asks the
             * service to start the browser authorization and unbinds at once; the service itself
             * ignores repeat starts.
             */
            private void startAuthRequest() {
                final Context cntext = getContext();

                currentConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                        // The cast relies on the bound service returning its BinderInterface from
                        // onBind, as OAuthUserCodeService does. It works only for a binding in the
                        // same process.
                        OAuthUserCodeService.BinderInterface bi = (OAuthUserCodeService.BinderInterface) iBinder;
                        bi.RequestAuthorization(authParams, pkceBytes, getContext());
                        cntext.unbindService(this);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                    }
                };

                Intent bIntent = new Intent(getContext(), serviceClass);
                cntext.bindService(bIntent, currentConnection, Context.BIND_AUTO_CREATE);
            }

            /**
             * Saves to the store only when the access token changed, including a change to or from
             * null. For example, "a" to "b" is saved, while "a" to "a" and null to null are not. A
             * store failure is only logged, and the listener still gets the current credentials.
             */
            private void accessTokenRefreshed(String originalToken, Listener completion) {
                if (
                    (authState.getAccessToken() != null && originalToken != null && !originalToken.contentEquals(authState.getAccessToken())) ||
                    (authState.getAccessToken() == null && originalToken != null) ||
                    (authState.getAccessToken() != null && originalToken == null)
                ) {
                    // Saves the new token to the internal store if the value changed
                    if (credentialsStore != null) {
                        try {
                            credentialsStore.setCredentials(getCurrentCredentials());
                        }
                        catch (Exception exc) {
                            Log.d("CredentialStore", "Error saving credentials to internal store", exc);
                        }
                    }
                }
                if (completion != null)
                    completion.OnCompletion(this, getCurrentCredentials());
            }

            @Override
            public void Authorize(final Listener completion) {
                // Without a state in memory or a store to rebuild one from, there is nothing to
                // refresh.
                if (authState == null && credentialsStore == null) {
                    completion.OnCompletion(this, null);
                    return;
                }

                if (authState == null) {
                    // Creates a local auth state
                    OAuthCredentials creds = credentialsStore.getCredentials();
                    // A login already in flight whose result has not yet reached the store is not
                    // started a second time.
                    if (creds == null && isAuthorizationPending) {
                        completion.OnPending(this);
                        return;
                    }
                    // Null credentials give an unauthorized state here, which leads to the browser
                    // login below.
                    authState = createFromCredentials(creds);
                }

                if (!authState.isAuthorized()) {
                    // Dropping the state makes the next Authorize read the store again, rather
                    // than reuse this unauthorized state.
                    authState = null;
                    isAuthorizationPending = true;
                    completion.OnPending(this);
                    startAuthRequest();
                    return;
                }

                // The client secret is sent with HTTP Basic authentication on any refresh request.
                ClientSecretBasic client = new ClientSecretBasic(authParams.getClientSecret());
                // Captured before the refresh so that accessTokenRefreshed can tell whether a new
                // token arrived.
                final String originalToken = authState.getAccessToken();

                // Tokens are refreshed only when needed. A refresh that the server refuses starts a
                // new interactive authorization; otherwise completion gets whatever credentials the state holds
                // afterwards.
                final AuthorizationService authService = new AuthorizationService(getContext());
                authState.performActionWithFreshTokens(authService, client, new AuthState.AuthStateAction() {
                    @Override
                    public void execute(String accessToken, String idToken, AuthorizationException ex) {
                        // The AuthorizationService is disposed inside the callback, because the
                        // action may still be using it until this point.
                        authService.dispose();
                        // Only a token error from the server restarts the login. Network and other
                        // errors fall through and report the credentials unchanged.
                        if (ex != null && ex.type == AuthorizationException.TYPE_OAUTH_TOKEN_ERROR) {
                            authState = null;
                            isAuthorizationPending = true;
                            // Clearing the store, together with the pending flag, makes the next
                            // Authorize answer OnPending instead of rebuilding the rejected
                            // tokens.
                            if (credentialsStore != null)
                                credentialsStore.clearCredentials();
                            if (completion != null)
                                completion.OnPending(DefaultOAuthClient.this);
                            startAuthRequest();
                            return;
                        }
                        accessTokenRefreshed(originalToken, completion);
                    }
                });
            }

            /**
             * Does nothing without credentials. Otherwise it opens the logout page with the ID
             * token as a hint, starts revoking both tokens, and drops the in-memory and stored
             * state.
             */
            @Override
            public void Unauthorize() {
                if(getCurrentCredentials() == null){
                    return;
                }

                AuthorizationService svc = new AuthorizationService(getContext());
                // Only the scheme, authority and path of the configured logout URI are kept, so
                // any query it had is dropped before id_token_hint is appended.
                Uri endSessionUri = new Uri
                    .Builder()
                    .scheme(authParams.getLogoutURI().getScheme())
                    .encodedAuthority(authParams.getLogoutURI().getEncodedAuthority())
                    .path(authParams.getLogoutURI().getPath())
                    .appendQueryParameter("id_token_hint", getCurrentCredentials().getIdToken())
                    .build();

                CustomTabsIntent customTabsIntent = svc.getCustomTabManager().createTabBuilder(endSessionUri).build();
                customTabsIntent.launchUrl(getContext(), endSessionUri);
                svc.dispose();

                // Read while authState is still set; after the reset below, getCurrentCredentials
                // returns null.
                final String revokedAccessToken = getCurrentCredentials().getAccessToken();
                final String revokedRefreshToken = getCurrentCredentials().getRefreshToken();

                // Network calls must not run on the main thread on Android, so revocation runs on
                // its own thread.
                Thread tokenRevokationThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Revoking access token
                            URL revocationURL = new URL(authParams.getRevocationURI().toString());
                            // Each token goes in its own form-encoded POST, with the client ID and
                            // secret in the body.
                            HttpURLConnection conn = (HttpURLConnection) revocationURL.openConnection();
                            conn.setRequestMethod("POST");
                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            conn.setDoOutput(true);

                            OutputStream os = conn.getOutputStream();
                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));

                            writer.write(
                                "token=" + URLEncoder.encode(revokedAccessToken, "utf-8") +
                                "&client_id=" + authParams.getClientID() +
                                "&client_secret=" + URLEncoder.encode(authParams.getClientSecret(), "utf-8")
                            );
                            writer.close();
                            os.close();
                            // The request is sent only when its response is asked for
                            conn.getResponseCode();
                            // The response code is read only to send the request; its value is
                            // ignored.
                            conn.disconnect();

                            // Revoking refresh token
                            revocationURL = new URL(authParams.getRevocationURI().toString());
                            conn = (HttpURLConnection) revocationURL.openConnection();
                            conn.setRequestMethod("POST");
                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            conn.setDoOutput(true);

                            os = conn.getOutputStream();
                            writer = new BufferedWriter(new OutputStreamWriter(os));

                            writer.write(
                                "token=" + URLEncoder.encode(revokedRefreshToken, "utf-8") +
                                "&client_id=" + authParams.getClientID() +
                                "&client_secret=" + URLEncoder.encode(authParams.getClientSecret(), "utf-8")
                            );

                            writer.close();
                            os.close();
                            conn.getResponseCode();
                            conn.disconnect();

                        } catch (Exception exc) {
                            // Failures are only logged, without the exception, and never reach the
                            // caller.
                            Log.i("OAuthClient", "Error while revoking");
                        }
                    }
                });
                tokenRevokationThread.start();

                // The revocation thread uses the tokens captured above, so the state is cleared
                // without waiting for it.
                authState = null;
                // Reset so that a later Authorize does not answer OnPending for a login started
                // before sign-out.
                isAuthorizationPending = false;
                if (credentialsStore != null)
                    credentialsStore.clearCredentials();
            }
        }
    }
}
