package com.galmevex.authsdk.app.api;

/**
 * 支付回调
 */
public interface IPayCallback {

	/**
	 * paySuc and payError each receive a message.
	 */
	void paySuc(String message);

	void payError(String error);
}
