/*
 * Application that runs the SDK helper's application setup first, then installs the crash handler.
 */
package cn.quavovel.gamesdk.unity3d;

import com.belsanex.cn.ganga.helper.SFOnlineApplication;

import org.zallenix.app.CrashCatchHandler;

public class QuavoVelSDKApplication extends SFOnlineApplication
{

	@Override
	public void onCreate() {
		super.onCreate();
		CrashCatchHandler.create(this);
	}
	
}
