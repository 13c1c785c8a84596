/*
 * Checks OAuthTask's threading with a Task whose three callbacks each record their name and
 * whether they ran on the main looper's thread; the test waits for all three entries and compares
 * their order.
 */
package com.solberen.oauth.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;

import com.solberen.oauth.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import testsupport.Idle;

/** OAuthTask runs pre and post on the main thread, run off it, in that order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OAuthTaskTest {
    /**
     * Synchronized because run() appends from a background thread while the pre and post steps
     * append on the main thread.
     */
    private final List<String> steps = Collections.synchronizedList(new ArrayList<String>());

    @Test
    public void preRunPost() {
        new OAuthTask(new Task() {
            public void doPreExecute() {
                steps.add("pre " + onMain());
            }

            public void run() {
                steps.add("run " + onMain());
            }

            public void doPostExecute() {
                steps.add("post " + onMain());
            }
        }).execute();
        // Waits for all three entries; fewer would mean a step was skipped or never scheduled.
        Idle.until(() -> steps.size() == 3);
        assertEquals("[pre true, run false, post true]", steps.toString());
    }

    private static boolean onMain() {
        // Compares threads, not loopers, so a background thread with its own Looper still counts
        // as off the main thread.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
