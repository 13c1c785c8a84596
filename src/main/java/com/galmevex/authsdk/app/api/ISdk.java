/*
 * Request operations that each send form parameters from an insertion-ordered map and report
 * asynchronously through the given IHttpResult. SdkImpl implements all six.
 */
package com.galmevex.authsdk.app.api;

import java.util.LinkedHashMap;

/**
 * http请求统一
 */
public interface ISdk {

	public void register(LinkedHashMap<String, String> params, IHttpResult callBack);

	public void message(LinkedHashMap<String, String> params, IHttpResult callBack);

	public void login(LinkedHashMap<String, String> params, IHttpResult callBack);

	public void recharge(LinkedHashMap<String, String> params, IHttpResult callBack);

	public void order(LinkedHashMap<String, String> params, IHttpResult callBack);

	public void payConfig(LinkedHashMap<String, String> params, IHttpResult callBack);
}
