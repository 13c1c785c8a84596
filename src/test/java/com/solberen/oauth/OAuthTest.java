/*
 * Tests OAuth.authorize against a local token endpoint on a port the system picks. Caller hands in
 * a fixed code whenever it is asked, and records how often it was asked and the credential or
 * error. The tests cover a credential reused for the same user on the same OAuth, JSON and
 * form-encoded token replies (the latter with setUnparsed(true)), a Facebook config that takes the
 * code as the token, and an unknown code reaching onError.
 */
package com.solberen.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import backend.OAuthTokenEndpoint;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.TokenResponseException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** OAuth.authorize with a stored credential, and through the code and the token request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OAuthTest {
    /**
     * A fresh endpoint per test instance, started in start and stopped in stop.
     */
    private final OAuthTokenEndpoint endpoint = new OAuthTokenEndpoint();
    private String site;

    /** Hands in a given code when asked, runs the task in place (DefaultOAuthCallback) and keeps the outcome. */
    static class Caller extends DefaultOAuthCallback {
        /**
         * Fields are filled as authorize calls back, so the tests read them right after authorize
         * returns.
         */
        final String code;
        int asked;
        Credential credential;
        Exception error;

        Caller(String code) {
            this.code = code;
        }

        @Override
        public void getAuthCode(String authorizationUrl, String redirectUrl, String authCodeParameterName, AuthorizationCodeCallback callback) {
            asked++;
            // The code is handed back synchronously, within the same authorize call.
            callback.setAuthorizationCode(code);
        }

        @Override
        public void onSuccess(Credential credential) {
            this.credential = credential;
        }

        @Override
        public void onError(Exception e) {
            error = e;
        }
    }

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, and the returned port forms the site URL.
        site = "http://127.0.0.1:" + endpoint.start(0);
    }

    @After
    public void stop() {
        endpoint.stop();
    }

    /**
     * tokenPath selects the reply format: "/token" answers JSON, "/token/form" answers
     * form-encoded.
     */
    private OAuthConfig config(String tokenPath) {
        return new OAuthConfig(site + "/authorize", site + tokenPath, OAuthTokenEndpoint.CLIENT_ID,
                OAuthTokenEndpoint.CLIENT_SECRET, "http://127.0.0.1/cb", "profile");
    }

    @Test
    public void storedCredentialSkipsCodeAndTokenRequest() throws Exception {
        OAuth oauth = new OAuth(config("/token"));
        Caller first = new Caller(endpoint.issueCode());
        oauth.authorize("u1", first);
        // The second authorize for "u1" on the same OAuth never asks for a code and returns the
        // first access token.
        Caller again = new Caller("never-asked");
        oauth.authorize("u1", again);
        assertEquals(0, again.asked);
        assertEquals(first.credential.getAccessToken(), again.credential.getAccessToken());
    }

    @Test
    public void jsonTokenAnswer() throws Exception {
        Caller caller = new Caller(endpoint.issueCode());
        new OAuth(config("/token")).authorize("u1", caller);
        assertEquals(1, caller.asked);
        assertTrue(caller.credential.getAccessToken().startsWith("at-"));
        assertTrue(caller.credential.getRefreshToken().startsWith("rt-"));
        // The issued token's lifetime is over 3500 seconds.
        assertTrue(caller.credential.getExpiresInSeconds() > 3500);
    }

    @Test
    public void formEncodedTokenAnswerWithExpires() throws Exception {
        Caller caller = new Caller(endpoint.issueCode());
        new OAuth(config("/token/form").setUnparsed(true)).authorize("u1", caller);
        assertTrue(caller.credential.getAccessToken().startsWith("at-"));
        // The form reply here gives the access token as the refresh token too.
        assertEquals(caller.credential.getAccessToken(), caller.credential.getRefreshToken());
        assertTrue(caller.credential.getExpiresInSeconds() > 3500);
    }

    @Test
    public void codeAsTokenConfigSendsNoTokenRequest() throws Exception {
        Caller caller = new Caller("code-is-token");
        // The "/nowhere" token URL is never called; the code becomes both the access and the
        // refresh token.
        new OAuth(new FacebookOAuthConfig(site + "/authorize", site + "/nowhere", "any", "", "http://127.0.0.1/cb"))
                .authorize("u1", caller);
        assertEquals("code-is-token", caller.credential.getAccessToken());
        assertEquals("code-is-token", caller.credential.getRefreshToken());
    }

    @Test
    public void unknownCodeReachesOnError() throws Exception {
        Caller caller = new Caller("code-unknown");
        new OAuth(config("/token")).authorize("u1", caller);
        assertNull(caller.credential);
        // The JSON endpoint's refusal arrives as a TokenResponseException whose error is
        // invalid_grant.
        assertEquals("invalid_grant", ((TokenResponseException) caller.error).getDetails().getError());

        Caller formCaller = new Caller("code-unknown");
        new OAuth(config("/token/form").setUnparsed(true)).authorize("u1", formCaller);
        assertNull(formCaller.credential);
        // The form variant reports the raw reply, so its message contains "error=invalid_grant".
        assertTrue(formCaller.error.getMessage(), formCaller.error.getMessage().contains("error=invalid_grant"));
    }
}
