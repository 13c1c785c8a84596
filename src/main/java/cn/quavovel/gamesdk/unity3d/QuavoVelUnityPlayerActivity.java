/*
 * Unity player activity that starts the SDK helper in onCreate and forwards each later lifecycle
 * step to it after the superclass step. The init listener records the outcome in the static
 * mInitialized flag, which QuavoVelSDK.InitSDK reads. The shared login listener is registered
 * right after init is started.
 */
package cn.quavovel.gamesdk.unity3d;

import android.os.Bundle;

import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.belsanex.cn.ganga.helper.SFOnlineInitListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class QuavoVelUnityPlayerActivity extends UnityPlayerActivity  { 
	
	/**
	 * Stays false until init reports "success"; a later "fail" resets it, and any other status
	 * leaves it unchanged.
	 */
	public static boolean mInitialized = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SFOnlineHelper.onCreate(this, new SFOnlineInitListener()
		{
			@Override
			public void onResponse(String status, String msg)
			{
				if (status.equalsIgnoreCase("success"))
				{
					mInitialized = true;
				}
				else if (status.equalsIgnoreCase("fail"))
				{
					mInitialized = false;
				}
			}
		});

		SFOnlineHelper.setLoginListener(UnityPlayer.currentActivity, QuavoVelSDKLoginListener.getInstance());
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		SFOnlineHelper.onDestroy(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		SFOnlineHelper.onPause(this);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		SFOnlineHelper.onRestart(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SFOnlineHelper.onResume(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		SFOnlineHelper.onStop(this);
	}
}
