/*
 * Tests auto-login, started from the main screen's "tv3" button. After a normal login has stored a
 * token, CheckAutoLoginActivity greets the saved account, logs in again with a new token and
 * returns to main. Its change-account button clears the token and leads to a login form prefilled
 * with the account. Without the server, auto-login shows the network error callback and falls back
 * to the login form.
 */
package com.galmevex.authsdk.app.activity;

import static authdemo.Screens.click;
import static authdemo.Screens.open;
import static authdemo.Screens.text;
import static authdemo.Screens.toastAfter;
import static authdemo.Screens.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import authdemo.Screens;
import com.galmevex.authsdk.app.config.MyConfig;
import com.galmevex.authsdk.app.db.SystemPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Idle;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest extends AuthDemoTestBase {
    /**
     * Each open takes the next started screen, so the JmtSdkActivity hop must be consumed before
     * CheckAutoLoginActivity.
     */
    private CheckAutoLoginActivity openAutoLogin() {
        click(main, "tv3");
        open(JmtSdkActivity.class);
        return open(CheckAutoLoginActivity.class);
    }

    @Test
    public void autoLoginThenChangeAccount() {
        backend.addAccount("player01", "secret1");
        login(openLogin(), "player01", "secret1");
        String token = SystemPreferences.getString(MyConfig.KEY_TOKEN);

        // toasts() counts the toasts shown so far; toastAfter(t) returns the one shown after that
        // point.
        int t = toasts();
        CheckAutoLoginActivity auto = openAutoLogin();
        assertEquals("player01，欢迎回来", text(auto, "tvAccountHint"));
        // A changed token proves a fresh login. The 2000 ms wait then covers the delayed callback
        // and the return to main.
        Idle.until(() -> !token.equals(SystemPreferences.getString(MyConfig.KEY_TOKEN)));
        Idle.forMillis(2000);
        assertEquals("callback=登录成功-player01-1", toastAfter(t));
        assertEquals(main, Screens.top());

        auto = openAutoLogin();
        click(auto, "tvChangeAccount");
        // The token is cleared as soon as the button is clicked, before any new login.
        assertEquals("", SystemPreferences.getString(MyConfig.KEY_TOKEN));
        LoginActivity login = open(LoginActivity.class);
        assertEquals("player01", text(login, "etAccount"));
        assertEquals("callback=登录成功-player01-1", login(login, "player01", "secret1"));
        assertNotEquals("", SystemPreferences.getString(MyConfig.KEY_TOKEN));
    }

    @Test
    public void autoLoginWithoutTheServerIsALoginErrorAndOpensTheLoginScreen() {
        backend.addAccount("player01", "secret1");
        login(openLogin(), "player01", "secret1");
        // Stopping the backend after a real login leaves a stored token whose renewal request can
        // only fail.
        backend.stop();
        int t = toasts();
        openAutoLogin();
        assertEquals("callback=您的网络不给力哦~", toastAfter(t));
        assertEquals("player01", text(open(LoginActivity.class), "etAccount"));
    }
}
