/*
 * Tests the main screen's "tv" button, whose exit dialog opens through JmtSdkActivity. While a
 * user is logged in, the dialog shows a confirm button that logs out: it answers callback=logout,
 * clears the token and leaves main on top. Once logged out, confirm is hidden and the close button
 * finishes main, leaving no screen on top.
 */
package com.galmevex.authsdk.app.activity;

import static authdemo.Screens.click;
import static authdemo.Screens.open;
import static authdemo.Screens.text;
import static authdemo.Screens.toastAfter;
import static authdemo.Screens.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import authdemo.Screens;
import com.galmevex.authsdk.R;
import com.galmevex.authsdk.app.config.MyConfig;
import com.galmevex.authsdk.app.db.SystemPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitTest extends AuthDemoTestBase {
    private Dialog openExitDialog() {
        click(main, "tv");
        open(JmtSdkActivity.class);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void logoutThenExit() {
        backend.addAccount("player01", "secret1");
        login(openLogin(), "player01", "secret1");
        Dialog dialog = openExitDialog();
        assertEquals("确定退出游戏吗？", text(dialog, "tvExitTitle"));
        assertTrue(dialog.findViewById(R.id.tvConfirm).isShown());
        int t = toasts();
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertEquals("callback=logout", toastAfter(t));
        assertEquals("", SystemPreferences.getString(MyConfig.KEY_TOKEN));
        assertEquals(main, Screens.top());

        // Second opening, now after logout, with confirm no longer shown.
        dialog = openExitDialog();
        assertFalse(dialog.findViewById(R.id.tvConfirm).isShown());
        dialog.findViewById(R.id.tvClose).performClick();
        // settle lets the finish request run before main's state is checked.
        Screens.settle();
        assertTrue(main.isFinishing());
        assertEquals(null, Screens.top());
    }
}
