// Stand-in for the channel SDK's login answer (0 signed in, 1 failed).
package com.flamingo.sdk.access;

public class GPUserResult {
    public int mErrCode;
}
