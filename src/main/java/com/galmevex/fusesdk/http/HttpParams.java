/*
 * Request tags passed as the second IHttpResult.result argument; in FuseSdkImpl, HTTP_ONE marks
 * check results and HTTP_TWO marks pay results.
 */
package com.galmevex.fusesdk.http;

/**
 * HTTP参数类，主要标记各个调用的请求
 */
public class HttpParams {
	public static final int HTTP_ONE = 1;
	public static final int HTTP_TWO = 2;
	public static final int HTTP_THREE = 3;
	public static final int HTTP_FOUR = 4;
	public static final int HTTP_FIVE = 5;
	public static final int HTTP_SIX = 6;
	public static final int HTTP_SEVEN = 7;
	public static final int HTTP_EIGHT = 8;
	public static final int HTTP_NINE = 9;
	public static final int HTTP_TEN = 10;

}
