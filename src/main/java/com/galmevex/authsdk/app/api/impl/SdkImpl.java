/*
 * Implements the six ISdk requests as Volley POST StringRequests to endpoints in MyConfig. Each
 * sends the caller's map as form fields through getParams and is queued via
 * BaseActivity.getInstance(). Every success listener builds a map from the response body and calls
 * result(true, code, map). Every error listener calls result(false, code, message string), so the
 * type of the third argument depends on the first. register and login also store the returned
 * token in SystemPreferences, and login queues its request together with the account value.
 */
package com.galmevex.authsdk.app.api.impl;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galmevex.authsdk.app.activity.BaseActivity;
import com.galmevex.authsdk.app.api.HttpParams;
import com.galmevex.authsdk.app.api.IHttpResult;
import com.galmevex.authsdk.app.api.ISdk;
import com.galmevex.authsdk.app.bean.PayType;
import com.galmevex.authsdk.app.bean.PublicGsonBean;
import com.galmevex.authsdk.app.config.MyConfig;
import com.galmevex.authsdk.app.db.SystemPreferences;
import com.galmevex.authsdk.app.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkImpl implements ISdk {

    @Override
    public void register(final LinkedHashMap<String, String> params, final IHttpResult callBack) {
        // Volley delivers both listeners on the main thread, so the callback may touch the UI
        // directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MyConfig.REGISTER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Map<String, Object> temMap = new HashMap<>();
                // An empty body skips parsing and gives an empty map, yet the call still reports
                // true. Callers then find no code or message keys.
                if (!TextUtils.isEmpty(response)) {
                    PublicGsonBean bean = new Gson().fromJson(response, PublicGsonBean.class);
                    temMap.put("code", bean.getCode());
                    temMap.put("message", bean.getMessage());
                    // The token is saved whenever data is present; code is not checked first.
                    if (bean.getData() != null) {
                        String authToken = bean.getData().getToken();
                        SystemPreferences.save(MyConfig.KEY_TOKEN, authToken);// 保存token
                    }
                }
                // 响应中含token，只记录返回码
                Logger.i("用户注册", String.valueOf(temMap.get("code")));
                // Here true means an HTTP response arrived; whether the server accepted the
                // registration is in the map's code.
                callBack.result(true, HttpParams.HTTP_ONE, temMap);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure the payload is a user-facing string, not a map.
                callBack.result(false, HttpParams.HTTP_ONE, "您的网络不给力哦~");
                Logger.i("用户注册", error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these entries as a form-encoded POST body, in the map's iteration
                // order.
                return params;
            }
        };

        BaseActivity.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void message(final LinkedHashMap<String, String> params, final IHttpResult callBack) {
        // Same shape as register but without token handling, so the map holds only code and
        // message.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MyConfig.MESSAGE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Map<String, Object> temMap = new HashMap<>();
                if (!TextUtils.isEmpty(response)) {
                    PublicGsonBean bean = new Gson().fromJson(response, PublicGsonBean.class);
                    temMap.put("code", bean.getCode());
                    temMap.put("message", bean.getMessage());
                }
                // The whole body is logged here, whereas register and login log only the code.
                Logger.i("发送短信", response);
                callBack.result(true, HttpParams.HTTP_TWO, temMap);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.result(false, HttpParams.HTTP_TWO, "您的网络不给力哦~");
                Logger.i("发送短信", error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };

        BaseActivity.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void login(final LinkedHashMap<String, String> params, final IHttpResult callBack) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MyConfig.LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Map<String, Object> temMap = new HashMap<>();
                if (!TextUtils.isEmpty(response)) {
                    // Token handling mirrors register: when data is present the token is saved,
                    // regardless of code.
                    PublicGsonBean bean = new Gson().fromJson(response, PublicGsonBean.class);
                    temMap.put("code", bean.getCode());
                    temMap.put("message", bean.getMessage());
                    if (bean.getData() != null) {
                        String authToken = bean.getData().getToken();
                        SystemPreferences.save(MyConfig.KEY_TOKEN, authToken);// 保存token
                    }
                }
                // 响应中含token，只记录返回码
                Logger.i("用户登录", String.valueOf(temMap.get("code")));
                callBack.result(true, HttpParams.HTTP_THREE, temMap);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.result(false, HttpParams.HTTP_THREE, "您的网络不给力哦~");
                Logger.i("用户登录", error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        // Null when params has no "account" entry. It is passed with the request to the
        // two-argument queue helper.
        String cancelTag = params.get("account");
        BaseActivity.getInstance().addToRequestQueue(stringRequest, cancelTag);
    }

    @Override
    public void recharge(final LinkedHashMap<String, String> params, final IHttpResult callBack) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MyConfig.RECHARGE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Map<String, Object> temMap = new HashMap<>();
                if (!TextUtils.isEmpty(response)) {
                    PublicGsonBean bean = new Gson().fromJson(response, PublicGsonBean.class);
                    // The parsed bean is kept whole so callers can read data fields beyond code
                    // and message.
                    temMap.put("bean", bean);
                    temMap.put("code", bean.getCode());
                    temMap.put("message", bean.getMessage());
                }
                Logger.i("充值", response);
                callBack.result(true, HttpParams.HTTP_FOUR, temMap);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.result(false, HttpParams.HTTP_FOUR, "您的网络不给力哦~");
                Logger.i("充值", error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };

        BaseActivity.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void order(final LinkedHashMap<String, String> params, final IHttpResult callBack) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MyConfig.ORDER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Map<String, Object> temMap = new HashMap<>();
                if (!TextUtils.isEmpty(response)) {
                    PublicGsonBean bean = new Gson().fromJson(response, PublicGsonBean.class);
                    temMap.put("code", bean.getCode());
                    temMap.put("message", bean.getMessage());
                    // pay_order appears in the map only when data is present, so callers must
                    // handle a missing key.
                    if (bean.getData() != null) {
                        String payOrder = bean.getData().getPay_order();
                        temMap.put("pay_order", payOrder);
                    }
                }
                Logger.i("查询充值接口", response);
                callBack.result(true, HttpParams.HTTP_FIVE, temMap);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.result(false, HttpParams.HTTP_FIVE, "您的网络不给力哦~");
                Logger.i("查询充值接口", error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };

        BaseActivity.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void payConfig(final LinkedHashMap<String, String> params, final IHttpResult callBack) {
        // No PublicGsonBean is used here, because data is read as an array rather than as an
        // object.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MyConfig.PAY_CONFIG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Map<String, Object> temMap = new HashMap<>();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // Parsed in two steps: org.json extracts data as text, then Gson maps that
                        // text to a typed list. A plain class token cannot describe a generic
                        // ArrayList, hence the TypeToken.
                        JSONObject jsonObject = new JSONObject(response);
                        // isNull is true both for a missing key and for JSON null; in either case
                        // no payTypes key is added.
                        if (!jsonObject.isNull("data")) {
                            // Example: the body {"data":[{},{}]} gives the string "[{},{}]" and a
                            // list of two PayType objects.
                            String result = jsonObject.getString("data");
                            ArrayList<PayType> payTypes = new Gson().fromJson(result, new TypeToken<ArrayList<PayType>>() {
                            }.getType());
                            temMap.put("payTypes", payTypes);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Logger.i("支付方式", response);
                // Unlike the other requests, this map never carries code or message.
                callBack.result(true, HttpParams.HTTP_EIGHT, temMap);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.result(false, HttpParams.HTTP_EIGHT, "您的网络不给力哦~");
                Logger.i("支付方式", error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };

        BaseActivity.getInstance().addToRequestQueue(stringRequest);
    }


}
