/*
 * Tests the static NotificationManager helper, not Android's service class of the same name, which
 * is referenced fully qualified. Scheduling sets alarms whose PendingIntents carry a title,
 * message and numbered id to NotificationReceiver, and firing one posts the notification. Shadows
 * of the alarm and notification services let the tests read scheduled alarms and posted
 * notifications directly.
 */
package org.zallenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.galmevex.authsdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.zallenix.app.UnityPlayerProxyActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationManagerTest {
    private Activity activity;
    /**
     * Shadow of the system AlarmManager, read to inspect the PendingIntents the helper schedules.
     */
    private ShadowAlarmManager alarms;
    /**
     * Shadow of the notification service; counts notifications and returns them by id.
     */
    private ShadowNotificationManager posted;

    @Before
    public void setUp() {
        // Built before any scheduling, as scheduleLocalNotification takes no Context argument.
        activity = Robolectric.buildActivity(UnityPlayerProxyActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE));
        posted = shadowOf((android.app.NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE));
        NotificationManager.clearLocalNotifications(); // numbering is static: start each test at 2001
    }

    private static Intent intentOf(ScheduledAlarm alarm) {
        // Recovers the Intent wrapped in the alarm's PendingIntent so its extras and target
        // component can be checked.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void schedulesOneShotAndDailyThenClears() {
        // One hour ahead, so nothing fires on its own during the test.
        long when = System.currentTimeMillis() + 3600000;
        // The last argument picks repetition: 0 gives a one-shot alarm with interval 0, 1 gives
        // one repeating every INTERVAL_DAY.
        NotificationManager.scheduleLocalNotification("Energy full", "Come back", when, 0);
        NotificationManager.scheduleLocalNotification("Daily reward", "Claim it", when + 1000, 1);
        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        ScheduledAlarm once = scheduled.get(0), daily = scheduled.get(1);
        // RTC, not RTC_WAKEUP, so the alarm does not wake a sleeping device.
        assertEquals(AlarmManager.RTC, once.type);
        assertEquals(when, once.triggerAtTime);
        assertEquals(0, once.interval);
        assertEquals("Energy full", intentOf(once).getStringExtra("title"));
        // Ids are handed out in call order: 2001, then 2002.
        assertEquals(2001, intentOf(once).getIntExtra("id", 0));
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
        assertEquals(2002, intentOf(daily).getIntExtra("id", 0));
        assertEquals(NotificationReceiver.class.getName(), intentOf(daily).getComponent().getClassName());

        // Posted with id 7 so that clearLocalNotifications can be seen to remove status bar
        // notifications too, leaving none.
        NotificationManager.sendStatusBarNotification(activity, "Now", "Shown", 7);
        NotificationManager.clearLocalNotifications();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, posted.size());
        NotificationManager.scheduleLocalNotification("Again", "Numbering starts over", when, 0);
        // Clearing also resets the id counter, so the next alarm is 2001 again.
        assertEquals(2001, intentOf(alarms.peekNextScheduledAlarm()).getIntExtra("id", 0));
    }

    @Test
    public void alarmBroadcastPostsTheNotification() {
        NotificationManager.scheduleLocalNotification("Energy full", "Your team is ready", System.currentTimeMillis() + 60000, 0);
        // fireAlarm sends the saved broadcast; idling the main looper lets NotificationReceiver
        // run and post.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // The notification is posted under the id carried in the alarm's intent.
        Notification n = posted.getNotification(2001);
        assertEquals("Energy full", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your team is ready", n.extras.getString(Notification.EXTRA_TEXT));
        // The ticker is fixed text, independent of the title and message.
        assertEquals("New message", n.tickerText.toString());
        assertEquals(R.drawable.app_icon, n.getSmallIcon().getResId());
        // Tapping the notification opens the app's launcher activity.
        assertEquals(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()).getComponent(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent());
    }
}
