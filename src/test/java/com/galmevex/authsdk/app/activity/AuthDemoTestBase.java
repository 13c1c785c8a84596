/*
 * Shared setup for the auth demo screen tests. A local auth backend starts on the port of
 * MyConfig.WEBSITE, and the demo is launched from WelcomeActivity and left on MainActivity.
 * Subclasses start each flow from that screen through the openLogin and login helpers.
 */
package com.galmevex.authsdk.app.activity;

import static authdemo.Screens.open;

import authdemo.Screens;
import backend.AuthBackend;
import backend.StubServer;
import com.galmevex.authsdk.app.BaseApplication;
import com.galmevex.authsdk.app.config.MyConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;

import testsupport.Idle;

/** Each test: the auth backend stand-in, the demo started from its splash to the main screen. */
@Config(application = BaseApplication.class)
public abstract class AuthDemoTestBase {
    protected AuthBackend backend;
    protected MainActivity main;

    @Before
    public void startDemo() throws Exception {
        backend = new AuthBackend();
        backend.start(StubServer.portOf(MyConfig.WEBSITE));
        Screens.launch(WelcomeActivity.class);
        // 2100 ms gets past the splash delay; SplashTest shows nothing starts by 1900 ms.
        Idle.forMillis(2100);
        // main is the screen that later tests compare against Screens.top().
        main = open(MainActivity.class);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected LoginActivity openLogin() {
        return Screens.openLogin(main);
    }

    protected String login(LoginActivity login, String account, String pwd) {
        return Screens.login(login, account, pwd);
    }
}
