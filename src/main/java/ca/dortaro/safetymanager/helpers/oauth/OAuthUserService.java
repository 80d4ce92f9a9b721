/*
 * Supplies the OAuth user-code service with the intents it opens when authorization ends.
 */
package ca.dortaro.safetymanager.helpers.oauth;

import android.content.Intent;

import ca.dortaro.safetymanager.ui.oauth.AuthorizationResponseActivity;

import com.norrador.oauthclient.OAuthUserCodeService;

public class OAuthUserService extends OAuthUserCodeService
{
    @Override
    public Intent getSuccessIntent() {
        return new Intent(this, AuthorizationResponseActivity.class);
    }

    @Override
    public Intent getFailureIntent() {
        // Failure opens the same response activity as success.
        return new Intent(this, AuthorizationResponseActivity.class);
    }
}
