/*
 * When run, passes onSDKExit(true) to the stored exit callback, or does nothing if that callback
 * is null. The listener argument is not kept.
 */
package com.belsanex.cn.ganga.jimuta.stub;

import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

final class ExitRunnable implements Runnable {
	private final SFOnlineExitListener exitCallback;
	
    ExitRunnable(ExitResultListener exitResultListener, SFOnlineExitListener exitCallback){
        this.exitCallback = exitCallback;
    }
    
    @Override
    public void run() {
        if (null != exitCallback) {
            exitCallback.onSDKExit(true);
        }
    }

}
