/*
 * Shared result callback. SdkImpl passes a success flag, a request code, then the payload.
 */
package com.galmevex.authsdk.app.api;

/**
 * 统一请求结果回调
 */
public interface IHttpResult {

	public void result(Object... args);
}
