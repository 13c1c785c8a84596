/*
 * Drives the Unity bridge end to end under Robolectric. Each test starts a local fuse backend on
 * the port taken from SdkConfig.WEBSITE, builds QuavoVelUnityPlayerActivity, calls the static
 * QuavoVelSDK methods and reads the JSON answers collected in UnityPlayer.messages. next waits for
 * an answer of one callbackType and removes it, so repeated calls consume answers of that type in
 * arrival order. login is the shared first step for tests that need a logged-in user. The GPApi
 * buy and exit results are switched inside tests and set back afterwards.
 */
package cn.quavovel.gamesdk.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.FuseBackend;
import backend.StubServer;
import com.android.volley.NetworkDispatcher;
import com.belsanex.cn.ganga.jimuta.config.GameConfig;
import com.belsanex.cn.ganga.jimuta.stub.GameInfo;
import com.flamingo.sdk.access.GPApiFactory;
import com.galmevex.fusesdk.JmtFuseSdk;
import com.galmevex.fusesdk.SdkConfig;
import com.galmevex.fusesdk.SystemPreferences;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

import testsupport.Exits;
import testsupport.Idle;

/** The game's QuavoVelSDK calls, through the aggregator stand-in, the adapter and the fuse SDK. */
@RunWith(RobolectricTestRunner.class)
public class UnityGameTest {
    private FuseBackend backend;
    private ActivityController<QuavoVelUnityPlayerActivity> controller;

    @Before
    public void start() throws Exception {
        // The backend is built for the app id the game config holds.
        backend = new FuseBackend(GameConfig.getInstance().appId);
        backend.start(StubServer.portOf(SdkConfig.WEBSITE));
        // setup() runs the activity through create, start and resume. The 500 ms idle lets startup
        // work finish before the message list is cleared, so each test only sees answers to its
        // own calls.
        controller = Robolectric.buildActivity(QuavoVelUnityPlayerActivity.class).setup();
        Idle.forMillis(500);
        UnityPlayer.messages.clear();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** Waits for the next message of that callbackType that reached Unity, and takes it. */
    static JSONObject next(String type) throws Exception {
        // Matching the quoted fragment, for example "callbackType":"Login", keeps a type whose
        // name merely starts with Login from matching.
        String tag = "\"callbackType\":\"" + type + "\"";
        Idle.until(() -> UnityPlayer.messages.stream().anyMatch(m -> m.contains(tag)));
        // The first match is taken and removed, so a second next("Exit") returns the later answer,
        // as the exit test needs.
        String message = UnityPlayer.messages.stream().filter(m -> m.contains(tag)).findFirst().get();
        UnityPlayer.messages.remove(message);
        // Anything before the first '{' is dropped so only the JSON object is parsed.
        return new JSONObject(message.substring(message.indexOf('{')));
    }

    private String login() throws Exception {
        QuavoVelSDK.Login();
        JSONObject login = next("Login");
        // Code 1 means a successful login here; logout also answers on the Login type, but with
        // code 0.
        assertEquals(1, login.getInt("code"));
        return login.getJSONObject("data").getString("userId");
    }

    @Test
    public void startInitsTheFuseSdkWithTheSettingsFile() throws Exception {
        // These settings are already loaded by activity startup, before any InitSDK call; InitSDK
        // itself answers code 0.
        assertEquals("gm1001", JmtFuseSdk.getInstance().appId);
        assertEquals("demo-app-key", JmtFuseSdk.getInstance().appKey);
        assertEquals("demo-app-secret", JmtFuseSdk.getInstance().payKey);
        QuavoVelSDK.InitSDK();
        assertEquals(0, next("InitSDK").getInt("code"));
    }

    @Test
    public void loginAnswersTheChannelUserAndTheFuseBackendKeepsIt() throws Exception {
        QuavoVelSDK.Login();
        JSONObject data = next("Login").getJSONObject("data");
        assertEquals(GPApiFactory.getGPApi().getLoginUin(), data.getString("userId"));
        assertEquals("1006", data.getString("channelId"));
        assertEquals("demo-product", data.getString("appId"));
        assertTrue(data.getString("token").length() > 0);
        // The backend user id is stored asynchronously, so the test polls until it starts with
        // "U".
        Idle.until(() -> SystemPreferences.getString(controller.get(), SdkConfig.KEY_USER_ID).startsWith("U"));
    }

    @Test
    public void logoutAnswersLoginCodeZero() throws Exception {
        login();
        QuavoVelSDK.Logout();
        assertEquals(0, next("Login").getInt("code"));
    }

    @Test
    public void roleDataAndEventsReachGameInfoAndTheChannel() throws Exception {
        QuavoVelSDK.SetRoleData("1001", "Aria", "3", "7", "Zone Seven");
        QuavoVelSDK.SetData("createrole", "");
        // The levelup JSON raises the level from the 3 given to SetRoleData to 4 and adds vip 2.
        QuavoVelSDK.SetData("levelup", "{\"roleLevel\":\"4\",\"roleLevelMTime\":\"1765000100\",\"vip\":\"2\"}");
        Idle.forMillis(10);
        assertEquals("4", GameInfo.getInstance().getRoleLevel());
        assertEquals("Zone Seven", GameInfo.getInstance().getZoneName());
        String uploads = ShadowLog.getLogsForTag("GPApi").toString();
        assertTrue(uploads, uploads.contains("id=1001 name=Aria level=3 server=7/Zone Seven"));
        assertTrue(uploads, uploads.contains("id=1001 name=Aria level=4 server=7/Zone Seven balance=0.0 vip=2"));
    }

    @Test
    public void payOrdersTheYuanAmountAndAnswersUnpaidThenPaid() throws Exception {
        login();
        // Pay runs only after a user id is stored, so the test waits for it first.
        Idle.until(() -> !SystemPreferences.getString(controller.get(), SdkConfig.KEY_USER_ID).isEmpty());
        // Under the default buy result the answer is code 1, while the backend still records the
        // order.
        QuavoVelSDK.Pay(600, "Gold", 2, "info", "");
        assertEquals(1, next("Pay").getInt("code"));
        // The recorded amount is the first argument times the third, in hundredths: 600 × 2 =
        // 1200, stored as "12.00".
        assertTrue(backend.orders.toString(), backend.orders.containsValue("12.00"));
        // Counting Volley dispatcher threads before and after the second payment shows no extra
        // request queue was started.
        long volleyThreads = volleyThreads();

        // Buy result 0 makes the channel report the purchase as paid, answered as code 0.
        GPApiFactory.getGPApi().setBuyResult(0);
        Locale locale = Locale.getDefault();
        // German formatting uses a decimal comma, so this checks the amount stays "5.97" (199 × 3
        // = 597) instead of "5,97". The finally block restores the default locale for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            QuavoVelSDK.Pay(199, "Gem", 3, "info", "");
            assertEquals(0, next("Pay").getInt("code"));
        } finally {
            Locale.setDefault(locale);
        }
        assertTrue(backend.orders.toString(), backend.orders.containsValue("5.97"));
        assertEquals(volleyThreads, volleyThreads()); // every call goes through the one request queue
        GPApiFactory.getGPApi().setBuyResult(4);

        // With the backend stopped, Pay still answers code 1.
        backend.stop();
        QuavoVelSDK.Pay(600, "Gold", 1, "info", "");
        assertEquals(1, next("Pay").getInt("code"));
    }

    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void exitAnswersAtOnceAndAgainWhenTheChannelConfirms() throws Exception {
        // Under the default exit result the call answers code 1 once, and nothing more arrives
        // within 300 ms.
        QuavoVelSDK.ExitSDK();
        assertEquals(1, next("Exit").getInt("code"));
        Idle.forMillis(300);
        assertTrue(UnityPlayer.messages.isEmpty());

        // Exit result 1 leads to a process exit, which Exits.trap catches as status 0. The result
        // is set back before the assertion, so a failing assertion cannot leave it set.
        GPApiFactory.getGPApi().setExitResult(1);
        Integer status = Exits.trap(() -> {
            QuavoVelSDK.ExitSDK();
            Idle.forMillis(10);
        });
        GPApiFactory.getGPApi().setExitResult(0);
        assertEquals(Integer.valueOf(0), status);
        Idle.forMillis(200);
        // After the trapped exit, two Exit answers arrive: code 1 first, then code 0.
        assertEquals(1, next("Exit").getInt("code"));
        assertEquals(0, next("Exit").getInt("code"));
    }

    @Test
    public void channelIdComesFromTheManifest() {
        assertEquals("1006", QuavoVelSDK.GetChannelId());
    }

    @Test
    public void lifecycleReachesTheFuseSdk() {
        // Runs the activity through its remaining lifecycle. The fuse SDK logs each callback under
        // a tag named after the step, with the value "=QuavoVelUnityPlayerActivity".
        controller.pause().stop().restart().start().resume().pause().stop().destroy();
        for (String step : new String[] {"onPause", "onStop", "onRestart", "onResume", "onDestroy"}) {
            assertTrue(step, ShadowLog.getLogsForTag(step).toString().contains(step + "=QuavoVelUnityPlayerActivity"));
        }
    }
}
