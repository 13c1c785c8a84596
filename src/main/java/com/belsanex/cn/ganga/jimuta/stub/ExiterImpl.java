/*
 * Starts the SDK exit flow for an activity. The game's callback is wrapped so that it is notified
 * after the SDK reports exitSuc.
 */
package com.belsanex.cn.ganga.jimuta.stub;

import android.app.Activity;

import com.galmevex.fusesdk.JmtFuseSdk;
import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

public final class ExiterImpl implements IExiter {

    @Override
    public void exit(Activity act, SFOnlineExitListener exitCallback) {
        JmtFuseSdk.getInstance().toExit(act, new ExitResultListener(this, exitCallback));
    }

}
