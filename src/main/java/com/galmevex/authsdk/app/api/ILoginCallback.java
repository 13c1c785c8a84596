package com.galmevex.authsdk.app.api;

/**
 * 登陆回调
 */
public interface ILoginCallback {


	/**
	 * On success: the server's message, the account, and 1 for a login or 2 for a register.
	 */
	void loginSuc(String message, String account, int type);

	void loginError(String msg);
}
