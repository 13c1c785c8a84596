package com.galmevex.fusesdk.http;

import android.content.Context;

import java.util.LinkedHashMap;

/**
 * 用户sdk相关http接口
 */
public interface IFuseSdk {

	/**
	 * 登录
	 * 
	 * @param params
	 * @param con
	 */
	public void login(final LinkedHashMap<String, String> params,
			final Context con);

	/**
	 * 注册
	 * 
	 * @param params
	 * @param con
	 */
	public void register(final LinkedHashMap<String, String> params,
			final Context con);

	/**
	 * 检查
	 * 
	 * @param params
	 * @param context
	 * @param callBack
	 */
	public void check(final LinkedHashMap<String, String> params,
			Context context, IHttpResult callBack);

	/**
	 * 支付
	 * 
	 * @param params
	 * @param context
	 * @param callBack
	 */
	public void pay(LinkedHashMap<String, String> params, Context context,
			IHttpResult callBack);
}
