// Stand-in for the channel SDK's buy answer (0 paid; -1 not signed in, -2 bad parameters, 4 the
// player cancelled, and other failure codes).
package com.flamingo.sdk.access;

public class GPPayResult {
    public int mErrCode;

    @Override
    public String toString() {
        return "GPPayResult{mErrCode=" + mErrCode + "}";
    }
}
