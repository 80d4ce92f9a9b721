package ca.dortaro.safetymanager.ui;

import android.content.Intent;

import ca.dortaro.safetymanager.data.DefaultOAuthParams;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.oauth.CredentialsStore;
import ca.dortaro.safetymanager.helpers.oauth.OAuthUserService;
import ca.dortaro.safetymanager.ui.mainmenu.MainMenuActivity;

import com.norrador.oauthclient.OAuthClient;
import com.norrador.oauthclient.OAuthCredentials;
import com.norrador.oauthclient.OAuthUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * The start of the app. Without a signed-in user it starts the sign-in in the browser;
 * AuthorizationResponseActivity stores the credentials and closes, which resumes this activity.
 * With a user it starts the sync and opens the main menu once the sync has loaded the critical
 * data (module access, users, company), or has ended.
 */
public class LoginActivity extends SAFETYmanagerActivity implements Observer {

    private DataSource observed = null;

    @Override
    protected void onResume() {
        super.onResume();

        if (DataSource.getCurrentUser() != null) {
            // The data source is first made here, with the user, so it opens the user's company store
            observed = DataSource.getInstance();
            observed.addObserver(this);
            DataSource.StartSync();
            return;
        }

        // A new client each time, so a sign-in that failed or was reset can start again
        new OAuthClient.Builder()
                .setContext(this)
                .setParams(new DefaultOAuthParams())
                .setPKCE(OAuthUtils.GeneratePKCE())
                .setServiceClass(OAuthUserService.class)
                .setCredentialStore(CredentialsStore.createDefaultStore())
                .create()
                .Authorize(new OAuthClient.Listener() {
                    @Override
                    public void OnCompletion(OAuthClient client, OAuthCredentials credentials) { }

                    @Override
                    public void OnPending(OAuthClient client) { }
                });
    }

    @Override
    public void update(Observable o, Object arg) {
        if (isFinishing() || !(arg instanceof DataSource.DataSourceEvent)) {
            return;
        }
        DataSource.DataSourceEvent.EventType type = ((DataSource.DataSourceEvent) arg).getType();
        if (type == DataSource.DataSourceEvent.EventType.CRITICAL_DATA_LOADED || type == DataSource.DataSourceEvent.EventType.SYNC_DONE) {
            startActivity(new Intent(this, MainMenuActivity.class));
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (observed != null) {
            observed.deleteObserver(this);
        }
    }
}
