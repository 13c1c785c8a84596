/*
 * Sends the SDK's check, login, register and pay calls as form POSTs to the one SdkConfig.WEBSITE
 * address through a single static Volley queue. Each call builds a StringRequest whose getParams
 * returns the caller's map as the body. It then passes the request to addToRequestQueue, which
 * sets a 20 s, no-retry, uncached policy. check and pay hand the parsed PublicGsonBean to an
 * IHttpResult, while login and register only store the returned user_id in SystemPreferences.
 */
package com.galmevex.fusesdk.http;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.galmevex.authsdk.app.bean.PublicGsonBean;
import com.galmevex.fusesdk.SdkConfig;
import com.galmevex.fusesdk.SystemPreferences;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FuseSdkImpl implements IFuseSdk {
	public static final String TAG = "VolleyPatterns";

	@Override
	public void check(final LinkedHashMap<String, String> params,
			Context context, final IHttpResult callBack) {
		StringRequest request = new StringRequest(Request.Method.POST,
				SdkConfig.WEBSITE, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Map<String, Object> bindData = new HashMap<String, Object>();
						// The callback gets (true, HTTP_ONE, map with key "bean"); an empty body
						// makes no callback at all.
						if (!TextUtils.isEmpty(response)) {
							Gson gson = new Gson();
							PublicGsonBean bean = gson.fromJson(response,
									PublicGsonBean.class);
							bindData.put("bean", bean);
							callBack.result(true,
									HttpParams.HTTP_ONE, bindData);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley failure, the 20 s timeout included, sends (false, HTTP_ONE,
						// message string) instead of a map, so callers must check the first
						// argument before casting the third.
						callBack.result(false, HttpParams.HTTP_ONE,
								"服务异常，请重试！");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley form-encodes this map as the POST body, and the LinkedHashMap keeps the
				// caller's field order.
				return params;
			}
		};
		addToRequestQueue(request, context);
	}

	@Override
	public void login(final LinkedHashMap<String, String> params,
			final Context con) {
		StringRequest request = new StringRequest(Request.Method.POST,
				SdkConfig.WEBSITE, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							Gson gson = new Gson();
							PublicGsonBean bean = gson.fromJson(response,
									PublicGsonBean.class);
							// Only a reply with a data object writes user_id; otherwise the value
							// stored earlier stays. A null id from the reply is passed to save as
							// it is.
							if (bean != null && bean.getData() != null) {
								String userId = bean.getData().getUser_id();
								// user_id
								SystemPreferences.save(con,
										SdkConfig.KEY_USER_ID, userId);
							}
						}
					}
				}, new Response.ErrorListener() {

					// login takes no callback, so a failure only leaves the stored user_id
					// unchanged.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		addToRequestQueue(request, con);
	}

	@Override
	public void register(final LinkedHashMap<String, String> params,
			final Context con) {
		StringRequest request = new StringRequest(Request.Method.POST,
				SdkConfig.WEBSITE, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							Gson gson = new Gson();
							PublicGsonBean bean = gson.fromJson(response,
									PublicGsonBean.class);
							// Handled the same way as login and shares the KEY_USER_ID slot, so
							// whichever of login or register answers last sets it.
							if (bean != null && bean.getData() != null) {
								String userId = bean.getData().getUser_id();
								// user_id
								SystemPreferences.save(con,
										SdkConfig.KEY_USER_ID, userId);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		addToRequestQueue(request, con);
	}

	@Override
	public void pay(final LinkedHashMap<String, String> params,
			Context context, final IHttpResult callBack) {
		StringRequest request = new StringRequest(Request.Method.POST,
				SdkConfig.WEBSITE, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						Map<String, Object> bindData = new HashMap<String, Object>();
						if (!TextUtils.isEmpty(response)) {
							Gson gson = new Gson();
							PublicGsonBean bean = gson.fromJson(response,
									PublicGsonBean.class);
							bindData.put("bean", bean);
							// HTTP_TWO in the second argument lets one IHttpResult tell pay
							// results from check results, which carry HTTP_ONE.
							callBack.result(true, HttpParams.HTTP_TWO, bindData);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						callBack.result(false, HttpParams.HTTP_TWO, "服务异常，请重试！");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		addToRequestQueue(request, context);
	}

	/**
	 * One queue for all instances, created from the first context passed in; contexts passed later
	 * are ignored.
	 */
	private static RequestQueue mRequestQueue;

	public RequestQueue getRequestQueue(Context context) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context);
		}
		return mRequestQueue;
	}

	@SuppressWarnings("rawtypes")
	public void addToRequestQueue(Request req, Context context) {
		// 20 s timeout, no retries
		req.setRetryPolicy(new DefaultRetryPolicy(20000,
				0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Not cached: all calls share one address, and the shared queue would hold each cached call
		// behind the one in flight.
		req.setShouldCache(false);
		getRequestQueue(context).add(req);
	}

	@SuppressWarnings("rawtypes")
	public void addToRequestQueue(Request req, String tag, Context context) {
		// Unlike the two-argument form, this one sets only the tag, so retry and cache settings
		// stay as the request has them. A null or empty tag falls back to TAG, which lets
		// cancelPendingRequests(TAG) reach it.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue(context).add(req);
	}

	public void cancelPendingRequests(Object tag) {
		// Does nothing before the first request has created the queue, or when the tag is null.
		if (mRequestQueue != null && tag != null) {
			mRequestQueue.cancelAll(tag);
		}
	}
}
