/*
 * Tests the account login form and the saved-account list. The first test checks field validation,
 * the wrong-password reply and the forgot-password toast, then a successful login that finishes
 * the form, stores a token and saves the account on main. The second seeds two saved users, picks
 * one from the popup list and deletes the other.
 */
package com.galmevex.authsdk.app.activity;

import static authdemo.Screens.click;
import static authdemo.Screens.text;
import static authdemo.Screens.toastAfter;
import static authdemo.Screens.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import authdemo.Screens;
import com.galmevex.authsdk.app.bean.User;
import com.galmevex.authsdk.app.config.MyConfig;
import com.galmevex.authsdk.app.db.SystemPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AuthDemoTestBase {
    @Test
    public void accountLogin() {
        backend.addAccount("player01", "secret1");
        LoginActivity login = openLogin();
        // Empty account, empty password and wrong password are each answered by a message, and
        // none of them stores a token.
        assertEquals("请输入账号", login(login, "", "secret1"));
        assertEquals("请输入密码", login(login, "player01", ""));
        assertEquals("密码错误", login(login, "player01", "wrong1"));
        assertEquals("", SystemPreferences.getString(MyConfig.KEY_TOKEN));
        int t = toasts();
        click(login, "tvForgetPwd");
        assertEquals("此功能尚未开放", toastAfter(t));

        // Login callbacks end in "-1", while the register tests expect "-2".
        assertEquals("callback=登录成功-player01-1", login(login, "player01", "secret1"));
        assertTrue(login.isFinishing());
        assertEquals(main, Screens.top());
        assertFalse(SystemPreferences.getString(MyConfig.KEY_TOKEN).isEmpty());
        // The logged-in account is saved at the head of main's user list.
        assertEquals("player01", main.getUserInfo().get(0).getAccount());
    }

    @Test
    public void savedAccountPickedAndDeleted() {
        backend.addAccount("player02", "secret2");
        // Only player02 exists on the backend, but the form prefills the first saved user.
        main.saveUserInfo(new ArrayList<User>(Arrays.asList(new User("player01", "secret1"), new User("player02", "secret2"))));
        LoginActivity login = openLogin();
        assertEquals("player01", text(login, "etAccount"));
        click(login, "ivArrow");
        assertTrue(login.popupWindow.isShowing());
        // Clicking list position 1 fills both fields with player02's saved values and closes the
        // popup.
        login.listView.performItemClick(login.accountAdapter.getView(1, null, login.listView), 1, 1);
        assertEquals("player02", text(login, "etAccount"));
        assertEquals("secret2", text(login, "etPwd"));
        assertFalse(login.popupWindow.isShowing());

        click(login, "ivArrow");
        // Deleting row 0 removes player01 from the adapter and from main's saved list, leaving one
        // entry.
        View row = login.accountAdapter.getView(0, null, login.listView);
        Screens.click(row, "ivHisDel");
        assertEquals(1, login.accountAdapter.getCount());
        assertEquals("player02", main.getUserInfo().get(0).getAccount());
        assertEquals(1, main.getUserInfo().size());
        assertEquals("callback=登录成功-player02-1", login(login, "player02", "secret2"));
    }
}
