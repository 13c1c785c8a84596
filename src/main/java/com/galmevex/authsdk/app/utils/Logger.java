/*
 * Wraps android.util.Log under the tag csp and writes "label == value" only when
 * MyConfig.IS_PRINT_LOG is true; for example, i("uid", 5) logs "uid == 5".
 */
package com.galmevex.authsdk.app.utils;

import android.util.Log;

import com.galmevex.authsdk.app.config.MyConfig;

public class Logger {
   private static final String TAG = "csp";

   public static void i(String label, Object value) {
       if (MyConfig.IS_PRINT_LOG) Log.i(TAG, label + " == " + value);
   }

    public static void e(String label, Object value) {
        if (MyConfig.IS_PRINT_LOG) Log.e(TAG, label + " == " + value);
    }

    public static void d(String label, Object value) {
        if (MyConfig.IS_PRINT_LOG) Log.d(TAG, label + " == " + value);
    }
}
