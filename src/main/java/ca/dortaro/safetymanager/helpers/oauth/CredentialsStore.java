package ca.dortaro.safetymanager.helpers.oauth;

import ca.dortaro.safetymanager.SAFETYmanagerApp;

import com.norrador.oauthclient.DefaultOAuthCredentialsStore;
import com.norrador.oauthclient.OAuthCredentialsStore;

public abstract class CredentialsStore {

    /**
     * Creates a default Credentials Store that can be used to persist OAuth credentials
     * @return a new instance of OAuthCredentialsStore
     */
    public static OAuthCredentialsStore createDefaultStore() {
        return new DefaultOAuthCredentialsStore(SAFETYmanagerApp.getInstance());
    }
}
