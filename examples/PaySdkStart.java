/*
 * Exercises the pay SDK in two tests. payThroughPayUtil() builds a PayUtil on a bare activity and
 * calls getToken for five orders against a PayGateway. After each call it waits for a new row in
 * the SDK's timing table, then prints the activity the SDK started and any callback text. It then
 * asks getPayStatus before and after marking the last order paid, and dumps the timing table.
 * payFromThePayScreen() runs the auth demo's pay screen with AuthBackend and PayGateway both up,
 * confirming wsf-wx twice, the second time after marking the order paid.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import authdemo.Screens;
import backend.AuthBackend;
import backend.PayGateway;
import backend.StubServer;
import com.galmevex.authsdk.app.BaseApplication;
import com.galmevex.authsdk.app.activity.JmtSdkActivity;
import com.galmevex.authsdk.app.activity.MainActivity;
import com.galmevex.authsdk.app.activity.PayActivity;
import com.galmevex.authsdk.app.bean.PayType;
import com.galmevex.authsdk.app.config.MyConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import sdk.pay.PayUtil;
import sdk.pay.database.DatabaseControl;
import sdk.pay.database.DatabaseHelper;
import sdk.pay.listener.PayGetPayStatusListener;
import sdk.pay.listener.PayUtilCallBack;
import sdk.pay.model.TimeStatistics;
import sdk.pay.model.TokenParam;
import testsupport.Idle;

/**
 * Plays a game's pay code calling the pay SDK's PayUtil with the pay gateway stand-in: one order
 * with a bad sign, one for each pay type the gateway knows (1 wap page, 3 QR code, 4 QR image shared,
 * 5 link shared), the last order's status before and after it was marked paid, and the timing table;
 * then the auth demo's pay screen paying by wsf-wx through PayUtil (with the auth backend stand-in):
 * unpaid when the user comes back, then paid once this start marked the order paid.
 * Run: mvn -q test -Dtest=PaySdkStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PaySdkStart {

    /**
     * Callback lines from PayUtil listeners; printHeard() prints and empties it after each step.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void payThroughPayUtil() throws Exception {
        PayGateway gateway = new PayGateway();
        gateway.start(StubServer.portOf(System.getProperty("paygateway.website", "http://127.0.0.1:5050")));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayUtil payUtil = new PayUtil(activity, PayGateway.APP_ID, PayGateway.KEY, PayGateway.VECTOR, "demo",
                new PayUtilCallBack() {
                    @Override
                    public void onPayException(String message) {
                        heard.add("onPayException: " + message);
                    }
                }, false);
        DatabaseHelper db = new DatabaseHelper(activity);
        try {
            // Order DEMOi uses typeIds[i]: DEMO0 is type 3 with a bad sign, and DEMO1 to DEMO4 use
            // types 1, 3, 4 and 5.
            int[] typeIds = {3, 1, 3, 4, 5};
            for (int i = 0; i < typeIds.length; i++) {
                String order = "DEMO" + i;
                // The sign covers the same user code, order, amount, URLs and time set on the
                // TokenParam below.
                String sign = PayGateway.sign(PayGateway.USER_CODE, order, "12.00", "http://127.0.0.1/back",
                        "http://127.0.0.1/notify", "20240102030405");
                TokenParam param = new TokenParam();
                param.setP1_usercode(PayGateway.USER_CODE);
                param.setP2_order(order);
                param.setP3_money("12.00");
                param.setP4_returnurl("http://127.0.0.1/back");
                param.setP5_notifyurl("http://127.0.0.1/notify");
                param.setP6_ordertime("20240102030405");
                // DEMO0 sends the sign lowercased, which is what makes it the bad-sign order.
                param.setP7_sign(i == 0 ? sign.toLowerCase() : sign);
                // rows is a final copy of i for the lambda; each getToken adds one timing row, so
                // for DEMO2 the wait ends at 3 rows.
                int rows = i;
                payUtil.getToken(param, typeIds[i]);
                Idle.until(() -> DatabaseControl.queryAll(db.getReadableDatabase()).size() > rows);
                System.out.println("[pay sdk] getToken " + order + " typeId " + typeIds[i]
                        + (i == 0 ? " (bad sign)" : ""));
                // getNextStartedActivity removes the intent it returns, so each order prints only
                // what its own getToken started.
                print(shadowOf(activity).getNextStartedActivity());
                printHeard();
            }
            status(payUtil);
            // DEMO4 is the last order, the one getPayStatus asks about, so the two status prints
            // fall before and after payment.
            gateway.markPaid("DEMO4");
            status(payUtil);
            System.out.println("[pay sdk] TBL_TIME_STATISTICS:");
            // Callback columns are printed only when getCallbackTime is non-null.
            for (TimeStatistics row : DatabaseControl.queryAll(db.getReadableDatabase())) {
                System.out.println("[pay sdk]   " + row.getId() + " " + row.getOrderNumber() + " token "
                        + row.getTokenTime() + "s (" + row.getTokenInfo() + "), pay " + row.getPayTime() + "s ("
                        + row.getPayInfo() + ")" + (row.getCallbackTime() == null ? ""
                        : ", callback " + row.getCallbackTime() + "s (" + row.getCallbackInfo() + ")"));
            }
        } finally {
            // destroy and stop sit in finally so a failed wait still releases both.
            payUtil.destroy();
            gateway.stop();
        }
    }

    @Test
    @Config(application = BaseApplication.class)
    public void payFromThePayScreen() throws Exception {
        AuthBackend auth = new AuthBackend();
        auth.start(StubServer.portOf(MyConfig.WEBSITE));
        PayGateway gateway = new PayGateway();
        gateway.start(StubServer.portOf(System.getProperty("paygateway.website", "http://127.0.0.1:5050")));
        try {
            auth.addAccount("payer", "secret1");
            MainActivity main = Screens.launch(MainActivity.class);
            // Logs in as the account added just above, so the pay screen has a user.
            System.out.println("[pay screen] login payer -> " + Screens.login(Screens.openLogin(main), "payer", "secret1"));
            Screens.click(main, "tv2");
            Screens.open(JmtSdkActivity.class);
            PayActivity pay = Screens.open(PayActivity.class);
            ListView lv = (ListView) Screens.view(pay, "lvPay");
            Idle.until(() -> lv.getAdapter().getCount() > 0);
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                // Rows are matched by their PayType mark, not by position; performItemClick passes
                // the list itself as the view.
                if ("wsf-wx".equals(((PayType) lv.getAdapter().getItem(i)).getMark())) {
                    lv.performItemClick(lv, i, i);
                    System.out.println("[pay screen] picked " + Screens.text(lv.getAdapter().getView(i, null, lv), "tvPayName"));
                }
            }
            // The first round comes back unpaid; the second marks the new order paid at the
            // gateway and the auth backend before coming back, so the two toasts compare the
            // outcomes.
            for (boolean markPaid : new boolean[] {false, true}) {
                Screens.click(pay, "tvConfirmPay");
                // Waits until an activity start is queued; takeStarted then prints and consumes
                // it.
                Idle.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
                System.out.println("[pay screen] confirm -> order " + auth.lastOrderId() + " through PayUtil");
                print(Screens.takeStarted());
                if (markPaid) {
                    gateway.markPaid(auth.lastOrderId());
                    auth.markPaid(auth.lastOrderId());
                    System.out.println("[pay screen] order " + auth.lastOrderId() + " marked paid at the gateway and the auth backend");
                }
                int toasts = Screens.toasts();
                Screens.comeBack();
                System.out.println("[pay screen] back on the pay screen -> " + Screens.toastAfter(toasts)
                        + "; top screen: " + Screens.top().getClass().getSimpleName());
            }
        } finally {
            auth.stop();
            gateway.stop();
        }
    }

    private void status(PayUtil payUtil) {
        // Size before the call, so the wait ends as soon as onPayStatus adds its line.
        int before = heard.size();
        payUtil.getPayStatus(new PayGetPayStatusListener() {
            @Override
            public void onPayStatus(int payStatus) {
                heard.add("onPayStatus: " + payStatus);
            }
        });
        Idle.until(() -> heard.size() > before);
        System.out.println("[pay sdk] getPayStatus of the last order");
        printHeard();
    }

    private void printHeard() {
        for (String line : heard) {
            System.out.println("[pay sdk]   " + line);
        }
        heard.clear();
    }

    /**
     * A null intent is printed as started nothing.
     */
    private static void print(Intent intent) {
        if (intent == null) {
            System.out.println("[pay sdk]   started nothing");
            return;
        }
        System.out.println("[pay sdk]   started " + intent.getAction() + " " + intent.getComponent()
                + " data=" + intent.getData() + " type=" + intent.getType()
                + " text=" + intent.getStringExtra(Intent.EXTRA_TEXT)
                + " stream=" + intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
