/*
 * Tests CrashCatchHandler against a local CrashCollector server. The handler is created for the
 * application and configured through initBugReport. An uncaught exception is posted to the
 * collector, or saved to crash.json on external storage when posting fails, shown in an alert when
 * that flag is on, and then handed to the recording handler that setUp installs as default.
 * initBugReport also returns and deletes a crash file left behind earlier.
 */
package org.zallenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import backend.CrashCollector;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testsupport.Idle;

@RunWith(RobolectricTestRunner.class)
public class CrashCatchHandlerTest {
    private final CrashCollector collector = new CrashCollector();
    private final List<Throwable> handedOn = new CopyOnWriteArrayList<Throwable>();
    private File crashFile;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(UnityPlayerProxyActivity.class).setup();
        CrashCatchHandler.create(RuntimeEnvironment.getApplication());
        // Records exceptions instead of ending the test JVM; installed after create, it is what
        // receives each crash once the handler is done with it.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        // Port 0 takes any free port; address() then supplies the collector URL passed to
        // initBugReport.
        collector.start(0);
        // The file initBugReport reads and deletes when given the name crash.json.
        crashFile = new File(Environment.getExternalStorageDirectory(), "crash.json");
    }

    @After
    public void tearDown() {
        collector.stop();
    }

    @Test
    public void initBugReportReturnsAndDeletesTheLastCrashFile() throws Exception {
        Files.write(crashFile.toPath(), "{\"message\":\"earlier\"}".getBytes(StandardCharsets.UTF_8));
        // With the last argument false no alert is shown, as the collector-down test confirms.
        assertEquals("{\"message\":\"earlier\"}", CrashCatchHandler.initBugReport("crash.json", collector.address(), false));
        assertFalse(crashFile.exists());
        // The second call finds no file and returns null.
        assertNull(CrashCatchHandler.initBugReport("crash.json", collector.address(), false));
    }

    @Test
    public void crashIsPostedAlertedAndHandedOnAfterTheAlert() throws Exception {
        CrashCatchHandler.initBugReport("crash.json", collector.address(), true);
        // A real thread, so the crash takes the uncaught-exception path away from the UI thread.
        new Thread(() -> { throw new IllegalStateException("boom"); }).start();
        // The report goes out without the UI thread, whose looper is not run here.
        for (int i = 0; i < 250 && collector.reports().isEmpty(); i++) {
            // Polls for up to about five seconds, 250 times 20 ms, with plain sleeps.
            Thread.sleep(20);
        }
        assertEquals(1, collector.reports().size());
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("boom", shadowOf(alert).getMessage());
        JsonObject report = collector.reports().get(0);
        assertEquals("class java.lang.IllegalStateException", report.get("name").getAsString());
        assertEquals("boom", report.get("message").getAsString());
        // The report also carries the app version, here 1.0.
        assertEquals("1.0", report.get("version").getAsString());
        assertFalse(crashFile.exists()); // delivered, so the saved copy is gone
        Thread.sleep(1200); // the crash thread has looked at least once and still waits
        // Nothing is handed on while the alert is still up.
        assertTrue(handedOn.isEmpty());
        // Confirming the alert releases the waiting crash thread, which then passes the exception
        // on.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until(() -> handedOn.size() == 1);
        assertEquals("boom", handedOn.get(0).getMessage());
    }

    @Test
    public void crashIsSavedWhenTheCollectorIsDown() throws Exception {
        // Stopped before initBugReport so posting fails and the report is written to crashFile
        // instead.
        collector.stop();
        CrashCatchHandler.initBugReport("crash.json", collector.address(), false);
        // createCrash raises an exception with the message Test Bug, which reaches the recording
        // handler.
        CrashCatchHandler.createCrash();
        Idle.until(() -> handedOn.size() == 1);
        assertEquals("Test Bug", handedOn.get(0).getMessage());
        assertTrue(new String(Files.readAllBytes(crashFile.toPath()), StandardCharsets.UTF_8).contains("\"Test Bug\""));
        // The saved report is what the next initBugReport returns.
        assertTrue(CrashCatchHandler.initBugReport("crash.json", collector.address(), false).contains("\"Test Bug\""));
        // With the alert flag false, the crash is handed on without any dialog.
        assertTrue(ShadowAlertDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void bugAlertShowsTheMessageWithoutCrashing() {
        CrashCatchHandler.initBugReport("crash.json", collector.address(), true);
        // bugAlert only shows the message under a fixed title: it sends no report, writes no file
        // and passes nothing on.
        CrashCatchHandler.bugAlert("low memory");
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Something is going wrong!", shadowOf(alert).getTitle());
        assertEquals("low memory", shadowOf(alert).getMessage());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until(() -> !alert.isShowing());
        assertTrue(collector.reports().isEmpty());
        assertTrue(handedOn.isEmpty());
        assertFalse(crashFile.exists());
    }
}
