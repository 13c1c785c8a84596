// Stand-in for the channel SDK's observer of a GPSDKInitResult.
package com.flamingo.sdk.access;

public interface IGPSDKInitObsv {
    void onInitFinish(GPSDKInitResult result);
}
