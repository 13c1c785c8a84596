/*
 * Provides one shared client that stores app credentials and callbacks, then opens JmtSdkActivity
 * with an intentType extra of toLogin, toPay or toExit. init must run first, because toLogin and
 * toPay refuse to proceed unless appId, appKey and payKey are all non-empty. Each call replaces
 * the callback stored by the previous call of the same kind.
 */
package com.galmevex.authsdk.app.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.galmevex.authsdk.app.activity.JmtSdkActivity;
import com.galmevex.authsdk.app.api.IExitCallback;
import com.galmevex.authsdk.app.api.ILoginCallback;
import com.galmevex.authsdk.app.api.IPayCallback;
import com.galmevex.authsdk.app.bean.OrderInfo;
import com.galmevex.authsdk.app.config.MyConfig;
import com.galmevex.authsdk.app.db.SystemPreferences;

public class JmtSdk {//sdk客户端

    private static JmtSdk instance;
    public String appId = "";
    public String appKey = "";
    public String payKey = "";
    public ILoginCallback loginApi;
    public IPayCallback payApi;
    public ILogoutListener logoutApi;
    public Context context;
    public IExitCallback exitApi;

    /**
     * Created on first call; every later call returns that same object, so fields set through it
     * persist across callers.
     */
    public static JmtSdk getInstance() {
        if (instance == null) {
            instance = new JmtSdk();
        }
        return instance;
    }

    /**
     * 初始化参数
     */
    public void init(String appId, String appKey, String payKey) {
        this.appId = appId;
        this.appKey = appKey;
        this.payKey = payKey;
    }

    public interface ILogoutListener {
        public void onLogoutSuccess();
    }

    public void toLogin(Context context, ILoginCallback loginApi) {
        // TextUtils.isEmpty treats null and "" alike, so passing null to init also fails this
        // check. In that case only a toast is shown and the callback is not stored.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(payKey)) {
            this.loginApi = loginApi;
            context.startActivity(new Intent(context, JmtSdkActivity.class)
                    .putExtra("intentType", "toLogin"));
        } else {
            Toast.makeText(context, "请检测初始化参数是否完整", Toast.LENGTH_SHORT).show();
        }
    }

    public void toPay(Context context, OrderInfo orderInfo, IPayCallback payApi) {
        // The value stored under MyConfig.KEY_TOKEN is checked before the init fields. With no
        // token the user sees the login prompt even when init was skipped.
        if (!TextUtils.isEmpty(SystemPreferences.getString(MyConfig.KEY_TOKEN, ""))) {
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(payKey)) {
                this.payApi = payApi;
                context.startActivity(new Intent(context, JmtSdkActivity.class)
                        .putExtra("orderInfo", orderInfo)
                        .putExtra("intentType", "toPay"));
            } else {
                Toast.makeText(context, "请检测初始化参数是否完整", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * No init or token check: exit opens the activity whatever state the client is in.
     */
    public void toExit(Context context, IExitCallback exitApi) {
        this.exitApi = exitApi;
        context.startActivity(new Intent(context, JmtSdkActivity.class)
                .putExtra("intentType", "toExit"));
    }

    public void onCreateListener(Context context, ILogoutListener logoutListener) {
        this.context = context;
        this.logoutApi = logoutListener;
    }
}
