/*
 * An Activity on Unity's player activity that passes onCreate straight through.
 */
package org.zallenix.app;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class UnityPlayerProxyActivity extends UnityPlayerActivity{
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
