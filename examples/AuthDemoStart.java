/*
 * Drives the auth SDK demo end to end under Robolectric, with an AuthBackend listening on the port
 * of MyConfig.WEBSITE. play() starts the backend, runs splash, login screen, register, auto-login,
 * pay and exit in that fixed order, and stops the backend in a finally block. The steps share the
 * main field, which splash() sets and every later step clicks through. They also share the
 * accounts, token and saved logins left by earlier steps, so reordering the steps changes what
 * later ones see. Each step taps views by id name through Screens, then prints text, toasts,
 * dialogs and started activities.
 */
import static authdemo.Screens.click;
import static authdemo.Screens.login;
import static authdemo.Screens.open;
import static authdemo.Screens.text;
import static authdemo.Screens.toastAfter;
import static authdemo.Screens.toasts;
import static authdemo.Screens.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import authdemo.Screens;
import backend.AuthBackend;
import backend.StubServer;
import com.galmevex.authsdk.app.BaseApplication;
import com.galmevex.authsdk.app.activity.CheckAutoLoginActivity;
import com.galmevex.authsdk.app.activity.JmtSdkActivity;
import com.galmevex.authsdk.app.activity.LoginActivity;
import com.galmevex.authsdk.app.activity.MainActivity;
import com.galmevex.authsdk.app.activity.PayActivity;
import com.galmevex.authsdk.app.activity.WebPayActivity;
import com.galmevex.authsdk.app.config.MyConfig;
import com.galmevex.authsdk.app.db.SystemPreferences;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.activity.PayPluginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testsupport.Idle;

/**
 * Starts the auth SDK demo (WelcomeActivity under BaseApplication) with the auth backend stand-in and
 * plays the user: splash, main screen, login, register, auto-login, pay and exit, on input chosen here,
 * printing what each screen shows. Run: mvn -q test -Dtest=AuthDemoStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AuthDemoStart {
    /**
     * Phone number used for SMS registration in register() and for the later logins in pickSaved()
     * and autoLogin(), which rely on that registration having gone through.
     */
    private static final String PHONE = "13800138000";
    /**
     * Set in play() before any step runs; register() reads SMS codes from it and pay() reads and
     * marks orders through it.
     */
    private AuthBackend backend;

    @Test
    public void play() throws Exception {
        backend = new AuthBackend();
        // The backend listens on the port StubServer.portOf gives for MyConfig.WEBSITE, the site
        // the app's requests go to.
        backend.start(StubServer.portOf(MyConfig.WEBSITE));
        try {
            splash();
            loginScreen();
            register();
            autoLogin();
            pay();
            exit();
        } finally {
            backend.stop();
        }
    }

    /**
     * Main screen opened by splash(); it stays null until then, so every later step needs splash()
     * to have run first.
     */
    private MainActivity main;

    private void splash() {
        say("== splash -> main screen (auth backend at " + MyConfig.WEBSITE + ")");
        Screens.launch(com.galmevex.authsdk.app.activity.WelcomeActivity.class);
        say("splash shown; moving the clock 2 s");
        // 2100 ms rather than 2000 puts the clock just past the 2 s the print announces, so the
        // switch to the main screen has fired before open(MainActivity) looks for it.
        Idle.forMillis(2100);
        main = open(MainActivity.class);
        say("main screen buttons: " + text(main, "tv") + " / " + text(main, "tv2") + " / " + text(main, "tv3"));
        // The toast count is taken just before the click and passed to toastAfter, so the printed
        // text belongs to this click and not to an earlier toast; the same pattern recurs before
        // each tap below.
        int t = toasts();
        click(main, "tv2");
        say("pay before login -> " + toastAfter(t));
    }

    private LoginActivity openLogin() {
        return Screens.openLogin(main);
    }

    private void loginScreen() {
        say("== login screen");
        LoginActivity login = openLogin();
        say("title: " + text(login, "tvTitle") + ", account field: '" + text(login, "etAccount") + "'");
        // Three failing logins in turn: empty account, empty password, then an account the backend
        // never registered.
        say("login with empty account -> " + login(login, "", "secret1"));
        say("login with empty password -> " + login(login, "ghost", ""));
        say("login as an unknown account -> " + login(login, "ghost", "secret1"));
        int t = toasts();
        click(login, "tvForgetPwd");
        say("forgot password -> " + toastAfter(t));
        say("password eye: " + eye(login) + " (password hidden)");
        click(login, "ivEye");
        // Shown is read from the field's transformation method: a PasswordTransformationMethod
        // means hidden, so the negation prints true once the tap reveals the text.
        say("password eye after a tap: " + eye(login) + ", password shown = "
                + !(((android.widget.TextView) Screens.view(login, "etPwdRegister")).getTransformationMethod()
                instanceof android.text.method.PasswordTransformationMethod));
    }

    /**
     * Reports the resource name the eye icon's drawable was created from, so the prints before and
     * after the tap show whether the icon changed.
     */
    private String eye(LoginActivity login) {
        android.widget.ImageView iv = (android.widget.ImageView) Screens.view(login, "ivEye");
        return login.getResources().getResourceEntryName(shadowOf(iv.getDrawable()).getCreatedFromResId());
    }

    private void register() {
        say("== register by phone, then by account");
        // Continues on the screen left on top by loginScreen(), cast to LoginActivity.
        LoginActivity login = Screens.top();
        // The round trip of register, switch form, back to login and register again runs the
        // switch and back paths before the print reports which form is showing.
        click(login, "tvRegister");
        click(login, "tvChangeRegister");
        click(login, "tvBackLogin");
        click(login, "tvRegister");
        say("register -> account register -> back to login -> register: title " + text(login, "tvTitle")
                + ", switch '" + text(login, "tvChangeRegister") + "', phone field shown: "
                + (Screens.view(login, "etAccountRegisterPhone").getVisibility() == android.view.View.VISIBLE));
        // A five-digit number first, so the answer to a number too short for a phone is printed
        // before the real one.
        type(login, "etAccountRegisterPhone", "12345");
        int t = toasts();
        click(login, "tvGetVCode");
        say("get code for 12345 -> " + toastAfter(t));
        type(login, "etAccountRegisterPhone", PHONE);
        t = toasts();
        click(login, "tvGetVCode");
        say("get code for " + PHONE + " -> " + toastAfter(t));
        // Waits until the code button's label ends with "s", which is how the countdown after a
        // sent code is detected.
        Idle.until(() -> text(login, "tvGetVCode").endsWith("s"));
        say("code button now: '" + text(login, "tvGetVCode") + "', clickable=" + Screens.view(login, "tvGetVCode").isClickable());
        type(login, "etPwdRegister", "phonepw1");
        // Types a code sure to differ from the one the backend sent: if the SMS code for PHONE is
        // 000000 it types 111111, otherwise 000000.
        type(login, "etPwdRegisterVCode", "000000".equals(backend.smsCode(PHONE)) ? "111111" : "000000");
        t = toasts();
        click(login, "tvRegisterConfirm");
        say("register with a wrong code -> " + toastAfter(t));
        // Now the exact code the backend issued for PHONE, so this registration should succeed.
        type(login, "etPwdRegisterVCode", backend.smsCode(PHONE));
        t = toasts();
        click(login, "tvRegisterConfirm");
        say("register with the SMS code -> " + toastAfter(t) + "; top screen: " + name(Screens.top()));

        registerByAccount();
    }

    private void registerByAccount() {
        // Logging out first lets the login screen open again and shows whether the last account is
        // filled in.
        logoutThroughExitDialog();
        LoginActivity login = openLogin();
        say("login screen again, account filled in: '" + text(login, "etAccount") + "'");
        click(login, "tvRegister");
        click(login, "tvChangeRegister");
        say("title: " + text(login, "tvTitle"));
        // First a two-character account, then a three-character password, each printing its
        // rejection, before the valid pair player01 / secret1.
        type(login, "etAccountRegister", "ab");
        type(login, "etPwdRegister", "secret1");
        int t = toasts();
        click(login, "tvRegisterConfirm");
        say("account 'ab' -> " + toastAfter(t));
        type(login, "etAccountRegister", "player01");
        type(login, "etPwdRegister", "123");
        t = toasts();
        click(login, "tvRegisterConfirm");
        say("password '123' -> " + toastAfter(t));
        type(login, "etPwdRegister", "secret1");
        t = toasts();
        click(login, "tvRegisterConfirm");
        say("register player01 -> " + toastAfter(t));

        // pickSaved() needs both accounts registered above to appear in the saved-accounts list.
        pickSaved();
    }

    private void pickSaved() {
        logoutThroughExitDialog();
        LoginActivity login = openLogin();
        say("== saved accounts drop-down:");
        click(login, "ivArrow");
        // The drop-down is the latest PopupWindow Robolectric recorded for the application; its
        // content view is the ListView of saved accounts.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row, so its text can be read without
            // the list being laid out.
            say("  " + text(list.getAdapter().getView(i, null, list), "tvHisAccount"));
        }
        // Clicks position 1, the second row; the print shows the account copied into the field and
        // whether the popup closed.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        say("picked row 2 -> account '" + text(login, "etAccount") + "', popup showing=" + popup.isShowing());
        click(login, "ivArrow");
        // Reopens the list and taps the delete icon on the first row; count and remaining row are
        // read from the same adapter afterwards.
        list.getAdapter().getView(0, null, list).findViewById(id("ivHisDel")).performClick();
        say("deleted row 1; left: " + list.getAdapter().getCount() + " (" + text(list.getAdapter().getView(0, null, list), "tvHisAccount") + ")");
        popup.dismiss();
        // PHONE was registered with phonepw1 in register(), so wrongpw should be refused and
        // phonepw1 accepted.
        say("login " + PHONE + " with a wrong password -> " + login(login, PHONE, "wrongpw"));
        say("login " + PHONE + " -> " + login(login, PHONE, "phonepw1") + "; top screen: " + name(Screens.top()));
    }

    private void autoLogin() {
        say("== auto-login and change account");
        // Token stored by the last login; the wait below ends only once the auto-login stores a
        // different one.
        String token = SystemPreferences.getString(MyConfig.KEY_TOKEN);
        int t = toasts();
        click(main, "tv3");
        // Each screen the tap starts is opened in turn: JmtSdkActivity first, then
        // CheckAutoLoginActivity.
        open(JmtSdkActivity.class);
        CheckAutoLoginActivity auto = open(CheckAutoLoginActivity.class);
        say("auto-login screen: " + text(auto, "tvAccountHint"));
        Idle.until(() -> !token.equals(SystemPreferences.getString(MyConfig.KEY_TOKEN)));
        say("backend answered the login with a new token; moving the clock 2 s");
        Idle.forMillis(2100);
        say("after 2 s -> " + toastAfter(t) + "; top screen: " + name(Screens.top()));
        click(main, "tv3");
        open(JmtSdkActivity.class);
        auto = open(CheckAutoLoginActivity.class);
        // Second pass: tvChangeAccount leaves the auto-login screen for the login screen instead
        // of waiting for the auto-login.
        click(auto, "tvChangeAccount");
        LoginActivity login = open(LoginActivity.class);
        say("change account -> " + name(login) + ", title " + text(login, "tvTitle"));
        say("login " + PHONE + " -> " + login(login, PHONE, "phonepw1") + "; top screen: " + name(Screens.top()));
    }

    /**
     * Opens the pay screen through tv2 and JmtSdkActivity and blocks until the pay type list has
     * rows, since choose() and the prints index into it.
     */
    private PayActivity openPay() {
        click(main, "tv2");
        open(JmtSdkActivity.class);
        PayActivity pay = open(PayActivity.class);
        ListView lv = (ListView) Screens.view(pay, "lvPay");
        Idle.until(() -> lv.getAdapter().getCount() > 0);
        return pay;
    }

    /**
     * Selects the pay type at pos, using a freshly built row view, with position and id both pos.
     */
    private void choose(PayActivity pay, int pos) {
        ListView lv = (ListView) Screens.view(pay, "lvPay");
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
    }

    private void pay() {
        say("== pay screen");
        PayActivity pay = openPay();
        ListView lv = (ListView) Screens.view(pay, "lvPay");
        say(text(pay, "tvName") + ", " + text(pay, "tvFavorablePrice") + "; pay types:");
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            say("  " + text(lv.getAdapter().getView(i, null, lv), "tvPayName"));
        }
        // Back on the pay screen raises a leave dialog; its tvConfirm button is the one that keeps
        // the user here, as the next print shows.
        Screens.back();
        Dialog leave = ShadowDialog.getLatestDialog();
        say("back -> asks: " + text(leave, "tvExitTitle") + " [" + text(leave, "tvConfirm") + "] [" + text(leave, "tvClose") + "]");
        leave.findViewById(id("tvConfirm")).performClick();
        say("stay -> top screen: " + name(Screens.top()));

        int t = toasts();
        click(pay, "tvConfirmPay");
        say("zfb (wallet SDK stand-in, unpaid) -> " + toastAfter(t) + ", order " + backend.lastOrderId());

        // Row 2 is the type the print calls wft-wx; confirming starts PayPluginActivity, which
        // open() then brings up.
        choose(pay, 2);
        t = toasts();
        click(pay, "tvConfirmPay");
        open(PayPluginActivity.class);
        say("wft-wx (pay plugin stand-in, unpaid) -> " + toastAfter(t));

        // The plugin answers success this time; waiting for a started activity makes sure the
        // order exists before markPaid uses lastOrderId.
        PayPlugin.setResultCode("success");
        click(pay, "tvConfirmPay");
        Idle.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        backend.markPaid(backend.lastOrderId());
        say("wft-wx again, plugin answers success, order " + backend.lastOrderId() + " marked paid at the backend");
        t = toasts();
        open(PayPluginActivity.class);
        say("-> " + toastAfter(t) + "; top screen: " + name(Screens.top()));
        // Set back to fail so later plugin runs do not report success.
        PayPlugin.setResultCode("fail");

        // A fresh pay screen for the web path; row 4 is the type the print calls wsf-wx-wap.
        pay = openPay();
        choose(pay, 4);
        click(pay, "tvConfirmPay");
        WebPayActivity web = open(WebPayActivity.class);
        WebView webView = (WebView) Screens.view(web, "web_txt_img");
        // The page arrives through loadDataWithBaseURL, which the shadow records; the regex takes
        // the target URL out of the meta refresh attribute content="0;url=...".
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        Matcher m = Pattern.compile("content=\"0;url=([^\"]+)\"").matcher(html);
        m.find();
        say("wsf-wx-wap -> web page " + html);
        // The refresh is not followed here, so its URL is handed to the WebViewClient as a
        // navigation.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, m.group(1));
        say("the page forwarded to its link -> started " + Screens.takeStarted().getData()
                + "; loading dialog showing: " + ShadowDialog.getLatestDialog().isShowing());
        // Coming back from the pay app makes the screen ask whether the order was paid; the
        // positive button answers yes while the backend still has it unpaid.
        Screens.comeBack();
        AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
        say("back from the pay app -> " + shadowOf(asked).getMessage() + " [已支付]");
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        say("order " + backend.lastOrderId() + " not paid at the backend; /order asked again every 2 s (10 retries)...");
        // Each check advances the clock 200 ms so the screen's status queries keep running until
        // it returns to main.
        Idle.until(() -> {
            Idle.forMillis(200);
            return Screens.top() == main;
        });
        say("-> " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " after " + backend.orderQueries(backend.lastOrderId())
                + " asks; top screen: " + name(Screens.top()));
    }

    private void exit() {
        say("== exit dialog");
        // Same exit dialog as logoutThroughExitDialog(), but tvClose is pressed here, and settle()
        // lets the result run before isFinishing is read.
        click(main, "tv");
        open(JmtSdkActivity.class);
        Dialog d = ShadowDialog.getLatestDialog();
        say(text(d, "tvHintTitle") + ": " + text(d, "tvExitTitle") + " [" + text(d, "tvConfirm") + "] [" + text(d, "tvClose") + "]");
        d.findViewById(id("tvClose")).performClick();
        Screens.settle();
        say("exit -> main screen finishing=" + main.isFinishing());
    }

    /**
     * Logs out by pressing tvConfirm in the exit dialog opened from tv, then prints the toast and
     * the token left in SystemPreferences.
     */
    private void logoutThroughExitDialog() {
        click(main, "tv");
        open(JmtSdkActivity.class);
        Dialog d = ShadowDialog.getLatestDialog();
        say("exit dialog: [" + text(d, "tvConfirm") + "] shown=" + d.findViewById(id("tvConfirm")).isShown());
        int t = toasts();
        d.findViewById(id("tvConfirm")).performClick();
        say("logout -> " + toastAfter(t) + "; token now '" + SystemPreferences.getString(MyConfig.KEY_TOKEN) + "'");
    }

    /**
     * Ids are looked up by name through MResource, which is how dialog and popup row views are
     * found here.
     */
    private static int id(String name) {
        return com.galmevex.authsdk.app.utils.MResource.getViewIdByName(RuntimeEnvironment.getApplication(), name);
    }

    /**
     * Simple class name of a screen, or "none" when nothing is on top.
     */
    private static String name(Object o) {
        return o == null ? "none" : o.getClass().getSimpleName();
    }

    private static void say(String s) {
        System.out.println(s);
    }
}
