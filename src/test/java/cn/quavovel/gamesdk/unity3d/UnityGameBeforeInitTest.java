/*
 * Checks that a Login called before init is refused with a toast and sends nothing to Unity, and
 * that once the app id and both keys are set, Login gets an answer with code 2.
 */
package cn.quavovel.gamesdk.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galmevex.fusesdk.JmtFuseSdk;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Idle;

/** Login before the adapter's delayed init has run (a class of its own: once run, init stays done in this JVM). */
@RunWith(RobolectricTestRunner.class)
public class UnityGameBeforeInitTest {

    @Test
    public void loginBeforeInitIsRefusedAndAChannelRefusalAnswersCodeTwo() throws Exception {
        Robolectric.buildActivity(QuavoVelUnityPlayerActivity.class).setup();
        UnityPlayer.messages.clear();
        QuavoVelSDK.Login();
        Idle.forMillis(10);
        assertEquals("请检测初始化参数是否完整", ShadowToast.getTextOfLatestToast());
        assertTrue(UnityPlayer.messages.isEmpty());

        // These fill in the three values that the refusal asks for; the second Login then gets an
        // answer on the Login message, which UnityGameTest.next reads.
        JmtFuseSdk.getInstance().appId = "gm1001";
        JmtFuseSdk.getInstance().appKey = "demo-app-key";
        JmtFuseSdk.getInstance().payKey = "demo-app-secret";
        QuavoVelSDK.Login();
        assertEquals(2, UnityGameTest.next("Login").getInt("code"));
    }
}
