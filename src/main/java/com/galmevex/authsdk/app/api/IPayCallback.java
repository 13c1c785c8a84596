package com.galmevex.authsdk.app.api;

/**
 * 支付回调
 */
public interface IPayCallback {

	/**
	 * paySuc receives the pay order id, and payError receives a message.
	 */
	void paySuc(String payOrderId);

	void payError(String error);
}
