/*
 * Test screen that initializes JmtFuseSdk in onCreate and wires three views, found by resource
 * name, to exit, pay and login. Each result is shown as a toast, and exit success finishes the
 * activity. The back key also routes to the same exit call.
 */
package com.galmevex.fusesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galmevex.authsdk.app.utils.MResource;

/**
 *    游戏测试用 类
 */
public class TestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are looked up by name through MResource at run time, so
		// "activity_test", "tv", "tv2" and "tv3" must exist among the app's resources.
		int layoutId= MResource.getLayoutIdByName(this,"activity_test");
		View view= LinearLayout.inflate(this,layoutId,null);
		setContentView(view);
		// init runs in onCreate, before any click handler below can fire.
		JmtFuseSdk.getInstance().init(this,"YOUR_GAME_ID","YOUR_APP_KEY","YOUR_APP_SECRET");
		view.findViewById(MResource.getViewIdByName(this,"tv")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JmtFuseSdk.getInstance().toExit(TestActivity.this, new IExitResult() {
					@Override
					public void exitSuc() {
						TestActivity.this.finish();
					}
				});
			}
		});
		view.findViewById(MResource.getViewIdByName(this,"tv2")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order sets no product description, so only the fields set here are filled
				// in.
				OrderDetail orderDetail=new OrderDetail();
				orderDetail.setAmount("0.01");
				orderDetail.setProductName("传奇");
				orderDetail.setRole("role罗马斯");
				orderDetail.setRoleId("roleId1111111");
				orderDetail.setCpOrder("cporder11111112323");
				orderDetail.setServerId("123456");
				orderDetail.setServerName("区服1");

				JmtFuseSdk.getInstance().toPay(TestActivity.this, orderDetail, new IPayResult() {
					@Override
					public void paySuc(String msg, String orderId) {
						Toast.makeText(getApplicationContext(),"IPayResult="+msg+"_"+orderId,Toast.LENGTH_SHORT).show();
					}

					@Override
					public void payError(String msg) {
						Toast.makeText(getApplicationContext(),"IPayResult="+msg,Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		view.findViewById(MResource.getViewIdByName(this,"tv3")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JmtFuseSdk.getInstance().toLogin(TestActivity.this, new ILoginResult() {
					@Override
					public void loginSuc(String msg, String account, int status) {
						Toast.makeText(getApplicationContext(),"IPayResult="+msg+"_"+account+"_"+status,Toast.LENGTH_SHORT).show();
					}

					@Override
					public void loginError(String msg) {
						Toast.makeText(getApplicationContext(),"IPayResult="+msg,Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is shown; requestCode and data are not read.
		Toast.makeText(getApplicationContext(),"resultCode="+resultCode,Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true, so the activity closes only if exitSuc is
		// called; any other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			JmtFuseSdk.getInstance().toExit(this, new IExitResult() {
				@Override
				public void exitSuc() {
					TestActivity.this.finish();
				}
			});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
