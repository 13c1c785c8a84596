package com.solberen.oauth;

/**
 * A service whose authorization redirect already carries the access token: OAuth uses the
 * received code as the token and sends no token request (the token URL is never called).
 */
public class FacebookOAuthConfig extends OAuthConfig {

	public FacebookOAuthConfig(String authorizationUrl, String tokenUrl, String clientId, String clientSecret,
			String redirectUrl, String... scopes) {
		super(authorizationUrl, tokenUrl, clientId, clientSecret, redirectUrl, scopes);
	}
}
