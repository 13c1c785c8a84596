package org.zallenix.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarms that NotificationManager.scheduleLocalNotification sets and posts their
 * status-bar notification from the intent's extras.
 */
public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        android.util.Log.v(NotificationManager.TAG, "onReceive");
        NotificationManager.sendStatusBarNotification(context, intent.getStringExtra("title"),
                intent.getStringExtra("message"), intent.getIntExtra("id", 0));
    }
}
