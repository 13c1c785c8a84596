/*
 * Fallback OAuthCallback that prints errors and ignores success. It answers each auth-code request
 * at once with an empty code and runs tasks on the calling thread in pre, run, post order.
 */
package com.solberen.oauth;

import com.google.api.client.auth.oauth2.Credential;

public class DefaultOAuthCallback implements OAuthCallback {

	@Override
	public void onError(Exception e) {
		e.printStackTrace();
	}

	@Override
	public void onSuccess(Credential credential) {

	}

	@Override
	public void getAuthCode(String authorizationUrl, String redirectUrl,
			String authCodeParameterName, AuthorizationCodeCallback callback) {
		callback.setAuthorizationCode("");
	}

	@Override
	public void execute(Task task) {
		task.doPreExecute();
		task.run();
		task.doPostExecute();
	}
}
