package sdk.pay.utils;

import sdk.pay.listener.PayUtilCallBack;

/**
 * Hands the pay's failures to the PayUtilCallBack of the PayUtil in use; information is only logged.
 */
public class ExceptionReporter {

    private static ExceptionReporter instance;

    private PayUtilCallBack callBack;

    public static synchronized ExceptionReporter getInstance() {
        if (instance == null) {
            instance = new ExceptionReporter();
        }
        return instance;
    }

    public void setCallBack(PayUtilCallBack callBack) {
        this.callBack = callBack;
    }

    public void report(String message) {
        LogUtil.error("report: " + message);
        if (callBack != null) {
            callBack.onPayException(message);
        }
    }

    public void reportInfo(String message) {
        LogUtil.info("reportInfo: " + message);
    }
}
