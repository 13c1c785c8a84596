package com.galmevex.authsdk.app.utils;

import android.util.Log;

import com.galmevex.authsdk.app.config.MyConfig;

public class Logger {
   private static final String TAG = "csp";

   public static void i(String csp, Object str) {
       if (MyConfig.IS_PRINT_LOG) Log.i(TAG, csp + " == " + str);
   }

    public static void e(String csp, Object str) {
        if (MyConfig.IS_PRINT_LOG) Log.e(TAG, csp + " == " + str);
    }

    public static void d(String csp, Object str) {
        if (MyConfig.IS_PRINT_LOG) Log.d(TAG, csp + " == " + str);
    }
}
