package com.galmevex.authsdk.app.api;

/**
 * 登陆回调
 */
public interface ILoginCallback {


	/**
	 * On success, authToken, account and userId identify the logged-in user.
	 */
	void loginSuc(String authToken, String account, int userId);

	void loginError(String msg);
}
