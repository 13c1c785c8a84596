package com.solberen.oauth;

/** Receives the authorization code that the user's redirect carried. */
public interface AuthorizationCodeCallback {

	void setAuthorizationCode(String authorizationCode);
}
