// Stand-in for the wallet pay client SDK's PayTask (zfb pay type): nobody pays here.
// payV2 answers unpaid (resultStatus "6001") unless a test's own call to setResultStatus set it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** A test's call: the resultStatus that payV2 answers from now on ("9000" = paid). */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        result.put("result", "9000".equals(resultStatus) ? "{\"orderInfo\":\"" + orderInfo + "\"}" : "");
        result.put("memo", "9000".equals(resultStatus) ? "paid" : "not paid (stand-in)");
        return result;
    }
}
