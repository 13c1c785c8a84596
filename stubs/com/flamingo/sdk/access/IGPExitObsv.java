// Stand-in for the channel SDK's observer of a GPExitResult.
package com.flamingo.sdk.access;

public interface IGPExitObsv {
    void onExitFinish(GPExitResult result);
}
