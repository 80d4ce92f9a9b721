package ca.dortaro.safetymanager.ui.oauth;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.helpers.oauth.CredentialsStore;
import ca.dortaro.safetymanager.helpers.oauth.OAuthUserService;
import ca.dortaro.safetymanager.ui.LoggingOutActivity;

import com.norrador.oauthclient.OAuthCredentials;
import com.norrador.oauthclient.OAuthCredentialsStore;
import com.norrador.oauthclient.OAuthUserCodeService;

/**
 * The {@link AuthorizationResponseActivity} receives the authorization response
 * and passes that information to the {@link OAuthUserService}. The
 * {@link OAuthUserService} then takes that response and uses it to request
 * {@link OAuthCredentials}.
 */
public class AuthorizationResponseActivity extends AppCompatActivity {

    //region - Private Members

    // Connection to the OAuthUserService
    private ServiceConnection currentConnection;
    //endregion

    //region - Protected Methods

    /**
     * Shuts down this activity and re-starts the login process
     */
    protected void retryAuthorization() {
        // Retry uses its own connection, separate from currentConnection, so it can unbind without
        // touching the token request's binding.
        ServiceConnection accessor = new ServiceConnection() {
            @Override public void onServiceConnected(ComponentName name, IBinder service) {
                ((OAuthUserCodeService.BinderInterface)service).RestartRequest(getIntent(), AuthorizationResponseActivity.this);

                // This connection is used once: it unbinds itself as soon as the restart request
                // is handed off, then closes this activity.
                AuthorizationResponseActivity.this.unbindService(this);
                finish();
            }
            @Override public void onServiceDisconnected(ComponentName name) { }
        };

        Intent bindIntent = new Intent(this, OAuthUserService.class);
        bindService(bindIntent, accessor, BIND_AUTO_CREATE);
    }
    //endregion

    //region - Private Methods

    /**
     * Resets the current login process and signs out
     */
    private void resetLogin() {
        Intent resetIntent = new Intent(this, LoggingOutActivity.class);
        startActivity(resetIntent);
        finish();
    }

    /**
     * Presents an error dialog to the user, asking if they wish to retry
     * the authorization
     */
    private void showLoginError() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.messageErrorLoggingIn)
                .setNegativeButton(R.string.noPrompt, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        resetLogin();
                    }
                })
                .setPositiveButton(R.string.yesPrompt, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        retryAuthorization();
                    }
                })
                .show();
    }

    /**
     * Process the {@link OAuthCredentials} credentials
     *
     * @param credentials Instance of {@link OAuthCredentials}
     */
    protected void onCredentialsProvided(OAuthCredentials credentials) {
        // Null credentials mean the token request produced nothing. The user can retry (Yes) or
        // sign out (No).
        if (credentials == null) {
            showLoginError();
            return;
        }

        try {
            OAuthCredentialsStore creds = CredentialsStore.createDefaultStore();
            creds.setCredentials(credentials);

            // The activity closes only after the credentials were stored. If storing fails, the
            // dialog keeps it open until dismissed, which then resets the login.
            finish();
        } catch (Exception e) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.messageErrorSavingCredentials)
                    .setNeutralButton(R.string.actionDismiss, new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            resetLogin();
                        }
                    })
                    .show();
        }
    }
    //endregion

    //region - Lifecycle Methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check if we have an intent to utilize
        if (getIntent() == null) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.messageLoginFailed)
                    .setNeutralButton(R.string.actionDismiss, new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            resetLogin();
                        }
                    })
                    .show();
            // Without an intent there is no response to exchange, so the service is never bound.
            return;
        }

        OAuthUserCodeService.Listener credentialListener = new OAuthUserCodeService.Listener() {
            @Override
            public void OnProvided(OAuthCredentials creds) {
                // Unbind before handling the result, because onCredentialsProvided may finish the
                // activity or show dialogs. currentConnection is cleared once unbound, including in
                // onDestroy, so a result arriving after the activity is destroyed is ignored.
                if (currentConnection == null) {
                    return;
                }
                AuthorizationResponseActivity.this.unbindService(currentConnection);
                currentConnection = null;
                AuthorizationResponseActivity.this.onCredentialsProvided(creds);
            }
        };

        currentConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ((OAuthUserCodeService.BinderInterface) service).RequestAccessToken(getIntent(), AuthorizationResponseActivity.this, credentialListener);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        Intent bindIntent = new Intent(this, OAuthUserService.class);
        // Binding is asynchronous. The success layout below is shown while the token request is
        // still running.
        bindService(bindIntent, currentConnection, BIND_AUTO_CREATE);

        // we will display a success screen to the user
        setContentView(R.layout.activity_login_success);
    }

    @Override
    protected void onDestroy() {
        if (currentConnection != null) {
            unbindService(currentConnection);
            currentConnection = null;
        }
        super.onDestroy();
    }
    //endregion
}
