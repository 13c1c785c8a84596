/*
 * Runs checkout for one OrderInfo passed in the launching intent. It loads the available pay types
 * (payConfig), places an order for the selected type (recharge), then starts one of four payment
 * routes according to payType. Every route returns through order(), which asks the server to
 * confirm the order. Failed confirmations are retried every two seconds until requestNum runs out,
 * and the outcome is reported through JmtSdk's payApi. All three requests arrive in result(),
 * keyed by HttpParams flag. The fields payType, orderId, requestNum, isPaying and mPayUtil carry
 * state between the request, the payment apps and the later lifecycle callbacks.
 */
package com.galmevex.authsdk.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galmevex.authsdk.app.adapter.PayTypeAdapter;
import com.galmevex.authsdk.app.api.HttpParams;
import com.galmevex.authsdk.app.api.IHttpResult;
import com.galmevex.authsdk.app.api.ISdk;
import com.galmevex.authsdk.app.api.impl.SdkImpl;
import com.galmevex.authsdk.app.bean.OrderInfo;
import com.galmevex.authsdk.app.bean.PayResult;
import com.galmevex.authsdk.app.bean.PayType;
import com.galmevex.authsdk.app.bean.PublicGsonBean;
import com.galmevex.authsdk.app.config.MyConfig;
import com.galmevex.authsdk.app.db.SystemPreferences;
import com.galmevex.authsdk.app.utils.JmtSdk;
import com.galmevex.authsdk.app.utils.Logger;
import com.galmevex.authsdk.app.utils.MResource;
import com.galmevex.authsdk.app.utils.ToastUtil;
import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import sdk.pay.PayUtil;
import sdk.pay.listener.PayGetPayStatusListener;
import sdk.pay.listener.PayUtilCallBack;
import sdk.pay.model.TokenParam;
import sdk.pay.utils.PayMD5Util;

public class PayActivity extends BaseActivity implements IHttpResult,AdapterView.OnItemClickListener{

	View view = null;
	ImageView ivBack;
	ImageView ivClose;
	TextView tvName;
	TextView tvPrice;
	TextView tvFavorablePrice;
	ListView lv;
	TextView tvConfirmPay;

	OrderInfo orderInfo = null;

	/**
	 * Retry budget for order confirmation; it is decremented after every HTTP_FIVE result and
	 * zeroed by finish().
	 */
	int requestNum = 10;

	PayTypeAdapter payTypeAdapter = null;
	/**
	 * Set by recharge() and read when its HTTP_FOUR result arrives, to choose the payment route.
	 */
	String payType = "";
	/**
	 * Filled by whichever payment branch runs and sent by order(); it stays empty until an
	 * HTTP_FOUR result sets it.
	 */
	String orderId = "";
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Set only after the wsf-wx token request, so that onResume checks that payment's status once.
	 */
	private boolean isPaying;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					String resultInfo = payResult.getResult();// 同步返回需要验证的信息
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						showLoading();
						// Confirmation goes through the same order() path and retry logic as the
						// other payment routes.
						order();
					} else {
						// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
						ToastUtil.getToastUtil().showToast(getApplicationContext(), "支付失败");
					}
					break;
				}
				default:
					break;
			}
		};
	};
	//微盛付sdk
	private PayUtil mPayUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutId = MResource.getLayoutIdByName(this, "jmt_pay_activity");
		view = LinearLayout.inflate(this, layoutId, null);
		setContentView(view);
		// The whole screen depends on this extra; initView reads its amount and name right away.
		orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
		initView();
	}
	private void initView()
	{
		LinearLayout llayPayAll = (LinearLayout) view.findViewById(MResource.getViewIdByName(this, "llayPayAll"));
		
		// The panel takes 90% of the window width in portrait and 50% in landscape; a window 1080
		// px wide gives 972 px or 540 px.
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			llayPayAll.setLayoutParams(new LinearLayout.LayoutParams((int)(getWindowWidth() * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT));
			
		}else
		{
			llayPayAll.setLayoutParams(new LinearLayout.LayoutParams((int)(getWindowWidth() * 0.5), LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		ivBack = (ImageView) view.findViewById(MResource.getViewIdByName(this, "ivBack"));
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitPay();
			}
		});
		ivClose = (ImageView) view.findViewById(MResource.getViewIdByName(this, "ivClose"));
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitPay();
			}
		});

		tvName = (TextView) view.findViewById(MResource.getViewIdByName(this, "tvName"));
		tvPrice = (TextView) view.findViewById(MResource.getViewIdByName(this, "tvPrice"));
		tvFavorablePrice = (TextView) view.findViewById(MResource.getViewIdByName(this, "tvFavorablePrice"));
		tvConfirmPay = (TextView) view.findViewById(MResource.getViewIdByName(this, "tvConfirmPay"));

		tvFavorablePrice.setText("实付金额："+orderInfo.getAmount());
		tvName.setText(orderInfo.getProductName());
		lv = (ListView) view.findViewById(MResource.getViewIdByName(this, "lvPay"));
		lv.setOnItemClickListener(this);
		payTypeAdapter = new PayTypeAdapter(this);
		lv.setAdapter(payTypeAdapter);
		tvConfirmPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading();
				if(payTypeAdapter.getList() != null && payTypeAdapter.getList().size() != 0)
				{
					// selectPos is the row last chosen in onItemClick, so it indexes the list
					// currently held by the adapter.
					PayType payType = payTypeAdapter.getList().get(payTypeAdapter.selectPos);
					recharge(payType.getMark(),payType.getPid());
				}
			}
		});
		// Loading stays visible until the HTTP_EIGHT result calls hideLoading.
		payConfig();
		showLoading();
	}

	/**
	 * 支付配置
	 * */
	private void payConfig()
	{
		ISdk api = new SdkImpl();
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		// The server expects the key "gameId" here but "game_id" in recharge.
		params.put("gameId", JmtSdk.getInstance().appId);
		params.put("channelId", MyConfig.CPS_SPREAD);//渠道号
		api.payConfig(params, this);
	}

	/**
	 * 下单-获取支付sdk信息
	 * */
	private void recharge(String type,String pid)
	{
		// Stored before the request is sent, so result() knows which provider to launch for this
		// order.
		this.payType = type;
		ISdk api = new SdkImpl();
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("type", type);
		params.put("game_id", JmtSdk.getInstance().appId);
		params.put("server_id", orderInfo.getServerId());
		params.put("server_name", orderInfo.getServerName());
		params.put("money", orderInfo.getAmount());
		params.put("role", orderInfo.getRole());
		params.put("roleId", orderInfo.getRoleId());
		params.put("cpOrder", orderInfo.getCpOrder());

		params.put("pid", pid);

		// The login token saved in SystemPreferences authenticates both recharge and order.
		params.put("token", SystemPreferences.getString(MyConfig.KEY_TOKEN));
		api.recharge(params, this);
	}
	/**
	 * 完成订单
	 * */
	private void order()
	{
		ISdk api = new SdkImpl();
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("token", SystemPreferences.getString(MyConfig.KEY_TOKEN));
		// Identifies the order from the latest HTTP_FOUR result.
		params.put("order_id", orderId);
		params.put("type", "recharge");
		api.order(params, this);
	}

	private void exitPay()
	{
		// Exit confirmation: tvConfirm only dismisses the dialog and stays on checkout, while
		// tvClose dismisses it and finishes the activity.
		View viewExit = LinearLayout.inflate(this, MResource.getLayoutIdByName(this, "jmt_exit_pay_dialog"), null);
		TextView tvConfirm = (TextView) viewExit.findViewById(MResource.getViewIdByName(this, "tvConfirm"));
		TextView tvClose = (TextView) viewExit.findViewById(MResource.getViewIdByName(this, "tvClose"));
	    final Dialog dialog = new Dialog(this, MResource.getStyleIdByName(this, "myDialog"));
	    dialog.setContentView(viewExit);
	    dialog.setCanceledOnTouchOutside(false);
	    
	    Window window = dialog.getWindow();
	    WindowManager.LayoutParams lp = window.getAttributes();
	    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	    	lp.width = (int)(getWindowWidth()*0.9);
		 }else {
			    lp.width = (int)(getWindowWidth()*0.5);
		 }
	    window.setAttributes(lp);
	    dialog.show();

	    tvConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	    tvClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				PayActivity.this.finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back never closes checkout directly; it always goes through the confirmation dialog.
		exitPay();
	}

	@Override
	public void result(Object... args) {

		// The result contract is: args[0] is the Boolean success flag, args[1] is the Integer
		// request flag, and args[2] is the response Map.
		final boolean isSuc = (Boolean)args[0];
		final int flag = (Integer)args[1];
		if(isSuc)
		{
			Map<String, Object> map = null;

			String message = "";
			map = (Map<String, Object>)args[2];


			switch (flag) {
				case HttpParams.HTTP_EIGHT://充值配置
				{
					hideLoading();
					// An empty config leaves no way to pay, so the activity closes, just as it
					// does when the config request fails.
					if(map != null && map.size() != 0)
					{
						ArrayList<PayType> payTypes = (ArrayList<PayType>)map.get("payTypes");
						payTypeAdapter.setList(payTypes);
					}else
					{
						PayActivity.this.finish();
					}
				}
					break;
				case HttpParams.HTTP_FOUR://转账
				{
					if(map != null && map.size() != 0)
					{
						// A code of 100 means the order was placed; any other code shows the
						// server's message.
						if((Integer)map.get("code") == 100)
						{
							PublicGsonBean publicGsonBean = (PublicGsonBean) (map.get("bean"));
							if("wft-zfb".equals(payType)
									|| "wft-wx".equals(payType))
							{
								orderId = publicGsonBean.getData().getOrderId();
								String prepayId = publicGsonBean.getData().getParParams().getPrepayId();
								String tradeType = "";
								if("wft-zfb".equals(payType))
								{
									// The zfb variant uses the wap Alipay trade type and every
									// other value uses the wap WeChat one; both go through the
									// same H5 plugin call.
									tradeType = MainApplication.PAY_NEW_ZFB_WAP;
								}else{
									tradeType = MainApplication.PAY_WX_WAP;
								}
								RequestMsg msg = new RequestMsg();
								msg.setTokenId(prepayId);
								msg.setTradeType(tradeType);
								PayPlugin.unifiedH5Pay(this, msg);
							}else if("wsf-wx".equals(payType))
							{
								orderId = publicGsonBean.getData().getP2_order();
								String APPID = publicGsonBean.getData().getAppId();
								String KEY = publicGsonBean.getData().getKey();
								String VECTOR = publicGsonBean.getData().getVector();
								String SYSTEM_NAME = "wsf";
								// Kept in a field so onResume can poll its status and onDestroy
								// can release it.
								mPayUtil = new PayUtil(this, APPID, KEY, VECTOR,SYSTEM_NAME, new PayUtilCallBack() {
									@Override
									public void onPayException(String message) {
										hideLoading();
									}
								},true);
								TokenParam tokenParam = new TokenParam() ;
								String CompKey = publicGsonBean.getData().getCom_key();//客户共享密钥
								String p1_usercode = publicGsonBean.getData().getCode();//商户号
								String p2_order = publicGsonBean.getData().getP2_order();//订单号
								String p3_money = publicGsonBean.getData().getP3_money();//订单金额
								String p4_returnurl = publicGsonBean.getData().getP4_returnurl();//同步返回页面
								String p5_notifyurl = publicGsonBean.getData().getP5_notifyurl();//异步通知路径
								String p6_ordertime = publicGsonBean.getData().getP6_ordertime();//订单时间
								// The fields p1 to p6 are joined with "&" and CompKey is appended
								// with no separator, so values a,b,c,d,e,f with key K give
								// MD5("a&b&c&d&e&fK") in upper case.
								String p7_sign = PayMD5Util.getMD5(p1_usercode+"&"+p2_order+"&"+p3_money+"&"+p4_returnurl+"&"+p5_notifyurl+"&"+p6_ordertime+CompKey).toUpperCase();
								tokenParam.setP1_usercode(p1_usercode);
								tokenParam.setP2_order(p2_order);
								tokenParam.setP3_money(p3_money);
								tokenParam.setP4_returnurl(p4_returnurl);
								tokenParam.setP5_notifyurl(p5_notifyurl);
								tokenParam.setP6_ordertime(p6_ordertime);
								tokenParam.setP7_sign(p7_sign);

								int typeId = 3;//typeId=3 微信
								mPayUtil.getToken(tokenParam, typeId);
								// The next onResume, typically when the user returns from the
								// payment app, will ask PayUtil for the status.
								isPaying = true;
							}else if("wsf-wx-wap".equals(payType))
							{
								orderId = publicGsonBean.getData().getOrder();
								String html = publicGsonBean.getData().getHtml();
								Intent intent = new Intent(this, WebPayActivity.class);
								intent.putExtra("html",html);
								// Request code 11 is matched in onActivityResult, which then asks
								// the user whether payment went through.
								this.startActivityForResult(intent,11);
							}else if("zfb".equals(payType)) {
								orderId = publicGsonBean.getData().getOrderId();
								// This local deliberately holds the provider's order string and
								// shadows the orderInfo field inside this branch.
								String orderInfo = publicGsonBean.getData().getOrderInfo();
								Runnable payRunnable = new Runnable() {
									@Override
									public void run() {
										// payV2 blocks until the Alipay flow ends, so it runs on a
										// worker thread and hands its result to mHandler.
										PayTask alipay = new PayTask(PayActivity.this);
										Map<String, String> result = alipay.payV2(orderInfo, true);
										Log.i("msp", result.toString());
										Message msg = new Message();
										msg.what = SDK_PAY_FLAG;
										msg.obj = result;
										mHandler.sendMessage(msg);
									}
								};
								// 必须异步调用
								Thread payThread = new Thread(payRunnable);
								payThread.start();
							}
						}else{
							message = (String)map.get("message");
							ToastUtil.getToastUtil().showToast(getApplicationContext(), message);
						}
					}
				}
					break;
				case HttpParams.HTTP_FIVE://完成订单
				{
					if(map != null && map.size() != 0)
					{
						if((Integer)map.get("code") == 100)
						{
							if(JmtSdk.getInstance().payApi != null)
							{
								JmtSdk.getInstance().payApi.paySuc("支付成功");
							}
							PayActivity.this.finish();
						}else{
							// requestNum is read here before it is decremented below. Starting
							// from 10, failures that see 10 down to 1 each schedule another
							// order() call, and the result that sees 0 reports payError. That
							// makes 11 confirmation attempts in all.
							if(requestNum > 0)
							{
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										Logger.i("requestNum",requestNum);
										order();
									}
								},2000);
							}else
							{
								if(JmtSdk.getInstance().payApi != null)
								{
									JmtSdk.getInstance().payApi.payError("支付失败");
								}
								hideLoading();
								PayActivity.this.finish();
							}
						}
					}
				}
					break;
				default:
					break;
			}

		}else{
			hideLoading();
			if(HttpParams.HTTP_EIGHT == flag)
			{
				PayActivity.this.finish();
			}
		}
		// The decrement also happens after successes and failed requests, so each completion
		// result uses up one retry.
		if(HttpParams.HTTP_FIVE == flag)
		{
			requestNum--;
		}
		// Clears the spinner shown by the confirm button whatever the outcome; order() later shows
		// it again through its callers.
		if(HttpParams.HTTP_FOUR == flag)
		{
			hideLoading();
		}
	}

	@Override
	public void finish() {
		// Zeroing the budget makes any later failed confirmation take the payError branch instead
		// of scheduling another retry.
		requestNum = 0;
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns early without calling super when no result data comes back.
		if (data == null) {
			return;
		}

		// This combination comes back from WebPayActivity; the payment state is unknown there, so
		// the user decides whether to confirm the order.
		if (requestCode == 11 && resultCode == 111) {
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("是否已支付？")
					.setCancelable(false)
					.setPositiveButton("已支付",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									showLoading();
									order();
								}
							}).setNegativeButton("未支付", null)
					.show();
		} else {
			// Any other result is treated as coming from the H5 plugin, and only a "resultCode" of
			// "success", in any case, triggers confirmation.
			String respCode = data.getExtras().getString("resultCode");
			if (!TextUtils.isEmpty(respCode)
					&& respCode.equalsIgnoreCase("success")) {
				showLoading();
				order();
			} else {
				ToastUtil.getToastUtil().showToast(getApplicationContext(), "未支付");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Records the selection that the confirm button reads, then redraws the rows to show it.
		payTypeAdapter.setSelectPos(position);
		payTypeAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume()
	{ // 重写onResume方法
		super.onResume();
		// Only the wsf-wx route creates mPayUtil and sets isPaying, so the other routes skip this
		// check.
		if (mPayUtil != null) {
			if (isPaying) {
				mPayUtil.getPayStatus(new PayGetPayStatusListener() {
					@Override
					public void onPayStatus(int payStatus) {
						// payStatus:
						// 1 - 已支付
						if (payStatus == 1) {
							showLoading();
							order();
						} else {
							ToastUtil.getToastUtil().showToast(getApplicationContext(), "支付失败");
						}

						// Cleared whatever the status, so each payment is queried once.
						isPaying = false;
					}
				});
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (mPayUtil != null) {
			// Releases the PayUtil instance created for the wsf-wx route.
			mPayUtil.destroy();
		}
		super.onDestroy();
	}
}
