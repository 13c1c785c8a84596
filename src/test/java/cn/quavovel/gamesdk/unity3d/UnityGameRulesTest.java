/*
 * Starts a FuseBackend on the port taken from SdkConfig.WEBSITE and sets up the Unity activity
 * before each test, then stops the backend after the test so the port is free again. Answers to
 * the game's calls are read by message name with UnityGameTest.next.
 */
package cn.quavovel.gamesdk.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.FuseBackend;
import backend.StubServer;
import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.belsanex.cn.ganga.jimuta.stub.AdapterFactory;
import com.galmevex.fusesdk.SdkConfig;
import com.galmevex.fusesdk.SystemPreferences;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Idle;

/** The refusals the game's calls meet: before login, from a backend that knows no such game, and without an exiter. */
@RunWith(RobolectricTestRunner.class)
public class UnityGameRulesTest {
    private FuseBackend backend;

    @Before
    public void start() throws Exception {
        backend = new FuseBackend();
        backend.start(StubServer.portOf(SdkConfig.WEBSITE));
        Robolectric.buildActivity(QuavoVelUnityPlayerActivity.class).setup();
        // Clearing after setup keeps messages sent during setup out of the assertions.
        UnityPlayer.messages.clear();
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void payBeforeLoginIsRefusedAndAnUnknownGameIsToldByTheBackend() throws Exception {
        // Waiting for the backend's "unknown game" toast first means the toast read after Pay is
        // the refusal, not this reply arriving late.
        Idle.forMillis(500);
        Idle.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("unknown game"));
        QuavoVelSDK.Pay(600, "Gold", 1, "info", "");
        Idle.forMillis(10);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(UnityPlayer.messages.isEmpty());

        // With a user id kept from an earlier login: the channel lets the player in, and the
        // backend refuses the login and then the order.
        SystemPreferences.save(UnityPlayer.currentActivity, SdkConfig.KEY_USER_ID, "U1001");
        QuavoVelSDK.Login();
        assertEquals(1, UnityGameTest.next("Login").getInt("code"));
        QuavoVelSDK.Pay(600, "Gold", 1, "info", "");
        assertEquals(1, UnityGameTest.next("Pay").getInt("code"));
    }

    @Test
    public void exitWithoutAnExiterAnswersCodeTwo() throws Exception {
        // factory is a private static field, so reflection swaps in a factory whose exiter()
        // returns null. The finally block puts the saved one back even if ExitSDK throws, so later
        // tests see the real adapter.
        Field factory = SFOnlineHelper.class.getDeclaredField("factory");
        factory.setAccessible(true);
        Object adapter = factory.get(null);
        factory.set(null, new AdapterFactory() {
            @Override
            public IExiter exiter() {
                return null;
            }
        });
        try {
            QuavoVelSDK.ExitSDK();
        } finally {
            factory.set(null, adapter);
        }
        // Two Exit messages are expected in this order: code 2 first, then code 1.
        assertEquals(2, UnityGameTest.next("Exit").getInt("code"));
        assertEquals(1, UnityGameTest.next("Exit").getInt("code"));
    }
}
