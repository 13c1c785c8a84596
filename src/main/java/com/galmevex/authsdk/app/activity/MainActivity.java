/*
 * Hosts a demo screen whose three buttons start the SDK's login, payment and exit flows through
 * the JmtSdk singleton, and shows each outcome as a toast. onCreate initializes the singleton and
 * registers the logout listener before wiring the buttons, so every click reaches an SDK that
 * already holds the app credentials. The four callback objects are instance fields, so they are
 * assigned at construction and are not null by the time onCreate passes them on. The back key and
 * the exit button take the same route: the activity closes only when exitApi.exitSuc calls finish.
 */
package com.galmevex.authsdk.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galmevex.authsdk.app.api.IExitCallback;
import com.galmevex.authsdk.app.api.IHttpResult;
import com.galmevex.authsdk.app.api.ILoginCallback;
import com.galmevex.authsdk.app.api.IPayCallback;
import com.galmevex.authsdk.app.bean.OrderInfo;
import com.galmevex.authsdk.app.utils.JmtSdk;
import com.galmevex.authsdk.app.utils.MResource;
import com.galmevex.authsdk.app.utils.ToastUtil;

import java.util.Map;

public class MainActivity extends BaseActivity implements IHttpResult{

	/**
	 * Root of the inflated layout; every button lookup below searches inside it rather than the
	 * whole window.
	 */
	View view = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is looked up by resource name at run time through MResource rather than
		// through a generated R constant.
		int layoutId = MResource.getLayoutIdByName(this, "activity_jmt_authsdk");
		view = LinearLayout.inflate(this, layoutId, null);
    	setContentView(view);

		JmtSdk.getInstance().init("YOUR_APP_ID","YOUR_APP_KEY",
				"YOUR_APP_SECRET");
		// logoutApi is a field initializer, so it is already non-null when it is handed to the SDK
		// here.
		JmtSdk.getInstance().onCreateListener(this, logoutApi);


		view.findViewById(MResource.getViewIdByName(this, "tv")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//退出按钮
				JmtSdk.getInstance().toExit(MainActivity.this, exitApi);
			}
		});

		view.findViewById(MResource.getViewIdByName(this, "tv2")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//支付按钮
				OrderInfo orderInfo = new OrderInfo();
				// Fixed demo order; the amount is kept as a string and PayActivity shows and sends
				// it unchanged.
				orderInfo.setAmount("0.03");
				orderInfo.setProductName("传奇");
				orderInfo.setRole("role罗马斯");
				orderInfo.setRoleId("roleId1111111");
				orderInfo.setCpOrder("cporder11111112323");
				orderInfo.setServerId("123456");
				orderInfo.setServerName("区服一");
				JmtSdk.getInstance().toPay(MainActivity.this, orderInfo, payApi);

			}
		});
		view.findViewById(MResource.getViewIdByName(this, "tv3")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//登录按钮
				JmtSdk.getInstance().toLogin(MainActivity.this, loginApi);
			}
		});
		
	}


	@Override
	public void result(Object... args) {
		// Reads only the third argument, cast to a Map, and shows its "result" entry; unlike
		// PayActivity.result, the success flag and request code in args[0] and args[1] are not
		// checked.
		String message = (String)((Map)args[2]).get("result");

		ToastUtil.getToastUtil().showToast(getApplicationContext(), message);
	}

	IPayCallback payApi = new IPayCallback() {

		@Override
		public void paySuc(String message) {
			ToastUtil.getToastUtil().showToast(getApplicationContext(), "callback="+message);

		}

		@Override
		public void payError(String error) {
			ToastUtil.getToastUtil().showToast(getApplicationContext(), "callback="+error);

		}
	};
	ILoginCallback loginApi = new ILoginCallback() {

		@Override
		public void loginSuc(String message, String account, int type) {

			ToastUtil.getToastUtil().showToast(getApplicationContext(), "callback="+message+"-"+account+"-"+type);

		}

		@Override
		public void loginError(String msg) {
			ToastUtil.getToastUtil().showToast(getApplicationContext(), "callback="+msg);

		}
	};
	JmtSdk.ILogoutListener logoutApi = new JmtSdk.ILogoutListener() {

		@Override
		public void onLogoutSuccess() {
			ToastUtil.getToastUtil().showToast(getApplicationContext(), "callback=logout");
		}
	};
	IExitCallback exitApi = new IExitCallback() {

		@Override
		public void exitSuc() {
			// The only place this activity closes itself, after the SDK reports that the exit
			// completed.
			MainActivity.this.finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Returning true consumes the back key, so the default finish does not run and closing
		// waits for exitApi.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			JmtSdk.getInstance().toExit(MainActivity.this, exitApi);
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}


	
}
