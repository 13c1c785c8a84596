/*
 * Tests the fuse SDK's TestActivity with a local backend for "YOUR_GAME_ID". "tv" exits, "tv2"
 * pays and "tv3" logs in, and the results appear as toasts prefixed "IPayResult=". Paying needs a
 * stored user id, and exit finishes the screen only when the channel's exit result is 1.
 */
package com.galmevex.fusesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backend.FuseBackend;
import backend.StubServer;
import com.flamingo.sdk.access.GPApiFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Exits;
import testsupport.Idle;

/** The fuse SDK's test screen: its exit, pay and login buttons. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    private FuseBackend backend;
    private TestActivity activity;

    @Before
    public void start() throws Exception {
        backend = new FuseBackend("YOUR_GAME_ID");
        backend.start(StubServer.portOf(SdkConfig.WEBSITE));
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        Idle.forMillis(10);
    }

    @After
    public void stop() {
        backend.stop();
    }

    private void click(String id) {
        // View ids are looked up by name at run time through getIdentifier.
        activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
    }

    @Test
    public void payIsRefusedBeforeLoginThenLoginAndPayAnswerAsToasts() {
        click("tv2");
        // The refusal is shown at once, with no wait.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        click("tv3");
        // The login toast carries the channel's login uin followed by _1.
        Idle.until(() -> ShadowToast.showedToast("IPayResult=登录成功_" + GPApiFactory.getGPApi().getLoginUin() + "_1"));
        Idle.until(() -> SystemPreferences.getString(activity, SdkConfig.KEY_USER_ID).startsWith("U"));

        click("tv2");
        // Under the default buy result the toast reports a cancel, yet the backend has still
        // recorded an order of 0.01.
        Idle.until(() -> ShadowToast.showedToast("IPayResult=用户取消"));
        assertTrue(backend.orders.containsValue("0.01"));

        GPApiFactory.getGPApi().setBuyResult(0);
        click("tv2");
        // String.valueOf turns a missing toast into "null", so startsWith cannot throw while
        // polling. A paid answer carries an id starting with F.
        Idle.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("IPayResult=购买成功_F"));
    }

    @Test
    public void exitFinishesTheScreenOnlyWhenTheChannelConfirms() {
        click("tv");
        Idle.forMillis(10);
        // The default exit result leaves the screen running.
        assertFalse(activity.isFinishing());

        GPApiFactory.getGPApi().setExitResult(1);
        // Exit result 1 ends in a process exit, trapped here as status 0, and the activity is
        // finishing.
        Integer status = Exits.trap(() -> {
            click("tv");
            Idle.forMillis(10);
        });
        assertEquals(Integer.valueOf(0), status);
        assertTrue(activity.isFinishing());
    }
}
