/*
 * Sends the SDK payment result to the callback of whatever PayInfo ChargerImpl holds when the
 * result arrives. A newer pay or charge call made before then changes which callback is used.
 */
package com.belsanex.cn.ganga.jimuta.stub;

import android.util.Log;

import com.galmevex.fusesdk.IPayResult;

final class PayResultListener implements IPayResult {
    private ChargerImpl charger;
    
    PayResultListener(ChargerImpl chargerImpl) {
        charger = chargerImpl;
    }
    
    @Override
    public void paySuc(String msg, String orderId) {
        if (charger.payInfo.payCallback != null) {
            // On success the callback gets msg and orderId joined with no separator.
            charger.payInfo.payCallback.onSuccess(msg + orderId);
        }
        Log.e("sfwarning", "pay success");
      
    }

    @Override
    public void payError(String errorMsg) {
        if (charger.payInfo.payCallback != null) {
            charger.payInfo.payCallback.onFailed(errorMsg);
        }
        Log.e("sfwarning", "pay failed");
       
    }
    
}
