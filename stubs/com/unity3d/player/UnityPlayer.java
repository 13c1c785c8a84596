// Stand-in for the Unity engine's UnityPlayer: the engine is not rebuilt here. It keeps the current
// activity and logs (and keeps) each message that the Android side sends to the game's scripts.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent to Unity, oldest first, as "object.method: message". */
    public static final List<String> messages = new ArrayList<String>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + ": " + message;
        synchronized (messages) {
            messages.add(line);
        }
        Log.i("Unity", line);
    }
}
