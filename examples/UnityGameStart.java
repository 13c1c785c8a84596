/*
 * Starts QuavoVelUnityPlayerActivity with a FuseBackend made for GameConfig's appId on the port of
 * SdkConfig.WEBSITE. It then calls QuavoVelSDK as the game's scripts would: init, role data,
 * login, pay, channel id, logout and exit. After each call that answers Unity, it waits for the
 * message count to reach a running total. Finally it runs UnityHelpersTour and prints every
 * message in UnityPlayer.messages.
 */
import backend.FuseBackend;
import backend.StubServer;
import cn.quavovel.gamesdk.unity3d.QuavoVelSDK;
import cn.quavovel.gamesdk.unity3d.QuavoVelUnityPlayerActivity;
import com.belsanex.cn.ganga.jimuta.config.GameConfig;
import com.galmevex.fusesdk.SdkConfig;
import com.galmevex.fusesdk.SystemPreferences;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Idle;

/**
 * Starts the Unity game (QuavoVelSDKApplication, QuavoVelUnityPlayerActivity) with the fuse
 * backend stand-in, and plays the part of the game's Unity scripts: each QuavoVelSDK call, then the
 * messages that reached Unity. Run: mvn -q test -Dtest=UnityGameStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameStart {

    @Test
    public void play() throws Exception {
        FuseBackend backend = new FuseBackend(GameConfig.getInstance().appId);
        backend.start(StubServer.portOf(SdkConfig.WEBSITE));
        try {
            QuavoVelUnityPlayerActivity activity = Robolectric.buildActivity(QuavoVelUnityPlayerActivity.class)
                    .setup().get();
            // 500 ms lets the activity's startup work run before InitSDK.
            Idle.forMillis(500);
            QuavoVelSDK.InitSDK();

            // Role data and the createrole, enterServer and levelup events are set before Login,
            // and the clock moves 10 ms so they are handled first.
            QuavoVelSDK.SetRoleData("1001", "Aria", "3", "7", "Zone Seven");
            QuavoVelSDK.SetData("createrole", "{\"roleCTime\":\"1765000000\"}");
            QuavoVelSDK.SetData("enterServer", "");
            QuavoVelSDK.SetData("levelup", "{\"roleLevel\":\"4\",\"roleLevelMTime\":\"1765000100\",\"vip\":\"1\"}");
            Idle.forMillis(10);

            say("Login");
            QuavoVelSDK.Login();
            // Counts are totals over UnityPlayer.messages: 2 after login, 3 after pay, 4 after
            // logout, so a new call that messages Unity shifts the later numbers.
            waitForMessages(2);
            // Pay needs the user id stored by login, hence the extra wait.
            Idle.until(() -> !SystemPreferences.getString(activity, SdkConfig.KEY_USER_ID).isEmpty());
            say("Pay 600 fen x 2");
            QuavoVelSDK.Pay(600, "Gold", 2, "info", "");
            waitForMessages(3);
            say("orders at the fuse backend: " + backend.orders);
            say("GetChannelId -> " + QuavoVelSDK.GetChannelId());
            say("Logout");
            QuavoVelSDK.Logout();
            waitForMessages(4);
            say("ExitSDK");
            QuavoVelSDK.ExitSDK();
            Idle.forMillis(300);
            say("last toast: " + ShadowToast.getTextOfLatestToast());

            game.UnityHelpersTour.run(activity);

            say("messages that reached Unity:");
            for (String message : UnityPlayer.messages) {
                say("  " + message);
            }
        } finally {
            backend.stop();
        }
    }

    /**
     * Waits on the total count, not on messages since the last call.
     */
    private static void waitForMessages(int count) {
        Idle.until(() -> UnityPlayer.messages.size() >= count);
    }

    private static void say(String line) {
        System.out.println("[game] " + line);
    }
}
