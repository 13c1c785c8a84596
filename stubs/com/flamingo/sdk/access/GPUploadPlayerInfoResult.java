// Stand-in for the channel SDK's player-info upload answer (0 uploaded).
package com.flamingo.sdk.access;

public class GPUploadPlayerInfoResult {
    public int mErrCode;
}
