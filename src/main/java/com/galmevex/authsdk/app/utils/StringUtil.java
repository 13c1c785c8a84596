package com.galmevex.authsdk.app.utils;

import android.text.TextUtils;

public class StringUtil {

    /** A mainland mobile number: 11 digits starting with 1 and 3-9. */
    public static boolean isPhone(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("1[3-9]\\d{9}");
    }
}
