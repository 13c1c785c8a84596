/*
 * Schedules local notifications as AlarmManager broadcasts to NotificationReceiver, cancels them,
 * and posts status bar notifications. Scheduling and clearing use the current Unity activity as
 * context and share alarm_count, which numbers the broadcast request codes upward from
 * REQUEST_CODE_ALARM. Clearing cancels shown notifications, then walks those request codes until
 * one has no pending broadcast. Posting takes its context and notification id from the caller.
 */
package org.zallenix.android;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;
import java.util.Date;

public class NotificationManager {
    public static final String TAG = NotificationManager.class.getSimpleName();
    private static final int REQUEST_CODE_ALARM = 2001;
    private static final int REQUEST_CODE_UNITY_ACTIVITY = 1001;
    /**
     * Alarms scheduled since the last clear; the next alarm's request code is REQUEST_CODE_ALARM
     * plus this, so the third alarm after a clear gets 2003.
     */
    private static int alarm_count = 0;

    public static void clearLocalNotifications() {
        android.util.Log.v(TAG, "clearLocalNotifications");
        alarm_count = 0;
        Context ctx = com.unity3d.player.UnityPlayer.currentActivity;
        android.app.NotificationManager mNotificationManager = (android.app.NotificationManager)ctx.getSystemService(ctx.NOTIFICATION_SERVICE);
        // clear local notifications
        mNotificationManager.cancelAll();
        // clear alarm local notifications
        AlarmManager am = (AlarmManager)ctx.getSystemService(ctx.ALARM_SERVICE);
        // Pending intents match by component and action but not by extras, so this bare intent
        // finds the alarms scheduled with title and message extras.
        Intent intent = new Intent(ctx, NotificationReceiver.class);
        // Scans codes 2001 to 2100; FLAG_NO_CREATE returns null when no pending intent exists, so
        // the scan stops at the first code with none.
        for (int i=0; i<100; ++i) {
            PendingIntent p = PendingIntent.getBroadcast(ctx, REQUEST_CODE_ALARM + i, intent, PendingIntent.FLAG_NO_CREATE);
            if (p == null) {
                return;
            }
            am.cancel(p);
        }
    }
    
    public static void scheduleLocalNotification(String title, String content, long when, int repeatType) {
        android.util.Log.v(TAG, "scheduleLocalNotification");
        // Post-increment: the first call after a clear uses 2001, and the same id goes into the
        // "id" extra.
        int id = REQUEST_CODE_ALARM + (alarm_count++);
        Context ctx = com.unity3d.player.UnityPlayer.currentActivity;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(when);
        Intent intent = new Intent(ctx, NotificationReceiver.class);
        intent.putExtra("title", title);
        intent.putExtra("message", content);
        intent.putExtra("id", id);
        // FLAG_CANCEL_CURRENT drops any older pending intent with this code, so the new extras are
        // the ones delivered.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager)ctx.getSystemService(ctx.ALARM_SERVICE);
        // Only repeatType 1 repeats, every day from when; any other value fires once. RTC is
        // wall-clock time and does not wake the device.
        if (repeatType == 1) { // daily
            alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            // From KitKat on, set() may be delayed by the system, so setExact keeps the requested
            // time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
            }
        }
    }

    public static void sendStatusBarNotification(Context ctx, String title, String content, int id) {
        android.util.Log.v(TAG, "sendStatusBarNotification");
        // Launch intent of the app's own package, so tapping the notification opens the app.
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // All notifications share one request code, and FLAG_UPDATE_CURRENT reuses a single
        // content intent for them.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, REQUEST_CODE_UNITY_ACTIVITY, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx.getApplicationContext());
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(Util.getAppIconResource(ctx));
        builder.setTicker(Util.getString(ctx, "new_message"));
        builder.setContentText(content);
        builder.setContentTitle(title);
        builder.setWhen(new Date().getTime());
        builder.setShowWhen(true);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        android.app.NotificationManager notificationManager = (android.app.NotificationManager)ctx.getSystemService(ctx.NOTIFICATION_SERVICE);
        // Posting again with an id already shown replaces that notification.
        notificationManager.notify(id, builder.build());
    }
}
