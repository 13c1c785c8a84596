/*
 * Turns the SDK helper's login events into Login callbacks for Unity. Success sends 1 with the
 * user's product code, channel, user id and token as JSON; failure sends 2, and logout sends 0.
 * QuavoVelUnityPlayerActivity registers the single lazily created instance.
 */
package cn.quavovel.gamesdk.unity3d;

import android.util.Log;

import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

import org.json.JSONException;
import org.json.JSONObject;

public class QuavoVelSDKLoginListener implements SFOnlineLoginListener
{
	private static QuavoVelSDKLoginListener _instance = null;
	private static String TAG = "QuavoVelSDKLoginListener";

	/**
	 * Created on the first call; later calls return the same instance.
	 */
	public static QuavoVelSDKLoginListener getInstance() {
		if (_instance == null) {
			_instance = new QuavoVelSDKLoginListener();
		}
		return _instance;
	}

	@Override
	public void onLoginFailed(String desc, Object extra) {
		UnityCallback.LoginCallback(2, null);
	}

	@Override
	public void onLoginSuccess(SFOnlineUser user, Object extra) {
		String productCode = user.getProductCode();
		String channelId = user.getChannelId();
		String channelUserId = user.getChannelUserId();
		String token = user.getToken();

		JSONObject data = new JSONObject();
		try {
			data.put("appId", productCode);
			data.put("channelId", channelId);
			data.put("userId", channelUserId);
			data.put("token", token);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e);
			e.printStackTrace();
		}
		
		UnityCallback.LoginCallback(1, data);
	}

	@Override
	public void onLogout(Object extra) {
		UnityCallback.LoginCallback(0, null);
	}

}
