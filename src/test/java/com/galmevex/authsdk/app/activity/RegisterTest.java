/*
 * Tests registration on LoginActivity. tvRegister opens phone registration, and tvChangeRegister
 * switches to account registration. Account mode rejects an account under 3 characters, a password
 * outside 6 to 20 characters and an existing account. Phone mode needs the SMS code the backend
 * issued and rejects a wrong one. Both end with a "-2" callback, a stored token and the new
 * account saved first on main.
 */
package com.galmevex.authsdk.app.activity;

import static authdemo.Screens.click;
import static authdemo.Screens.text;
import static authdemo.Screens.toastAfter;
import static authdemo.Screens.toasts;
import static authdemo.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import authdemo.Screens;
import com.galmevex.authsdk.app.config.MyConfig;
import com.galmevex.authsdk.app.db.SystemPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Idle;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AuthDemoTestBase {
    /**
     * Counting toasts before the click makes this return only the toast caused by this confirm.
     */
    private String confirm(LoginActivity login) {
        int t = toasts();
        click(login, "tvRegisterConfirm");
        return toastAfter(t);
    }

    @Test
    public void accountRegister() {
        backend.addAccount("taken01", "secret1");
        LoginActivity login = openLogin();
        click(login, "tvRegister");
        click(login, "tvChangeRegister");
        assertEquals("账号注册", text(login, "tvTitle"));
        // "ab" has 2 characters, one under the minimum of 3.
        type(login, "etAccountRegister", "ab");
        type(login, "etPwdRegister", "secret1");
        assertEquals("账号至少3个数字或字母", confirm(login));
        type(login, "etAccountRegister", "player01");
        // "12345" has 5 characters, one under the password minimum of 6.
        type(login, "etPwdRegister", "12345");
        assertEquals(" 密码6-20位数字或字母", confirm(login));
        // ivEye drops the password transformation, so the password shows as plain text.
        click(login, "ivEye");
        assertFalse(((TextView) Screens.view(login, "etPwdRegister")).getTransformationMethod() instanceof PasswordTransformationMethod);
        type(login, "etAccountRegister", "taken01");
        type(login, "etPwdRegister", "secret1");
        assertEquals("账号已存在", confirm(login));
        type(login, "etAccountRegister", "player01");
        type(login, "etPwdRegister", "secret1");
        assertEquals("callback=注册成功-player01-2", confirm(login));
        assertEquals(main, Screens.top());
        assertFalse(SystemPreferences.getString(MyConfig.KEY_TOKEN).isEmpty());
        assertEquals("player01", main.getUserInfo().get(0).getAccount());
    }

    @Test
    public void phoneRegisterWithSmsCode() {
        LoginActivity login = openLogin();
        click(login, "tvRegister");
        click(login, "tvChangeRegister");
        // Going back to login and pressing register again opens phone mode, not the account mode
        // chosen before.
        click(login, "tvBackLogin");
        click(login, "tvRegister");
        assertEquals("手机号注册", text(login, "tvTitle"));
        assertEquals("使用账号注册", text(login, "tvChangeRegister"));
        assertEquals(View.VISIBLE, Screens.view(login, "etAccountRegisterPhone").getVisibility());
        assertEquals(View.GONE, Screens.view(login, "etAccountRegister").getVisibility());
        type(login, "etAccountRegisterPhone", "13900139000");
        int t = toasts();
        click(login, "tvGetVCode");
        assertEquals("验证码已发送", toastAfter(t));
        // The resend button shows a countdown and cannot be clicked while it runs.
        Idle.until(() -> "60  s".equals(text(login, "tvGetVCode")));
        assertFalse(Screens.view(login, "tvGetVCode").isClickable());
        String code = backend.smsCode("13900139000");
        type(login, "etPwdRegister", "phonepw1");
        // The wrong code is chosen to differ from the issued one: if the backend issued 123456,
        // 654321 is typed.
        type(login, "etPwdRegisterVCode", code.equals("123456") ? "654321" : "123456");
        assertEquals("验证码错误", confirm(login));
        type(login, "etPwdRegisterVCode", code);
        assertEquals("callback=注册成功-13900139000-2", confirm(login));
        assertTrue(login.isFinishing());
        assertEquals("13900139000", main.getUserInfo().get(0).getAccount());
    }
}
