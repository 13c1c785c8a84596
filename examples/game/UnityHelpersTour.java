/*
 * Walks the game's Unity helpers under Robolectric and prints what each one leaves behind, in
 * three sections that run in order on the same activity. The crash section starts a
 * CrashCollector, swaps in a recording default handler, triggers a crash, then reads the alert and
 * the collector's reports. It then taps OK, checks that the crash reached the recording handler
 * and restores the old handler. The notification section schedules a local notification, fires its
 * alarm, reads the posted notification and then clears both. The keyboard section opens the input
 * dialog, types into it and closes it.
 */
package game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.widget.EditText;

import backend.CrashCollector;

import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;

import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.zallenix.android.NotificationManager;
import org.zallenix.android.Util;
import org.zallenix.app.CrashCatchHandler;
import org.zallenix.keyboard.AndroidKeyboard;

import java.util.concurrent.atomic.AtomicReference;

import testsupport.Idle;

/**
 * The Unity helpers as the game's scripts call them, run inside an already created Unity activity
 * (UnityPlayer.currentActivity) whose application called CrashCatchHandler.create: crash report
 * to the collector stand-in, a local notification fired by its alarm, and the keyboard.
 */
public final class UnityHelpersTour {
    private UnityHelpersTour() {
    }

    public static void run(Activity activity) throws Exception {
        // The helpers reach the app through this static field, so it must be set before any of
        // them runs.
        UnityPlayer.currentActivity = activity;
        // CrashCatchHandler reads the device id, which needs this permission.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        System.out.println("== crash reports");
        CrashCollector collector = new CrashCollector();
        // Started before initBugReport, which is given its address().
        collector.start(0);
        // The engine's own handler, which a crash is handed on to once the alert is dismissed.
        final AtomicReference<Throwable> handedOn = new AtomicReference<Throwable>();
        // Kept so the default handler can be put back once the crash section is over.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                handedOn.set(ex);
            }
        });
        // Points crash reporting at the collector and returns the crash saved last time, printed
        // as is.
        String last = CrashCatchHandler.initBugReport("crash.json", collector.address(), true);
        System.out.println("initBugReport(" + collector.address() + ") -> last crash: " + last);
        CrashCatchHandler.createCrash();
        // The alert is posted asynchronously, so the tour waits for it instead of reading it at
        // once.
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("alert: " + shadowOf(alert).getTitle() + " / " + shadowOf(alert).getMessage());
        for (JsonObject report : collector.reports()) {
            System.out.println("collector kept: " + report.get("name").getAsString() + " \"" + report.get("message").getAsString()
                    + "\", " + report.getAsJsonArray("stack").size() + " stack lines, os " + report.get("os") + ", version "
                    + report.get("version") + ", device " + report.get("device"));
        }
        // Tapping OK is what hands the crash on; the wait below ends once the recording handler
        // has seen it.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until(() -> handedOn.get() != null);
        System.out.println("after OK, handed on to the previous handler: " + handedOn.get());
        // Restored so the later sections run with the original handler.
        Thread.setDefaultUncaughtExceptionHandler(previous);
        collector.stop();

        System.out.println("== local notification");
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        // One minute from now; the print below shows the delay still left, so it reads a little
        // under 60000 ms.
        long when = System.currentTimeMillis() + 60000;
        NotificationManager.scheduleLocalNotification("Energy full", "Your team is ready to play", when, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        System.out.println("alarm set for +" + (alarm.triggerAtTime - System.currentTimeMillis()) + " ms, interval " + alarm.interval);
        // Firing the alarm only queues its broadcast; idling the main looper lets
        // NotificationReceiver run and post the notification.
        alarms.fireAlarm(alarm);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.NotificationManager posted = (android.app.NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(posted).getAllNotifications()) {
            System.out.println("status bar: " + n.tickerText + " | " + n.extras.getString(Notification.EXTRA_TITLE)
                    + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // The print after it shows how many notifications and alarms remain once the clear has
        // run.
        NotificationManager.clearLocalNotifications();
        System.out.println("after clear: " + shadowOf(posted).size() + " notifications, " + alarms.getScheduledAlarms().size() + " alarms");

        System.out.println("== keyboard");
        AndroidKeyboard.open();
        // The keyboard dialog exists only after the main looper has run the open.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCurrentFocus()).setText("Player One");
        System.out.println("open: visible " + AndroidKeyboard.isVisible() + ", text \"" + AndroidKeyboard.getText() + "\"");
        AndroidKeyboard.close();
        // Idled again so the close has taken effect before the visible, done and canceled flags
        // are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("closed: visible " + AndroidKeyboard.isVisible() + ", done " + AndroidKeyboard.isDone()
                + ", canceled " + AndroidKeyboard.isCanceled() + ", text \"" + AndroidKeyboard.getText() + "\"");
        System.out.println("Util: app icon " + Util.getAppIconResource(activity) + ", string new_message \""
                + Util.getString(activity, "new_message") + "\"");
    }
}
