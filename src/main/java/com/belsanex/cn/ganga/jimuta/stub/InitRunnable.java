/*
 * Runs the delayed SDK init with the activity and with appId, appKey and appSecret from
 * GameConfig, loading the config on first use. If that load failed, the three values are null.
 */
package com.belsanex.cn.ganga.jimuta.stub;

import android.app.Activity;

import com.galmevex.fusesdk.JmtFuseSdk;
import com.belsanex.cn.ganga.jimuta.config.GameConfig;

final class InitRunnable implements Runnable {

    private final Activity act;

    InitRunnable(ActivityStubImpl stubImpl, Activity act) {
        this.act = act;
    }

    @Override
    public void run() {
        JmtFuseSdk.getInstance().init(act,GameConfig.getInstance().appId,GameConfig.getInstance().appKey,GameConfig.getInstance().appSecret);


    }

}
