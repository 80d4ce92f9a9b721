/*
 * Derives an OAuthUser from the access token by treating it as a JWT. It takes the payload
 * segment, Base64url-decodes it, parses the JSON into a map and reads the user_name, user_id and
 * company_id claims. It returns null for null credentials, a token without a dot, or any decoding,
 * parsing or conversion failure; that last case also writes an info log line.
 */
package com.norrador.oauthclient;

import android.util.Base64;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for creating the {@link OAuthUser}.
 * It does this from the JWT access token (hence the Base64 decoding code)
 */
public class DefaultOAuthUserGenerator implements OAuthUserGenerator{


    @Override
    public OAuthUser getUser(OAuthCredentials fromCredentials) {
        if (fromCredentials == null || fromCredentials.getAccessToken() == null) {
            return null;
        }
        // split takes a regex, so the dot must be escaped; for "aaa.bbb.ccc", parts[1] is "bbb",
        // the payload.
        String[] parts = fromCredentials.getAccessToken().split("\\.");
        if (parts.length <= 1) {
            return null;
        }

        ObjectMapper mapper = new ObjectMapper();

        try {
            GenerateUser user = new GenerateUser();

            // JWT segments are unpadded base64url, hence the same flags used for the PKCE
            // verifier.
            Map<String,Object> jwt = mapper.readValue(Base64.decode(parts[1],Base64.URL_SAFE|Base64.NO_PADDING|Base64.NO_WRAP),new TypeReference<HashMap<String,Object>>(){});
            user.setUsername((String)jwt.get("user_name"));
            // The ID claims must be JSON strings of digits, such as "42". A numeric 42 fails the
            // String cast, and a missing claim makes parseInt(null) throw; both are caught and
            // yield null. A missing user_name just leaves the username null.
            user.setId(Integer.parseInt((String)jwt.get("user_id")));
            user.setCompanyId(Integer.parseInt((String)jwt.get("company_id")));
            return user;
        } catch (Exception e) {
            Log.i("OAuthClient","Can't get user details");
            return null;
        }
    }

    private class GenerateUser implements OAuthUser {
        private int id;
        private int companyId;
        private String userName;

        @Override
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        @Override
        public int getCompanyId() {
            return companyId;
        }

        public void setCompanyId(int companyId) {
            this.companyId = companyId;
        }

        @Override
        public String getUsername() {
            return userName;
        }

        public void setUsername(String userName) {
            this.userName = userName;
        }
    }
}
