package com.solberen.oauth;

import java.util.Arrays;
import java.util.Collection;

/**
 * The settings of one OAuth service: its authorization and token URLs, the app's client id and
 * secret, the scopes asked for and the redirect URL that carries the authorization code back.
 * Response type and auth-code parameter name default to "code"; unparsed marks a token endpoint
 * that answers form-encoded (access_token=...&expires=...) instead of JSON.
 */
public class OAuthConfig {

	private String authorizationUrl;
	private String tokenUrl;
	private String clientId;
	private String clientSecret;
	private String redirectUrl;
	private Collection<String> scopes;
	private String responseType = "code";
	private String authCodeParameterName = "code";
	private boolean unparsed;

	public OAuthConfig(String authorizationUrl, String tokenUrl, String clientId, String clientSecret,
			String redirectUrl, String... scopes) {
		this.authorizationUrl = authorizationUrl;
		this.tokenUrl = tokenUrl;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.redirectUrl = redirectUrl;
		this.scopes = Arrays.asList(scopes);
	}

	public String getAuthorizationUrl() {
		return authorizationUrl;
	}

	public String getTokenUrl() {
		return tokenUrl;
	}

	public String getClientId() {
		return clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public Collection<String> getScopes() {
		return scopes;
	}

	public String getResponseType() {
		return responseType;
	}

	public OAuthConfig setResponseType(String responseType) {
		this.responseType = responseType;
		return this;
	}

	public String getAuthCodeParameterName() {
		return authCodeParameterName;
	}

	public OAuthConfig setAuthCodeParameterName(String authCodeParameterName) {
		this.authCodeParameterName = authCodeParameterName;
		return this;
	}

	public boolean isUnparsed() {
		return unparsed;
	}

	public OAuthConfig setUnparsed(boolean unparsed) {
		this.unparsed = unparsed;
		return this;
	}
}
