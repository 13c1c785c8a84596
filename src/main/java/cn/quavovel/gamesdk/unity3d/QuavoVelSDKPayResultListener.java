/*
 * Maps the SDK helper's pay results to Pay callbacks that carry no data: 0 on success, 1 on
 * failure, 2 when an order number is reported. The helper's data string is dropped. One lazily
 * created instance is shared.
 */
package cn.quavovel.gamesdk.unity3d;

import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;

public class QuavoVelSDKPayResultListener implements SFOnlinePayResultListener
{

	private static QuavoVelSDKPayResultListener _instance = null;
	private static String TAG = "QuavoVelSDKPayResultListener";

	public static QuavoVelSDKPayResultListener getInstance()
	{
		if (_instance == null) {
			_instance = new QuavoVelSDKPayResultListener();
		}
		return _instance;
	}

	@Override
	public void onFailed(String data)
	{
		UnityCallback.PayCallback(1, null);
	}

	@Override
	public void onOderNo(String data)
	{
		UnityCallback.PayCallback(2, null);
	}

	@Override
	public void onSuccess(String data)
	{
		UnityCallback.PayCallback(0, null);
	}
}
