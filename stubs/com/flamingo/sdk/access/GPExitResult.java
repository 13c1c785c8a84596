// Stand-in for the channel SDK's exit answer (1 the player confirmed the exit, else stay).
package com.flamingo.sdk.access;

public class GPExitResult {
    public int mResultCode;
}
