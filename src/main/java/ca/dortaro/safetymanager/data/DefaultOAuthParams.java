/*
 * Supplies the OAuth client with its endpoints and fixed client settings. Each service endpoint
 * comes from getSignInURI, which reads the base address from preferences on every call, so a
 * changed setting takes effect on the next request. The redirect address is built from a string
 * resource of the app singleton.
 */
package ca.dortaro.safetymanager.data;

import android.net.Uri;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SAFETYmanagerApp;
import ca.dortaro.safetymanager.helpers.ConfigHelper;
import ca.dortaro.safetymanager.helpers.DataSource;

import com.norrador.oauthclient.OAuthParams;

/**
 * The app's OAuth client settings. The sign-in service is at the sign-in address setting, which
 * defaults to the server address; the redirect comes back through the scheme the manifest gives
 * OAuthRedirectUriReceiverActivity.
 */
public class DefaultOAuthParams implements OAuthParams {

    /**
     * Base and path are joined by plain concatenation with no separator handling, so a base ending
     * in "/" yields "//oauth/token".
     */
    private static Uri getSignInURI(String path) {
        return Uri.parse(ConfigHelper.getStringPreference(R.string.pref_signin_address, DataSource.ROOT_URL) + path);
    }

    @Override
    public Uri getAuthorizationURI() {
        return getSignInURI("/oauth/authorize");
    }

    @Override
    public Uri getTokenURI() {
        return getSignInURI("/oauth/token");
    }

    @Override
    public Uri getLogoutURI() {
        return getSignInURI("/oauth/logout");
    }

    @Override
    public Uri getRevocationURI() {
        return getSignInURI("/oauth/revoke");
    }

    @Override
    public Uri getRedirectURI() {
        // Needs the app's onCreate to have run, since getInstance is null before that; a scheme of
        // "x" gives x:/oauth2redirect.
        return Uri.parse(SAFETYmanagerApp.getInstance().getString(R.string.oauth_redirect_scheme) + ":/oauth2redirect");
    }

    @Override
    public String[] getScopes() {
        // A new array is built on each call, so a caller that changes it affects no later call.
        return new String[]{"api", "offline_access"};
    }

    @Override
    public String getClientID() {
        return "safetymanager.android";
    }

    @Override
    public String getClientSecret() {
        return "safetymanager-android-secret";
    }

    @Override
    public String getPrompt() {
        return "login";
    }
}
