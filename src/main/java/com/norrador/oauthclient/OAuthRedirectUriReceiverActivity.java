package com.norrador.oauthclient;

import net.openid.appauth.RedirectUriReceiverActivity;

/**
 * Receives the OAuth redirect through AppAuth's redirect activity and adds no behavior of its own.
 */
public class OAuthRedirectUriReceiverActivity extends RedirectUriReceiverActivity {
}
