package com.galmevex.authsdk.app.utils;

import android.content.Context;
import android.provider.Settings;

public class AppManager {

    private static AppManager instance;

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /** The device id sent at register: the system's ANDROID_ID ("" when there is none). */
    public String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
