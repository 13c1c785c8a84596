// Stand-in for the channel SDK's observer of a GPUploadPlayerInfoResult.
package com.flamingo.sdk.access;

public interface IGPUploadPlayerInfoObsv {
    void onUploadFinish(GPUploadPlayerInfoResult result);
}
