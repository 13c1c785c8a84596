/*
 * Keeps string settings in the private "jmt_fuse_sdk" preferences file, apart from the auth SDK's
 * store. Each call takes a context, so no init is needed. save writes asynchronously through
 * apply, and a missing key reads as "".
 */
package com.galmevex.fusesdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 融合sdk本地存储
 */
public class SystemPreferences {
	private static final String NAME = "jmt_fuse_sdk";

	private static SharedPreferences preferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void save(Context context, String key, String value) {
		preferences(context).edit().putString(key, value).apply();
	}

	public static String getString(Context context, String key) {
		return preferences(context).getString(key, "");
	}
}
