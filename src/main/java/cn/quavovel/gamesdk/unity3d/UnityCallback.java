/*
 * Sends SDK results to Unity as one JSON string per event, delivered to the method
 * OnQuavoVelGameSDKCallback on the Unity object quavovel_plugin_listener.
 */
package cn.quavovel.gamesdk.unity3d;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class UnityCallback
{
	private static final String TAG = "UnityCallback";
	
	public static void ExitCallback(int code)
	{
		callback("Exit", code, null);
	}
	
	public static void InitSDKCallback(int code)
	{
		callback("InitSDK", code, null);
	}
	
	public static void LoginCallback(int code, Object data)
	{
		callback("Login", code, data);
	}
	
	public static void PayCallback(int code, Object data)
	{
		callback("Pay", code, data);
	}
	
	private static void callback(String callbackType, int code, Object data)
	{
		try {
			// For example, LoginCallback(2, null) sends {"callbackType":"Login","code":2}; the
			// data key appears only when data is non-null. Any error is logged, and that message
			// is then dropped.
			JSONObject jData = new JSONObject();
			jData.put("callbackType", callbackType);
			jData.put("code", code);
			if (data != null) {	
				jData.put("data", data);
			}

			unity3dSendMessage(jData.toString());
		} catch (Throwable t) {
			Log.e(TAG, t.getMessage(), t);	
			t.printStackTrace();
		}
	}

	private static void unity3dSendMessage(String message)
	{
		Log.d("Unity3DCallback", "send message to Unity3D, message data =" + message);
		UnityPlayer.UnitySendMessage("quavovel_plugin_listener", "OnQuavoVelGameSDKCallback", message);
	}
}
