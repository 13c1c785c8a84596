// Stand-in for the aggregator SDK's static entry points: it loads the channel adapter's factory
// (the plug-in in com.belsanex.cn.ganga.jimuta) and hands each of the game's calls to it.
package com.belsanex.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.belsanex.cn.ganga.base.IAdapterFactory;
import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.base.PayInfo;

public class SFOnlineHelper {
    private static final String TAG = "SFOnlineHelper";
    private static final String ADAPTER_FACTORY = "com.belsanex.cn.ganga.jimuta.stub.AdapterFactory";
    private static IAdapterFactory factory;

    private static IAdapterFactory factory() {
        if (factory == null) {
            try {
                factory = (IAdapterFactory) Class.forName(ADAPTER_FACTORY).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("no channel adapter: " + ADAPTER_FACTORY, e);
            }
        }
        return factory;
    }

    public static void onCreate(Activity activity, SFOnlineInitListener listener) {
        try {
            factory().activityStub().onCreate(activity);
        } catch (RuntimeException e) {
            Log.e(TAG, "adapter init failed", e);
            listener.onResponse("fail", String.valueOf(e.getMessage()));
            return;
        }
        listener.onResponse("success", "");
    }

    public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
        factory().userManager().setUserListener(activity, listener);
    }

    public static void login(Activity activity, Object extra) {
        factory().userManager().login(activity, extra);
    }

    public static void logout(Activity activity, Object extra) {
        factory().userManager().logout(activity, extra);
    }

    /** unitPrice is in fen (1/100 yuan). */
    public static void pay(Context context, int unitPrice, String itemName, int count, String callBackInfo,
            String callBackUrl, SFOnlinePayResultListener listener) {
        PayInfo payInfo = new PayInfo();
        payInfo.unitPrice = unitPrice;
        payInfo.defaultCount = count;
        payInfo.itemName = itemName;
        payInfo.callBackInfo = callBackInfo;
        payInfo.callBackUrl = callBackUrl;
        payInfo.payCallback = listener;
        factory().charger().pay(context, payInfo);
    }

    public static void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId,
            String zoneName) {
        factory().extend().setRoleData(context, roleId, roleName, roleLevel, zoneId, zoneName);
    }

    public static void setData(Context context, String key, Object value) {
        factory().extend().setData(context, key, value);
    }

    public static void exit(Activity activity, SFOnlineExitListener listener) {
        IExiter exiter = factory().exiter();
        if (exiter == null) {
            listener.onNoExiterProvide();
        } else {
            exiter.exit(activity, listener);
        }
    }

    public static void onPause(Activity activity) {
        factory().activityStub().onPause(activity);
    }

    public static void onResume(Activity activity) {
        factory().activityStub().onResume(activity);
    }

    public static void onRestart(Activity activity) {
        factory().activityStub().onRestart(activity);
    }

    public static void onStop(Activity activity) {
        factory().activityStub().onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        factory().activityStub().onDestroy(activity);
    }
}
