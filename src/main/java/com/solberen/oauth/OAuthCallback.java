package com.solberen.oauth;

import com.google.api.client.auth.oauth2.Credential;

/**
 * What the caller of {@link OAuth#authorize} hands in: how the user is asked for the
 * authorization code, on which thread the token request runs, and where the outcome goes.
 */
public interface OAuthCallback {

	void onError(Exception e);

	void onSuccess(Credential credential);

	/**
	 * Shows authorizationUrl to the user and passes the value of the authCodeParameterName
	 * parameter of the redirect to redirectUrl on to callback.
	 */
	void getAuthCode(String authorizationUrl, String redirectUrl, String authCodeParameterName,
			AuthorizationCodeCallback callback);

	/** Runs task: doPreExecute, run, then doPostExecute. */
	void execute(Task task);
}
