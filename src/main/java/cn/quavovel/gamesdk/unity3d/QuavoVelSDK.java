/*
 * Static entry points that Unity calls to drive the third-party game SDK helper and report results
 * back through UnityCallback. Login, Logout, Pay, SetData and SetRoleData post their helper call
 * to the UI thread of the current Unity activity and return at once. Their outcomes arrive later
 * through listeners: login results go to the listener that QuavoVelUnityPlayerActivity registers,
 * and pay results go to QuavoVelSDKPayResultListener. InitSDK starts nothing; it only reports the
 * flag the activity's init listener has set. Every method reads UnityPlayer.currentActivity, so
 * that activity must exist when Unity calls in.
 */
package cn.quavovel.gamesdk.unity3d;

import android.content.Context;

import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;
import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.unity3d.player.UnityPlayer;

public class QuavoVelSDK
{
	private static final String TAG = "QuavoVelSDK";

	public static void ExitSDK()
	{
		// The listener sends exit code 2 when the helper has no exit flow of its own, and 0 when
		// its exit flow confirms. A declined exit (false) sends nothing from the listener.
		SFOnlineHelper.exit(UnityPlayer.currentActivity, new SFOnlineExitListener() {
			@Override
			public void onNoExiterProvide() {
				UnityCallback.ExitCallback(2);
			}

			@Override
			public void onSDKExit(boolean isExit) {
				if (isExit == true) {
					UnityCallback.ExitCallback(0);
				}
			}
		});
		
		// Code 1 is sent on every call once exit() returns, in addition to whatever the listener
		// sends. Which message arrives first depends on when the helper invokes the listener.
		UnityCallback.ExitCallback(1);
	}
	
	public static String GetChannelId()
	{
		Context context = UnityPlayer.currentActivity.getApplicationContext();
		return IUtils.getChannelId(context);
	}
	
	public static void InitSDK()
	{
		// Reports 0 only if the init listener has already seen "success"; otherwise it reports 1,
		// including while init is still pending.
		if (QuavoVelUnityPlayerActivity.mInitialized == true)
			UnityCallback.InitSDKCallback(0);
		else
			UnityCallback.InitSDKCallback(1);
	}
	
	public static void Login()
	{
		// Queued to the UI thread, so Login returns before the login flow starts; the outcome
		// comes back through QuavoVelSDKLoginListener.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				SFOnlineHelper.login(UnityPlayer.currentActivity, "Login");  
			}
		});
	}
	
	public static void Logout()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				SFOnlineHelper.logout(UnityPlayer.currentActivity, "Logout");  
			}
		});
	}
	
	public static void Pay(
		final int unitPrice, 
		final String productName, 
		final int count,
		final String callBackInfo,
		final String callBackUrl)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// The singleton pay listener turns the outcome into a Pay callback: 0 on success,
				// 1 on failure, 2 when an order number is reported.
				SFOnlineHelper.pay(UnityPlayer.currentActivity,
					unitPrice,
					productName,
					count,
					callBackInfo, 
					callBackUrl, 
					QuavoVelSDKPayResultListener.getInstance());
			}
		});
	}
	
	public static void SetData(final String type, final String data)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				SFOnlineHelper.setData(UnityPlayer.currentActivity, type, data);  
			}
		});
	}
	
	public static void SetRoleData(
		final String roleId,
		final String roleName,
		final String roleLevel,
		final String zoneId,
		final String zoneName) {
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				SFOnlineHelper.setRoleData(UnityPlayer.currentActivity,
					roleId,
					roleName,
					roleLevel,
					zoneId,
					zoneName);
			}
		});
	}
}
