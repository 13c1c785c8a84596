/*
 * Integer request codes that SdkImpl passes as the second argument of IHttpResult.result, so one
 * callback can tell which request answered.
 */
package com.galmevex.authsdk.app.api;

public class HttpParams {

	public final static int HTTP_ONE = 1;// 用户注册
	public final static int HTTP_TWO = 2;// 发送短信
	public final static int HTTP_THREE = 3;// 用户登录
	public final static int HTTP_FOUR = 4;// 充值
	public final static int HTTP_FIVE = 5;// 查询充值
	public final static int HTTP_SIX = 6;
	public final static int HTTP_SEVEN = 7;
	public final static int HTTP_EIGHT = 8;// 支付方式列表
	public final static int HTTP_NINE = 9;
	public final static int HTTP_TEN = 10;
}
