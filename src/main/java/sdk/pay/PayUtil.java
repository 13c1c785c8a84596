/*
 * Drives one payment against the pay gateway over Volley. getToken records a statistics row and
 * posts the order to /token. When the answer carries data, it runs the WapPay or WeixinShare
 * action the answer names with its payData, then inserts the row. getPayStatus posts the last
 * order to /status, updates that row and passes payStatus to the listener. post is the shared
 * path: it times the step, keeps only answers with code 100, reports every other outcome through
 * ExceptionReporter and always calls back.
 */
package sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import sdk.pay.base.PayAction;
import sdk.pay.database.DatabaseControl;
import sdk.pay.database.DatabaseHelper;
import sdk.pay.listener.PayGetPayStatusListener;
import sdk.pay.listener.PayUtilCallBack;
import sdk.pay.model.TimeDataModel;
import sdk.pay.model.TimeStatistics;
import sdk.pay.model.TokenParam;
import sdk.pay.model.WapPay;
import sdk.pay.model.WeixinShare;
import sdk.pay.utils.CryptoUtil;
import sdk.pay.utils.ExceptionReporter;
import sdk.pay.utils.LogUtil;

/**
 * The pay SDK's entry: sends the signed order to the pay gateway, runs the pay action that the
 * gateway names with the pay data it answers, asks the gateway whether the order was paid, and keeps
 * each pay's step times in TBL_TIME_STATISTICS. Every failure reaches the PayUtilCallBack.
 */
public class PayUtil {

    /** the pay gateway's address, a setting */
    static final String WEBSITE = System.getProperty("paygateway.website", "http://127.0.0.1:5050");

    /**
     * The tag of every request that post sends, so destroy can cancel them all at once.
     */
    private static final String TAG = "PayUtil";

    /**
     * The value of the "code" field in a gateway answer that carries data.
     */
    private static final int SUCCESS = 100;

    private final Activity activity;

    private final String appId;

    private final String key;

    private final String vector;

    private final String systemName;

    private final RequestQueue queue;

    private final DatabaseHelper databaseHelper;

    /** the row of the last pay, asked about by getPayStatus */
    private TimeStatistics lastPay;

    /**
     * @param debug whether LogUtil writes its debug and info lines
     */
    public PayUtil(Activity activity, String appId, String key, String vector, String systemName,
                   PayUtilCallBack callBack, boolean debug) {
        this.activity = activity;
        this.appId = appId;
        this.key = key;
        this.vector = vector;
        this.systemName = systemName;
        LogUtil.setDebug(debug);
        // Key and vector also become CryptoUtil's static defaults, and the callback goes into the
        // ExceptionReporter singleton. A second PayUtil therefore replaces the first one's
        // callback, and destroy clears it for both.
        CryptoUtil.setDefaults(key, vector);
        ExceptionReporter.getInstance().setCallBack(callBack);
        queue = Volley.newRequestQueue(activity);
        databaseHelper = new DatabaseHelper(activity);
    }

    /**
     * asks the gateway for the pay data of the order and runs the pay action it names
     *
     * @param typeId the way of paying, as the gateway numbers it (1 wap page, 3 QR code, 4 QR image shared, 5 link shared)
     */
    public void getToken(TokenParam tokenParam, int typeId) {
        // One statistics row per getToken; it is written to the database only once the token
        // answer, or its failure, arrives.
        final TimeStatistics statistics = new TimeStatistics();
        statistics.setPlatform("android");
        statistics.setArea(Locale.getDefault().getCountry());
        statistics.setDeviceType(Build.MODEL);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // With no telephony service the operator is recorded as "".
        statistics.setOperator(telephony == null ? "" : telephony.getNetworkOperatorName());
        statistics.setSystemTime(String.valueOf(System.currentTimeMillis()));
        statistics.setRemark(systemName);
        statistics.setOrderNumber(tokenParam.getP2_order());
        statistics.setGetTokenUrl(WEBSITE + "/token");
        statistics.setUserCode(tokenParam.getP1_usercode());
        // Set before the request goes out, so getPayStatus asks about this order even if its token
        // answer has not come back yet.
        lastPay = statistics;

        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("systemName", systemName);
        params.put("typeId", String.valueOf(typeId));
        params.put("p1_usercode", tokenParam.getP1_usercode());
        params.put("p2_order", tokenParam.getP2_order());
        params.put("p3_money", tokenParam.getP3_money());
        params.put("p4_returnurl", tokenParam.getP4_returnurl());
        params.put("p5_notifyurl", tokenParam.getP5_notifyurl());
        params.put("p6_ordertime", tokenParam.getP6_ordertime());
        params.put("p7_sign", tokenParam.getP7_sign());
        final TimeDataModel step = new TimeDataModel();
        post("/token", params, step, new Answer() {
            @Override
            public void onAnswer(JSONObject data) {
                // null means post has already reported the failure; the row is still saved with
                // the step's time and message.
                if (data != null) {
                    step.setExtraMessage("token = " + data.optString("token"));
                }
                statistics.setTokenTime(step.getDurationSeconds());
                statistics.setTokenInfo(step.getExtraMessage());
                if (data != null) {
                    // pay runs before the insert, so the saved row already holds the pay time and
                    // info.
                    pay(data.optString("action"), data.optString("payData"), statistics);
                }
                DatabaseControl.insertData(databaseHelper.getWritableDatabase(), statistics);
            }
        });
    }

    /**
     * runs the named action; a pay time of -1 means the action never finished
     */
    private void pay(String name, String payData, TimeStatistics statistics) {
        final TimeDataModel step = new TimeDataModel();
        PayAction action = null;
        // "share" takes the pay data as it came, "wap" needs it decrypted to a URI first, and any
        // other name leaves no action.
        if ("share".equals(name)) {
            action = new WeixinShare(payData, activity);
        } else if ("wap".equals(name)) {
            String uri = decrypt(payData);
            if (uri != null) {
                action = new WapPay(uri, false, activity);
            }
        }
        // Reached for an unknown name or for wap data that failed to decrypt; either case is
        // reported through the callback.
        if (action == null) {
            step.setExtraMessage("no pay action for " + name);
            ExceptionReporter.getInstance().report(step.getExtraMessage());
        } else {
            step.setExtraMessage(action.getClass().getSimpleName());
            // Only the start is set here; the end date comes from onFinish.
            step.setStartDate(new Date());
            action.pay(new PayAction.Callback() {
                @Override
                public void onFinish(PayAction finished) {
                    step.setEndDate(new Date());
                }
            });
        }
        // Read as soon as action.pay returns, so the duration depends on whether onFinish had
        // already run by then.
        statistics.setPayTime(step.getDurationSeconds());
        statistics.setPayInfo(step.getExtraMessage());
    }

    /**
     * the pay data as text: URL-safe Base64 of the AES bytes, as WeixinShare reads it
     */
    private String decrypt(String payData) {
        try {
            // Maps the URL-safe alphabet back to standard Base64, so "ab-_~" becomes "ab+/=".
            String base64 = payData.replace("-", "+").replace("_", "/").replace("~", "=");
            // A null result from CryptoUtil falls through to the final return null.
            byte[] plain = CryptoUtil.decrypt(Base64.decode(base64, Base64.DEFAULT), key, vector);
            if (plain != null) {
                return new String(plain, StandardCharsets.UTF_8);
            }
        } catch (IllegalArgumentException e) {
            LogUtil.error("decrypt bad base64: " + e.getMessage());
        }
        return null;
    }

    /**
     * asks the gateway whether the last order was paid
     */
    public void getPayStatus(final PayGetPayStatusListener listener) {
        // Taken once, so a getToken during the request does not change which row gets updated.
        final TimeStatistics statistics = lastPay;
        if (statistics == null) {
            // Without an earlier getToken the listener is never called.
            LogUtil.warn("getPayStatus: no order yet");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("p1_usercode", statistics.getUserCode());
        params.put("p2_order", statistics.getOrderNumber());
        final TimeDataModel step = new TimeDataModel();
        post("/status", params, step, new Answer() {
            @Override
            public void onAnswer(JSONObject data) {
                // A missing payStatus reads as 0.
                int payStatus = data == null ? 0 : data.optInt("payStatus");
                if (data != null) {
                    step.setExtraMessage("payStatus = " + payStatus);
                }
                statistics.setCallbackTime(step.getDurationSeconds());
                statistics.setCallbackInfo(step.getExtraMessage());
                // The row is updated even on failure, but the listener hears only answers that
                // carried data.
                DatabaseControl.updateData(databaseHelper.getWritableDatabase(), statistics);
                if (data != null) {
                    listener.onPayStatus(payStatus);
                }
            }
        });
    }

    public void destroy() {
        // Cancels by TAG before stopping the queue, so answers still queued are not delivered
        // afterwards.
        queue.cancelAll(TAG);
        queue.stop();
        databaseHelper.close();
        ExceptionReporter.getInstance().setCallBack(null);
    }

    /**
     * hears the data of a gateway answer on the main thread, or null once the failure was reported
     */
    private interface Answer {
        void onAnswer(JSONObject data);
    }

    private void post(final String path, final Map<String, String> params, final TimeDataModel step,
                      final Answer answer) {
        // Both listeners set the end date, so the step's duration covers the whole round trip.
        step.setStartDate(new Date());
        StringRequest request = new StringRequest(Request.Method.POST, WEBSITE + path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        step.setEndDate(new Date());
                        JSONObject data = null;
                        try {
                            JSONObject json = new JSONObject(response);
                            // An answer looks like {"code":100,"data":{...}}; for any other code,
                            // the server's message becomes the step message.
                            if (json.optInt("code") == SUCCESS) {
                                // A code of 100 without a data object throws JSONException and is
                                // handled as an unreadable answer.
                                data = json.getJSONObject("data");
                            } else {
                                step.setExtraMessage(path + " refused: " + json.optString("message"));
                            }
                        } catch (JSONException e) {
                            step.setExtraMessage(path + " unreadable answer: " + e.getMessage());
                        }
                        // Reported once here, so the callers of post do not report it again.
                        if (data == null) {
                            ExceptionReporter.getInstance().report(step.getExtraMessage());
                        }
                        // Called for every answer, with data or with null, so each caller always
                        // records its step time.
                        answer.onAnswer(data);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        step.setEndDate(new Date());
                        step.setExtraMessage(path + " failed: " + error);
                        ExceptionReporter.getInstance().report(step.getExtraMessage());
                        // A network or HTTP failure also ends in a null answer after the report.
                        answer.onAnswer(null);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setTag(TAG);
        // Not cached, so each status query reaches the gateway.
        request.setShouldCache(false);
        queue.add(request);
    }
}
