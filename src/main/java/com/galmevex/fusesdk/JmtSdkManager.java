/*
 * Bridges a channel SDK reached through GPApiFactory with the fuse server reached through
 * FuseSdkImpl, and reports outcomes to the loginApi, payApi and exitApi listeners held by
 * JmtFuseSdk. sdkInit stores the context that the observers and result use for toasts, the pay
 * activity and the home intent, so it has to run before login, pay or exit. Login goes to the
 * channel, and mUserObsv reports success and posts the account to the server. Pay first posts an
 * order to the server; result reads the returned order id and starts the channel purchase, whose
 * outcome showPayResult turns into paySuc or payError. Exit goes to the channel, and mExitObsv
 * ends the process on result code 1.
 */
package com.galmevex.fusesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.galmevex.authsdk.app.bean.PublicGsonBean;
import com.galmevex.fusesdk.http.FuseSdkImpl;
import com.galmevex.fusesdk.http.HttpParams;
import com.galmevex.fusesdk.http.IFuseSdk;
import com.galmevex.fusesdk.http.IHttpResult;

import java.util.LinkedHashMap;
import java.util.Map;


/**
 * 渠道SDK 管理类
 */

public class JmtSdkManager implements IHttpResult {
	 /**
	  * Set by sdkInit and null until then; the init, exit and pay observers and result all read
	  * it.
	  */
	 public Context context;
	 private String APP_ID="YOUR_APP_ID";
     private String APP_KEY = "YOUR_APP_KEY";
	private static JmtSdkManager instance ;
	 
	private JmtSdkManager() {
		
	}
	
	/**
	 * Lazily creates the single manager on the first call and returns that same object on every
	 * later call.
	 */
	public static JmtSdkManager getSdkManager(){
		if(instance == null) {
			instance =  new JmtSdkManager();
		}
		return instance;
	}
	
	
	/**
	 * 游戏登录
	 */
	public void toLogin(Context context){
		// The context must be an Activity, because it is cast to reach the Application passed to
		// the channel login; the outcome arrives in mUserObsv.
		GPApiFactory.getGPApi().login(((Activity) context).getApplication(), mUserObsv);
    }
	
	/**
	 * 游戏支付：先向服务器下单，下单成功后在 result 中拉起渠道支付
	 */
	public void toPay(Context context, OrderDetail orderDetail) {
    	// Only the server order is placed here; the channel payment starts later in result, once
    	// the order reply carries code 100.
    	pay(context, orderDetail);

		
    }
	
	/**
	 * 游戏退出
	 */
	public void toExit(Context context) {
		// The outcome arrives in mExitObsv, which uses the context stored by sdkInit rather than
		// this argument.
		GPApiFactory.getGPApi().exit(mExitObsv);

    }


	/**
	 * 上报角色信息
	 */
	public void setRole(String roleId,String roleName,String roleLevel,String serverId,String serverName,String balance,String vipLevel,String partyName) {
		GPSDKPlayerInfo gpsdkPlayerInfo = new GPSDKPlayerInfo();
    	gpsdkPlayerInfo.mType = 100;
    	gpsdkPlayerInfo.mGameLevel = roleLevel;
    	gpsdkPlayerInfo.mPlayerId  = roleId;
    	gpsdkPlayerInfo.mPlayerNickName =  roleName;
    	gpsdkPlayerInfo.mServerId =  serverId;
    	gpsdkPlayerInfo.mServerName = serverName;
    	// balance must parse as a float, e.g. "12.5" becomes 12.5f; null or non-numeric text
    	// throws before anything is uploaded.
    	gpsdkPlayerInfo.mBalance = Float.parseFloat(balance);
    	// String concatenation turns a null vipLevel or partyName into the text "null" instead of
    	// leaving the field null.
    	gpsdkPlayerInfo.mGameVipLevel =""+vipLevel;
    	gpsdkPlayerInfo.mPartyName =""+partyName;


		GPApiFactory.getGPApi().uploadPlayerInfo(gpsdkPlayerInfo,mGPUploadPlayerInfoObsv);

    }


	//设置相关参数
 	public void sdkInit(Context context){
		// Stores the context on the static instance, which getSdkManager sets on its first call.
		instance.context=context;
		GPApiFactory.getGPApi().initSdk(context, APP_ID, APP_KEY, mInitObsv);
		// The check request is sent straight after initSdk is started, without waiting for
		// mInitObsv; its reply comes back through result.
		check(context);

	}

	 private  IGPUploadPlayerInfoObsv mGPUploadPlayerInfoObsv=new  IGPUploadPlayerInfoObsv(){

		@Override
		public void onUploadFinish(GPUploadPlayerInfoResult result) {
			Log.i("onUploadFinish","上报游戏资料回调");
		}

	 };


	/**
	 * Server order id from the latest successful order reply; showPayResult passes it to paySuc,
	 * so it must still hold that order when the channel payment finishes.
	 */
	String order_id="";

	private IGPSDKInitObsv mInitObsv = new IGPSDKInitObsv() {
		@Override
		public void onInitFinish( GPSDKInitResult  initResult) {
			String msg = "";
			// Code 0 only logs; codes 1 to 3 choose a toast text; any other code leaves msg empty,
			// so nothing is shown.
			switch (initResult.mInitErrCode) {
				case 0:
					Log.i("init","初始化回调:初始化成功");
					break;
				case 3:
					msg = "游戏需要更新";
					break;
				case 1:
					msg = "初始化网络错误";
					break;
				case 2:
					msg = "初始化配置错误";
					break;
			}
			if (!TextUtils.isEmpty(msg)) {
				Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
			}
		}
	};



	private IGPUserObsv mUserObsv = new IGPUserObsv() {
		@Override
		public void onFinish( GPUserResult result) {
			switch (result.mErrCode) {

				// On code 0 the channel login uin is reported as the account with status 1 and
				// then posted to the server; codes other than 0 and 1 reach no listener.
				case 0:
					String userid =GPApiFactory.getGPApi().getLoginUin();

					if( JmtFuseSdk.getInstance().loginApi!=null){
						JmtFuseSdk.getInstance().loginApi.loginSuc("登录成功",String.valueOf(userid),1);
					}

					 // The server login is sent without a result listener, so its reply never
					 // reaches result.
					 login(context,userid);
					break;
				case 1:
					if( JmtFuseSdk.getInstance().loginApi!=null){
						JmtFuseSdk.getInstance().loginApi.loginError("登录失败");
					}

					break;
			}

		}
	};

	private IGPExitObsv mExitObsv = new IGPExitObsv() {
		@Override
		public void onExitFinish(GPExitResult exitResult) {
			switch (exitResult.mResultCode) {
				// Only result code 1 ends the app; any other code returns without calling exitApi.
				case 1:
					if( JmtFuseSdk.getInstance().exitApi!=null){
						JmtFuseSdk.getInstance().exitApi.exitSuc();
					}
					// The home intent carries FLAG_ACTIVITY_NEW_TASK because the stored context
					// need not be an Activity; System.exit then kills the process, so exitSuc must
					// finish its work before returning.
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(startMain);
					System.exit(0);
					break;
			}
		}
	};

	private IGPPayObsv mPayObsv = new IGPPayObsv() {
		@Override
		public void onPayFinish( GPPayResult payResult) {
			// A null result is dropped, so payApi hears nothing in that case.
			if (payResult != null) {

				showPayResult(payResult);
			}
		}
	};

	public void onResume( Activity activity) { }
	public void onPause( Activity activity) { }
	public void onRestart(Activity activity) {  }
	public void onStop( Activity activity) { }
	public void onDestroy(Activity activity) {  }

	/**
	 * The reply is delivered to this manager's result.
	 */
	private  void check(Context context){
		IFuseSdk api=new FuseSdkImpl();
		LinkedHashMap<String,String> params=new LinkedHashMap<>();
		params.put("opCode","check");
		params.put("channelId", SdkConfig.CHANNEL_ID);
		params.put("gameId", JmtFuseSdk.getInstance().appId);
		api.check(params,context,this);
	}

	private void login(Context context,String account){
		IFuseSdk api=new FuseSdkImpl();
		LinkedHashMap<String,String> params=new LinkedHashMap<>();
		params.put("opCode","login");
		params.put("account",account);
		params.put("gameId",JmtFuseSdk.getInstance().appId);
		params.put("channelId",SdkConfig.CHANNEL_ID);
		api.login(params,context);
	}

	/**
	 * Builds the same fields as login, but with opCode "register"; no result listener is passed.
	 */
	private void register(Context context,String account){
		IFuseSdk api=new FuseSdkImpl();
		LinkedHashMap<String,String> params=new LinkedHashMap<>();
		params.put("opCode","register");
		params.put("account",account);
		params.put("gameId",JmtFuseSdk.getInstance().appId);
		params.put("channelId",SdkConfig.CHANNEL_ID);
		api.register(params,context);
	}
	/**
	 * Sends the order to the server; userId comes from preferences under KEY_USER_ID, and
	 * channelOrder is sent empty with status "1". LinkedHashMap keeps the parameters in insertion
	 * order.
	 */
	private void pay(Context context,OrderDetail orderDetail){
		String serverId =orderDetail.getServerId();
		String role =orderDetail.getRole();
		String roleId = orderDetail.getRoleId();
		String money = orderDetail.getAmount();
		String cpOrder = orderDetail.getCpOrder();
		String serverName= orderDetail.getServerName();
		IFuseSdk api=new FuseSdkImpl();
		LinkedHashMap<String,String> params=new LinkedHashMap<>();
		params.put("opCode","pay");
		params.put("userId",SystemPreferences.getString(context,SdkConfig.KEY_USER_ID));
		params.put("channelId",SdkConfig.CHANNEL_ID);
		params.put("gameId",JmtFuseSdk.getInstance().appId);
		params.put("serverId",serverId);
		params.put("serverName",serverName);
		params.put("money",money);
		params.put("cpOrder",cpOrder);
		params.put("channelOrder","");
		params.put("role",role);
		params.put("roleId",roleId);
		params.put("status","1");
		api.pay(params,context,this);
	}

	@Override
	public void   result(Object... args) {
		// args holds the success flag in [0] and the request flag in [1]; [2] is a map holding
		// "bean" on success, or the error message on failure.
		boolean isSuc=(boolean)args[0];
		if(isSuc){
			int flag=(int)args[1];
			@SuppressWarnings("unchecked") Map<String,Object> map=(Map<String, Object>)args[2];
			switch (flag) {
				case HttpParams.HTTP_ONE:
					if(map!=null&&map.size()!=0){
						PublicGsonBean bean= (PublicGsonBean) map.get("bean");
						// For HTTP_ONE, code 100 is silent and any other code toasts the server
						// message.
						if(bean.getCode()!=100){
							String msg=bean.getMessage();
							if(context!=null){
								Toast.makeText(context,""+msg,Toast.LENGTH_SHORT).show();
							}

						}
					}

					break;
				case HttpParams.HTTP_TWO:
					if(map!=null&&map.size()!=0){
						PublicGsonBean bean= (PublicGsonBean) map.get("bean");
						if(bean.getCode()==100){
							// Code 100 without data returns silently, so payApi gets neither
							// callback.
							if(bean.getData()==null){
								return;
							}
							order_id=bean.getData().getOrder_id();
							// Item fields come from JmtFuseSdk's orderDetail, not the OrderDetail
							// given to pay; Float.valueOf turns a price of "0.01" into 0.01f and
							// throws on non-numeric text.
							final String price=JmtFuseSdk.getInstance().orderDetail.getAmount();//道具价格
							final String productName = JmtFuseSdk.getInstance().orderDetail.getProductName();//商品名称
							String productDesc =  JmtFuseSdk.getInstance().orderDetail.getProductDesc();//商品描述
							String payNum= order_id;//厂商订单号
							final GPSDKGamePayment payParam = new GPSDKGamePayment();
							payParam.mItemName = productName;
							payParam.mPaymentDes = productDesc;
							payParam.mItemPrice = Float.valueOf(price);
							payParam.mCurrentActivity=(Activity) context;

							payParam.mSerialNumber = payNum;
							// Both values come from the current time in milliseconds, so a time t
							// gives mItemId "t" and mReserved "reserved_string_t".
							payParam.mItemId = ""+System.currentTimeMillis();
							payParam.mReserved = "reserved_string_"+(System.currentTimeMillis());
							payParam.mPlayerId =  JmtFuseSdk.getInstance().orderDetail.getRoleId();//玩家id
							payParam.mPlayerNickName= JmtFuseSdk.getInstance().orderDetail.getRole();//玩家昵称
							payParam.mServerId =  JmtFuseSdk.getInstance().orderDetail.getServerId();//区服id
							payParam.mServerName =  JmtFuseSdk.getInstance().orderDetail.getServerName();//区服名
							payParam.mRate= 10;//元宝单位
							// The purchase outcome arrives in mPayObsv, which forwards it to
							// showPayResult.
							GPApiFactory.getGPApi().buy(payParam, mPayObsv);
						}else if( JmtFuseSdk.getInstance().payApi!=null){
							// A refused order ends the pay, as a failed channel pay does.
							JmtFuseSdk.getInstance().payApi.payError(bean.getMessage());
						}


					}
					break;
			}

		}else{
			// On failure the message is toasted, and only HTTP_TWO failures reach payError, so a
			// failed check only shows a toast.
			if(context!=null){
				Toast.makeText(context,(String)args[2],Toast.LENGTH_SHORT).show();
			}
			if((int)args[1]==HttpParams.HTTP_TWO&&JmtFuseSdk.getInstance().payApi!=null){
				JmtFuseSdk.getInstance().payApi.payError((String)args[2]);
			}
		}
	}
	  /**
	   * Only code 0 calls paySuc, passing the stored order_id, and leaves tips empty. Each listed
	   * failure code sets a fixed tip, and unlisted codes use result.toString(); a non-empty tip
	   * goes to payError and a toast.
	   */
	  void showPayResult( GPPayResult result) {
		String tips = "";
		switch (result.mErrCode) {

			case -2:
				tips = "参数错误";
				break;
			case -1:
				tips = "无登陆";
				break;
			case 1:
				tips = "用户被限制";
				break;
			case 2:
				tips = "余额不足";
				break;
			case 3:
				tips = "该订单已经完成";
				break;
			case 4:
				tips = "用户取消";
				break;
			case 5:
				tips = "服务器错误";
				break;
			case 6:
				tips = "后台正在轮循购买";
				break;
			case 7:
				tips = "后台购买成功";
				break;
			case 8:
				tips = "后台购买超时";
				break;
			case 9:
				tips = "登录态失效";
				break;
			case 1000:
				tips = "其他错误";
				break;
			case 0:
				if( JmtFuseSdk.getInstance().payApi!=null){
					JmtFuseSdk.getInstance().payApi.paySuc("购买成功",order_id);
				}

				break;
			default:
				tips = result.toString();
				break;
		}

		if (!TextUtils.isEmpty(tips)) {
			if( JmtFuseSdk.getInstance().payApi!=null){
				JmtFuseSdk.getInstance().payApi.payError(tips);
			}
			Toast.makeText(context,""+tips,Toast.LENGTH_SHORT).show();
		}
	}



}
