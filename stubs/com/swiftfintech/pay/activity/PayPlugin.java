// Stand-in for the wap pay plugin's entry point. Like the plugin, unifiedH5Pay opens the plugin's
// own screen for a result; that screen (PayPluginActivity) pays nothing and hands back the
// "resultCode" extra: "fail" unless a test's own call to setResultCode set it ("success" = paid).
package com.swiftfintech.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.swiftfintech.pay.bean.RequestMsg;

public class PayPlugin {

    public static final int REQUEST_CODE = 0x5f;
    static volatile String resultCode = "fail";

    /** A test's call: the resultCode that the plugin's screen answers from now on. */
    public static void setResultCode(String code) {
        resultCode = code;
    }

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        activity.startActivityForResult(new Intent(activity, PayPluginActivity.class)
                .putExtra("tokenId", msg.getTokenId())
                .putExtra("tradeType", msg.getTradeType()), REQUEST_CODE);
    }
}
