/*
 * Launches only WelcomeActivity. Nothing has started at 1900 ms, and by 2100 ms MainActivity has
 * started. The labels of its three buttons tv, tv2 and tv3 are then checked as one joined string.
 */
package com.galmevex.authsdk.app.activity;

import static authdemo.Screens.open;
import static authdemo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import authdemo.Screens;
import com.galmevex.authsdk.app.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testsupport.Idle;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SplashTest {
    @Test
    public void splashOpensMainScreenAfterTwoSeconds() {
        Screens.launch(WelcomeActivity.class);
        Idle.forMillis(1900);
        // Peeking leaves the queue of started activities untouched, so the later open still finds
        // MainActivity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        Idle.forMillis(200);
        MainActivity main = open(MainActivity.class);
        assertEquals(main, Screens.top());
        assertEquals("退出|支付|登录", text(main, "tv") + "|" + text(main, "tv2") + "|" + text(main, "tv3"));
    }
}
