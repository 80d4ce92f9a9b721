package com.norrador.oauthclient;

import java.security.SecureRandom;

/**
 * Produces 32 bytes from SecureRandom for use as PKCE input to OAuthClient.Builder.setPKCE.
 */
public class OAuthUtils {
    public static byte[] GeneratePKCE() {
        SecureRandom rnd = new SecureRandom();
        byte result[] = new byte[32];
        rnd.nextBytes(result);
        return result;
    }
}
