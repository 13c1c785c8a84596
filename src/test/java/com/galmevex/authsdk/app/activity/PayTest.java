package com.galmevex.authsdk.app.activity;

import static authdemo.Screens.click;
import static authdemo.Screens.open;
import static authdemo.Screens.text;
import static authdemo.Screens.toastAfter;
import static authdemo.Screens.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import authdemo.Screens;
import com.alipay.sdk.app.PayTask;
import com.galmevex.authsdk.R;
import com.galmevex.authsdk.app.bean.PayType;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.activity.PayPluginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Idle;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends AuthDemoTestBase {
    @After
    public void unpaidAgain() {
        PayTask.setResultStatus("6001");
        PayPlugin.setResultCode("fail");
    }

    private PayActivity openPay(int type) {
        backend.addAccount("player01", "secret1");
        login(openLogin(), "player01", "secret1");
        click(main, "tv2");
        open(JmtSdkActivity.class);
        PayActivity pay = open(PayActivity.class);
        // The pay types arrive from the backend asynchronously. onItemClick is then called
        // directly, with the position also used as the row id.
        Idle.until(() -> pay.payTypeAdapter.getCount() == 5);
        pay.onItemClick(null, null, type, type);
        return pay;
    }

    @Test
    public void typesListedAndLeavingAsksFirst() {
        PayActivity pay = openPay(0);
        StringBuilder names = new StringBuilder();
        for (PayType p : pay.payTypeAdapter.getList()) {
            names.append(p.getMark()).append('=').append(p.getName()).append(' ');
        }
        assertEquals("zfb=支付宝 wft-zfb=支付宝H5 wft-wx=微信H5 wsf-wx=微信支付 wsf-wx-wap=微信WAP支付 ", names.toString());
        // The payable amount shown for the first pay type.
        assertEquals("实付金额：0.03", text(pay, "tvFavorablePrice"));
        // Back asks before leaving: confirm keeps the pay screen, close returns to main.
        Screens.back();
        Dialog leave = ShadowDialog.getLatestDialog();
        leave.findViewById(R.id.tvConfirm).performClick();
        assertEquals(pay, Screens.top());
        Screens.back();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvClose).performClick();
        assertEquals(main, Screens.top());
    }

    @Test
    public void rechargeThenPaidOrderReportedByPaySuc() {
        PayActivity pay = openPay(0);
        int t = toasts();
        click(pay, "tvConfirmPay");
        // Result status 6001 gives the failure toast and no order polling.
        assertEquals("支付失败", toastAfter(t));

        PayTask.setResultStatus("9000");
        click(pay, "tvConfirmPay");
        // requestNum counts down as status queries run. At 9 a query has happened, so marking the
        // order paid now lets a later query, within the 2000 ms wait, report success.
        Idle.until(() -> pay.requestNum == 9);
        backend.markPaid(backend.lastOrderId());
        t = toasts();
        Idle.forMillis(2000);
        assertEquals("callback=支付成功", toastAfter(t));
        assertEquals(main, Screens.top());
    }

    @Test
    public void pluginPaidOrderReportedByPaySuc() {
        PayActivity pay = openPay(2);
        int t = toasts();
        click(pay, "tvConfirmPay");
        // Opening the plugin screen delivers its result; with code "fail" the answer is an unpaid
        // toast.
        open(PayPluginActivity.class);
        assertEquals("未支付", toastAfter(t));

        PayPlugin.setResultCode("success");
        click(pay, "tvConfirmPay");
        // The order is marked paid only once the plugin screen is queued to start.
        Idle.until(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
        backend.markPaid(backend.lastOrderId());
        t = toasts();
        open(PayPluginActivity.class);
        assertEquals("callback=支付成功", toastAfter(t));
        assertEquals(main, Screens.top());
    }

    @Test
    public void unpaidWapOrderEndsInPayErrorAfterRetries() {
        PayActivity pay = openPay(4);
        click(pay, "tvConfirmPay");
        WebPayActivity web = open(WebPayActivity.class);
        WebView webView = (WebView) Screens.view(web, "web_txt_img");
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        // Pulls the target of the meta refresh tag out of the loaded HTML.
        String link = html.replaceAll("(?s).*http-equiv=\"refresh\" content=\"0;url=([^\"]+)\".*", "$1");
        assertTrue(link, link.startsWith("weixin://wap/pay?"));
        // Loading the link starts an intent whose data is exactly that link.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
        assertEquals(link, Screens.takeStarted().getDataString());
        Screens.comeBack();
        // Coming back shows a question dialog, and its positive button starts polling the order
        // status.
        AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String order = backend.lastOrderId();
        int t = toasts();
        // The order is never marked paid. Each pass waits for the counter to reach i and then 2000
        // ms for the next query, so the countdown ends in the failure callback after 11 backend
        // queries.
        for (int i = 9; i >= 0; i--) {
            final int left = i;
            Idle.until(() -> pay.requestNum == left);
            Idle.forMillis(2000);
        }
        assertEquals("callback=支付失败", toastAfter(t));
        assertEquals(11, backend.orderQueries(order));
        assertEquals(main, Screens.top());
    }
}
