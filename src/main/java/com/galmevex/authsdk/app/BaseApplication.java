/*
 * Application base that initialises SystemPreferences in onCreate, before any activity runs, so
 * the activities' preference reads and writes have a store.
 */
package com.galmevex.authsdk.app;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.galmevex.authsdk.app.db.SystemPreferences;
import com.galmevex.authsdk.app.utils.Logger;

public class BaseApplication extends Application {
	
	private RequestQueue mRequestQueue;
	public boolean isBackground = false;

	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	private void init() {
		Logger.i("BaseApp", "init");
		SystemPreferences.init(this);
	}

}
