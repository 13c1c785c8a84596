// Stand-in for the channel SDK's init answer (0 success, 1 network error, 2 bad settings, 3 update needed).
package com.flamingo.sdk.access;

public class GPSDKInitResult {
    public int mInitErrCode;
}
