/*
 * Shows a short toast; the single instance, made on first use, holds no state and only gives
 * access to showToast.
 */
package com.galmevex.authsdk.app.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static ToastUtil toastUtil;

    public static ToastUtil getToastUtil() {
        if (toastUtil == null) {
            toastUtil = new ToastUtil();
        }
        return toastUtil;
    }

    public void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
