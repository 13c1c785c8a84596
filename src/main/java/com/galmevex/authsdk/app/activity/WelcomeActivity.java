/*
 * Splash screen that waits about two seconds, then opens the activity named in its own manifest
 * meta-data and closes. A Handler counts the time field down once a second and calls toIntent when
 * it reaches zero. onDestroy removes pending messages so the countdown stops with the activity.
 */
package com.galmevex.authsdk.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.galmevex.authsdk.app.utils.MResource;

public class WelcomeActivity extends BaseActivity {

	/**
	 * Trace: the message at 0 s finds 2 and sets 1, at 1 s it sets 0, and at 2 s it finds 0 and
	 * calls toIntent.
	 */
	private int time = 2;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (time <= 0) {
				toIntent();
			} else {
				time--;
				handler.sendEmptyMessageDelayed(1, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		int layoutId = MResource.getLayoutIdByName(this, "jmt_sdk_welcome_activity");
		View view = View.inflate(this, layoutId, null);
		setContentView(view);
		handler.sendEmptyMessageDelayed(1, 0);
	}

	/**
	 * 跳入软件
	 */
	private void toIntent() {
		ActivityInfo info = null;
		try {
			info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (info != null) {
			// Read from this activity's manifest meta-data. If the meta-data or the key is
			// missing, the value is null and the toast branch runs.
			String nextClassName = info.metaData == null ? null : info.metaData.getString("nextClassName");

			if (!TextUtils.isEmpty(nextClassName)) {
				Intent intent = new Intent();
				intent.setClassName("com.galmevex.authsdk", nextClassName);
				startActivity(intent);
			} else {
				Toast.makeText(this, "请检测跳转页面信息", Toast.LENGTH_SHORT).show();
			}
		}

		// Runs on every path, so the splash closes even when the lookup failed or nothing was
		// launched.
		finish();
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {
		handler.removeMessages(1);
		handler = null;
		super.onDestroy();
	}
}
