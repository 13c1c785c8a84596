/*
 * Receives the SDK's exit confirmation and, 200 ms later on the looper of the thread that calls
 * exitSuc, tells the game through ExitRunnable that the SDK exit happened.
 */
package com.belsanex.cn.ganga.jimuta.stub;

import android.os.Handler;

import com.galmevex.fusesdk.IExitResult;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

final class ExitResultListener implements IExitResult {
    private final SFOnlineExitListener exitCallback;
    ExitResultListener(ExiterImpl exiterImpl, SFOnlineExitListener exitCallback) {
        this.exitCallback = exitCallback;
    }

    @Override
    public void exitSuc() {
        
        new Handler().postDelayed(new ExitRunnable(this, exitCallback), 200);
    }


}
