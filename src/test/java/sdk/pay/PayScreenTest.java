/*
 * Runs PayActivity end to end against two local stub servers: the auth backend at MyConfig.WEBSITE
 * and the pay gateway at PayUtil.WEBSITE. An account is registered over HTTP to get a token, the
 * order goes in with the launch intent, and the fourth pay method is chosen and confirmed; the
 * test then checks which activity was started. Once both stubs mark the last order paid, pausing
 * and resuming the screen leads it to report paySuc to the IPayCallback and finish.
 */
package sdk.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.galmevex.authsdk.app.BaseApplication;
import com.galmevex.authsdk.app.activity.PayActivity;
import com.galmevex.authsdk.app.api.IPayCallback;
import com.galmevex.authsdk.app.bean.OrderInfo;
import com.galmevex.authsdk.app.config.MyConfig;
import com.galmevex.authsdk.app.db.SystemPreferences;
import com.galmevex.authsdk.app.utils.JmtSdk;
import com.galmevex.authsdk.app.utils.MResource;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import backend.AuthBackend;
import backend.PayGateway;
import backend.StubServer;
import testsupport.Idle;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PayScreenTest {

    /**
     * Set by whichever IPayCallback method runs; stays null until the screen reports a result.
     */
    private String paid;

    @Test
    public void wsfPayOpensTheMessengerAndOnceMarkedPaidReportsPaySucOnResume() throws Exception {
        AuthBackend auth = new AuthBackend();
        // portOf takes the port from the configured URL, so the SDK's fixed addresses reach the
        // stub.
        auth.start(StubServer.portOf(MyConfig.WEBSITE));
        PayGateway gateway = new PayGateway();
        gateway.start(StubServer.portOf(PayUtil.WEBSITE));
        // Registering directly over HTTP returns JSON whose data.token is the session token saved
        // below.
        String answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(MyConfig.REGISTER))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("account=payer&password=secret1")).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        // The JmtSdk singleton gets the app id and callback before the activity starts.
        JmtSdk.getInstance().appId = "1";
        JmtSdk.getInstance().payApi = new IPayCallback() {
            @Override
            public void paySuc(String message) {
                paid = "paySuc " + message;
            }

            @Override
            public void payError(String error) {
                paid = "payError " + error;
            }
        };
        OrderInfo order = new OrderInfo();
        order.setAmount("6.00");
        order.setProductName("gems");
        order.setRole("hero");
        order.setRoleId("7");
        order.setCpOrder("cp-1");
        order.setServerId("s1");
        order.setServerName("server 1");
        ActivityController<PayActivity> screen = Robolectric.buildActivity(PayActivity.class,
                new Intent().putExtra("orderInfo", order)).setup();
        PayActivity pay = screen.get();
        // The token is stored before a pay method is chosen.
        SystemPreferences.save(MyConfig.KEY_TOKEN, new JSONObject(answer).getJSONObject("data").getString("token"));
        // Views are looked up by name through MResource, not through R.
        ListView lv = pay.findViewById(MResource.getViewIdByName(pay, "lvPay"));
        // The list fills asynchronously; position 3 must exist before it is clicked.
        Idle.until(() -> lv.getAdapter().getCount() > 3);
        // Position 3, the fourth method, is the one whose confirmation starts the .LauncherUI
        // activity checked below.
        lv.performItemClick(lv, 3, 3);
        pay.findViewById(MResource.getViewIdByName(pay, "tvConfirmPay")).performClick();
        Idle.until(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertTrue(shadowOf(pay).getNextStartedActivity().getComponent().getClassName().endsWith(".LauncherUI"));

        // Both stubs are marked paid for the order id the auth stub recorded last.
        gateway.markPaid(auth.lastOrderId());
        auth.markPaid(auth.lastOrderId());
        // The pause and resume are what bring the success report.
        screen.pause().resume();
        Idle.until(() -> paid != null);
        assertTrue(paid.startsWith("paySuc "));
        // After reporting success the activity finishes itself.
        assertTrue(pay.isFinishing());
        auth.stop();
        gateway.stop();
    }
}
