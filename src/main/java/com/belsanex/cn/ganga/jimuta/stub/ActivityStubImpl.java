/*
 * Passes the host activity's lifecycle events on to the JmtFuseSdk singleton. onCreate registers a
 * LogoutListener at once and schedules SDK init through InitRunnable to run 500 ms later on the
 * main looper. onActivityResult, onNewIntent, applicationInit and applicationDestroy do nothing.
 */
package com.belsanex.cn.ganga.jimuta.stub;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.galmevex.fusesdk.JmtFuseSdk;
import com.belsanex.cn.ganga.base.IActivityStub;

import java.util.Iterator;
import java.util.List;

public final class ActivityStubImpl implements IActivityStub {

    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Activity act) {
        // InitRunnable reads GameConfig when it runs, so the config is loaded after this delay and
        // not during onCreate.
        new Handler(Looper.getMainLooper()).postDelayed(new InitRunnable(this, act), 500);
        JmtFuseSdk.getInstance().onCreateListener(act,new LogoutListener(this));
    }

    @Override
    public void onDestroy(Activity act) {
        JmtFuseSdk.getInstance().onDestroy(act);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPause(Activity act) {
        JmtFuseSdk.getInstance().onPause(act);
    }

    @Override
    public void onRestart(Activity act) {
        JmtFuseSdk.getInstance().onRestart(act);
    }

    @Override
    public void onResume(Activity act) {
        JmtFuseSdk.getInstance().onResume(act);
    }

    @Override
    public void onStop(final Activity act) {
        ActivityManager myManager = (ActivityManager) act.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        String target = act.getApplicationContext().getPackageName();
        // getRunningAppProcesses can return null when no processes are running, which is why the
        // null check follows.
        final List<RunningAppProcessInfo> runningApps = myManager.getRunningAppProcesses();
        // looks for this app's own process in the foreground
        if (null != runningApps) {
            Iterator<RunningAppProcessInfo> it = runningApps.iterator();
            while (it.hasNext()) {
                final RunningAppProcessInfo info = it.next();
                if (info.processName.equals(target)) {
                    if (info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        break;
                    }
                }
            }
        }
        JmtFuseSdk.getInstance().onStop(act);

  }

    @Override
    public void applicationInit(Activity act) {
        
    }

    @Override
    public void applicationDestroy(Activity act) {
        
    }

}
