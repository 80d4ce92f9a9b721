/*
 * Persists OAuth credentials as one JSON string under a single key in a private SharedPreferences
 * file, using Jackson. getCredentials reads the JSON back into the private settable
 * StoredCredentials, so whatever property names setCredentials writes must match its setters.
 * Missing or unparseable data both come back as null. Each setCredentials call overwrites the
 * previous value, and clearCredentials deletes the key.
 */
package com.norrador.oauthclient;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Date;

/**
 * This class implements {@link OAuthCredentialsStore} and stores the credentials as JSON in SharedPreferences
 */
public class DefaultOAuthCredentialsStore implements OAuthCredentialsStore {
    /**
     * Both the file name and the key are prefixed with the class's canonical name, so they don't
     * clash with other preferences in the app.
     */
    private static final String CREDENTIALS_STORE = DefaultOAuthCredentialsStore.class.getCanonicalName()+".CREDENTIALS_STORE";
    private static final String OAUTH_CREDENTIALS = DefaultOAuthCredentialsStore.class.getCanonicalName() + ".OAUTH_CREDENTIALS";

    private Context storageContext;

    public DefaultOAuthCredentialsStore(Context ctx) {
        if (ctx == null) {
            throw new IllegalArgumentException("ctx can't be null");
        }
        this.storageContext = ctx;
    }

    private SharedPreferences getStore() {
        return storageContext.getSharedPreferences(CREDENTIALS_STORE,Context.MODE_PRIVATE);
    }

    @Override
    public OAuthCredentials getCredentials() {
        // A null default means nothing has been stored yet.
        String credentialsJSON = getStore().getString(OAUTH_CREDENTIALS,null);
        if (credentialsJSON != null) {
            try {
                ObjectMapper mapper = new ObjectMapper();
                return mapper.readValue(credentialsJSON,StoredCredentials.class);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }

    }

    @Override
    public void setCredentials(OAuthCredentials newCredentials) throws Exception {
        SharedPreferences.Editor editor = getStore().edit();
        ObjectMapper mapper = new ObjectMapper();

        // Jackson serializes the getters of the passed object, such as accessToken, refreshToken,
        // idToken and expiry. By default the Date is written as epoch milliseconds.
        editor.putString(OAUTH_CREDENTIALS,mapper.writeValueAsString(newCredentials));
        // commit writes synchronously, so a following getCredentials sees the new value.
        editor.commit();
    }

    @Override
    public void clearCredentials() {
        SharedPreferences prefs = getStore();
        // Only edits when the key exists, so clearing an empty store writes nothing.
        if (prefs.contains(OAUTH_CREDENTIALS)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(OAUTH_CREDENTIALS);
            editor.commit();
        }
    }

    /**
     * Jackson deserialization target: it needs the public no-argument constructor, and its setter
     * names must match the JSON keys.
     */
    private static class StoredCredentials implements OAuthCredentials{
        private Date expiry;
        private String refreshToken;
        private String accessToken;
        private String idToken;

        //NOTE: We need this (empty) constructor to make Jackson work.
        public StoredCredentials() {

        }

        public void setExpiry(Date date) {
            this.expiry = date;
        }

        public void setRefreshToken(String token) {
            this.refreshToken = token;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setIdToken(String token) {
            this.idToken = token;
        }

        @Override
        public Date getExpiry() {
            return expiry;
        }

        @Override
        public String getRefreshToken() {
            return refreshToken;
        }

        @Override
        public String getAccessToken() {
            return accessToken;
        }

        @Override
        public String getIdToken() {
            return idToken;
        }
    }
}
