// Stand-in for the channel SDK's observer of a GPPayResult.
package com.flamingo.sdk.access;

public interface IGPPayObsv {
    void onPayFinish(GPPayResult result);
}
