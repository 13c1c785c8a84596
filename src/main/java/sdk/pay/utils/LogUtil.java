package sdk.pay.utils;

import android.util.Log;

/**
 * The pay SDK's log: debug and info only when PayUtil was made with debug on.
 */
public class LogUtil {

    private static final String TAG = "PayUtil";

    private static boolean debug;

    public static void setDebug(boolean debug) {
        LogUtil.debug = debug;
    }

    public static void debug(String message) {
        if (debug) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void info(String message) {
        if (debug) {
            Log.i(TAG, String.valueOf(message));
        }
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
