package com.galmevex.authsdk.app.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The auth SDK's saved settings (token, saved accounts) in the application's SharedPreferences.
 * BaseActivity (and BaseApplication) hand it the application context before any caller reads.
 */
public class SystemPreferences {

    private static final String NAME = "jmt_sdk";
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void save(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).commit();
    }
}
