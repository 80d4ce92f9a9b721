/*
 * Converts OAuthParams to and from an Android Bundle using one static table of mappings. Each
 * entry pairs a bundle key with a read direction, which fills a DefaultOAuthParams field, and a
 * write direction, which reads an OAuthParams getter. getBundle and getParams walk the same list,
 * so a Bundle written by one can be read back by the other. Adding a field means adding a field to
 * DefaultOAuthParams and one entry to the list; neither conversion method needs to change.
 */
package com.norrador.oauthclient.helpers;

import android.net.Uri;
import android.os.Bundle;

import com.norrador.oauthclient.OAuthParams;

import java.util.LinkedList;
import java.util.List;

/**
 * Helper to convert a bundle to {@link OAuthParams}
 */
final public class OAuthParamsHelper {

    /**
     * The private constructor blocks instantiation; the helper is used only through its static
     * methods.
     */
    private OAuthParamsHelper() {
    }


    /**
     * Internal interface for mapping OAuthParams field to bundle
     */
    private interface FieldGetterSetter {

        /**
         * Read value from bundle into params
         *
         * @param inParams   Param to store the value
         * @param fromBundle The bundle to read from
         */
        void setValue(DefaultOAuthParams inParams, final Bundle fromBundle);

        /**
         * Write value from params into supplied bundle
         *
         * @param inBundle   The bundle to write to
         * @param fromParams The params to read from
         */
        void setValue(Bundle inBundle, OAuthParams fromParams);

        /**
         * @return The key that is used for both reading and writing to bundle
         */
        String getBundleKey();
    }


    /**
     * The default list of mappings
     */
    private static final List<FieldGetterSetter> fieldList = new LinkedList<FieldGetterSetter>() {{

        // Entries are independent, so their order does not matter. Each getBundleKey must be
        // distinct, otherwise one field's write would overwrite another's in the same Bundle.
        add(new FieldGetterSetter() {

            @Override
            public void setValue(DefaultOAuthParams inParams, final Bundle fromBundle) {
                // An absent key gives null, so a Bundle that lacks some keys still converts, with
                // those fields left null.
                inParams.clientID = fromBundle.getString(getBundleKey(), null);
            }

            @Override
            public void setValue(Bundle inBundle, OAuthParams fromParams) {
                // A null client ID is written as a null value under the key. Reading it back gives
                // null, as it would if the key were absent.
                inBundle.putString(getBundleKey(), fromParams.getClientID());
            }

            @Override
            public String getBundleKey() {
                return "ClientID";
            }
        });


        add(new FieldGetterSetter() {

            @Override
            public void setValue(DefaultOAuthParams inParams, final Bundle fromBundle) {
                inParams.clientSecret = fromBundle.getString(getBundleKey(), null);
            }

            @Override
            public void setValue(Bundle inBundle, OAuthParams fromParams) {
                inBundle.putString(getBundleKey(), fromParams.getClientSecret());
            }

            @Override
            public String getBundleKey() {
                return "ClientSecret";
            }
        });


        add(new FieldGetterSetter() {

            @Override
            public void setValue(DefaultOAuthParams inParams, final Bundle fromBundle) {
                // URIs travel as Parcelables because android.net.Uri implements Parcelable. Key
                // and type must match those used by the matching putParcelable.
                inParams.authorizationURI = fromBundle.getParcelable(getBundleKey());
            }

            @Override
            public void setValue(Bundle inBundle, OAuthParams fromParams) {
                inBundle.putParcelable(getBundleKey(), fromParams.getAuthorizationURI());
            }

            @Override
            public String getBundleKey() {
                return "AuthorizationURI";
            }
        });


        add(new FieldGetterSetter() {

            @Override
            public void setValue(DefaultOAuthParams inParams, final Bundle fromBundle) {
                inParams.logoutURI = fromBundle.getParcelable(getBundleKey());
            }


            @Override
            public void setValue(Bundle inBundle, OAuthParams fromParams) {
                inBundle.putParcelable(getBundleKey(), fromParams.getLogoutURI());
            }

            @Override
            public String getBundleKey() {
                return "LogoutURI";
            }
        });

        add(new FieldGetterSetter() {

            @Override
            public void setValue(DefaultOAuthParams inParams, final Bundle fromBundle) {
                inParams.redirectURI = fromBundle.getParcelable(getBundleKey());
            }

            @Override
            public void setValue(Bundle inBundle, OAuthParams fromParams) {
                inBundle.putParcelable(getBundleKey(), fromParams.getRedirectURI());
            }

            @Override
            public String getBundleKey() {
                return "RedirectURI";
            }
        });


        add(new FieldGetterSetter() {

            @Override
            public void setValue(DefaultOAuthParams inParams, final Bundle fromBundle) {
                inParams.revocationUri = fromBundle.getParcelable(getBundleKey());
            }

            @Override
            public void setValue(Bundle inBundle, OAuthParams fromParams) {
                inBundle.putParcelable(getBundleKey(), fromParams.getRevocationURI());
            }

            @Override
            public String getBundleKey() {
                return "RevocationURI";
            }
        });


        // Scopes are stored as a String array. A missing key reads back as null, not as an empty
        // array, so callers must handle null scopes.
        add(new FieldGetterSetter() {

            @Override
            public void setValue(DefaultOAuthParams inParams, final Bundle fromBundle) {
                inParams.scopes = fromBundle.getStringArray(getBundleKey());
            }

            @Override
            public void setValue(Bundle inBundle, OAuthParams fromParams) {
                inBundle.putStringArray(getBundleKey(), fromParams.getScopes());
            }

            @Override
            public String getBundleKey() {
                return "Scopes";
            }
        });


        add(new FieldGetterSetter() {

            @Override
            public void setValue(DefaultOAuthParams inParams, final Bundle fromBundle) {
                inParams.tokenURI = fromBundle.getParcelable(getBundleKey());
            }

            @Override
            public void setValue(Bundle inBundle, OAuthParams fromParams) {
                inBundle.putParcelable(getBundleKey(), fromParams.getTokenURI());
            }

            @Override
            public String getBundleKey() {
                return "TokenURI";
            }
        });


        add(new FieldGetterSetter() {

            @Override
            public void setValue(DefaultOAuthParams inParams, final Bundle fromBundle) {
                // The one-argument getString also returns null for a missing key, so this behaves
                // like the entries that pass an explicit null default.
                inParams.prompt = fromBundle.getString(getBundleKey());
            }

            @Override
            public void setValue(Bundle inBundle, OAuthParams fromParams) {
                inBundle.putString(getBundleKey(), fromParams.getPrompt());
            }

            @Override
            public String getBundleKey() {
                return "Prompt";
            }
        });
    }};


    /**
     * The default implementation for {@link OAuthParams}
     */
    private static class DefaultOAuthParams implements OAuthParams {

        /**
         * The fields are public so the mapping entries can assign them directly. The getters only
         * return them.
         */
        public String clientID;
        public String clientSecret;

        public Uri redirectURI;
        public Uri authorizationURI;
        public Uri tokenURI;
        public Uri logoutURI;
        public Uri revocationUri;

        public String[] scopes;
        public String prompt;

        @Override
        public String getClientID() {
            return clientID;
        }

        @Override
        public String getClientSecret() {
            return clientSecret;
        }

        @Override
        public Uri getRedirectURI() {
            return redirectURI;
        }

        @Override
        public Uri getAuthorizationURI() {
            return authorizationURI;
        }

        @Override
        public Uri getTokenURI() {
            return tokenURI;
        }

        @Override
        public Uri getLogoutURI() {
            return logoutURI;
        }

        @Override
        public Uri getRevocationURI() {
            return revocationUri;
        }

        @Override
        public String[] getScopes() {
            return scopes;
        }

        @Override
        public String getPrompt() {
            return prompt;
        }
    }

    /**
     * Read saved OAuthParams from bundle
     */
    public static OAuthParams getParams(Bundle fromBundle) {
        // A null bundle gives null instead of a params object with every field null.
        if (fromBundle == null) {
            return null;
        }

        // A fresh instance is filled on each call, so the returned params share no state with
        // earlier results.
        DefaultOAuthParams params = new DefaultOAuthParams();
        for (FieldGetterSetter fieldGetterSetter : fieldList) {
            fieldGetterSetter.setValue(params, fromBundle);
        }
        return params;
    }


    /**
     * Save OAuthParams to bundle
     */
    public static Bundle getBundle(OAuthParams fromParams) {

        // As with getParams, null input maps to null output, so the two methods stay symmetric.
        if (fromParams == null) {
            return null;
        }

        // The new Bundle holds an entry for every mapping, including those whose value is null.
        Bundle bundle = new Bundle();
        for (FieldGetterSetter fieldGetterSetter : fieldList) {
            fieldGetterSetter.setValue(bundle, fromParams);
        }
        return bundle;
    }
}
