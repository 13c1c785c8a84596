/*
 * Runs PayUtil against the PayGateway stub. getToken with a correctly signed TokenParam starts an
 * activity for the pay page URL and writes a timing row. getPayStatus reports 0 until the gateway
 * marks the order paid and 1 after. A bad sign is reported through PayUtilCallBack.onPayException.
 * Both listeners append to one events list, so its order shows the sequence of callbacks.
 */
package sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.PayGateway;
import backend.StubServer;
import sdk.pay.database.DatabaseControl;
import sdk.pay.database.DatabaseHelper;
import sdk.pay.listener.PayGetPayStatusListener;
import sdk.pay.listener.PayUtilCallBack;
import sdk.pay.model.TimeStatistics;
import sdk.pay.model.TokenParam;
import testsupport.Idle;

@RunWith(RobolectricTestRunner.class)
public class PayUtilTest {

    @Test
    public void tokenRunsTheWapPayStatusIsUnpaidUntilMarkedAndBadSignIsReported() throws Exception {
        PayGateway gateway = new PayGateway();
        gateway.start(StubServer.portOf(PayUtil.WEBSITE));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        PayUtil payUtil = new PayUtil(activity, PayGateway.APP_ID, PayGateway.KEY, PayGateway.VECTOR, "demo",
                new PayUtilCallBack() {
                    @Override
                    public void onPayException(String message) {
                        events.add(message);
                    }
                }, true);
        PayGetPayStatusListener status = new PayGetPayStatusListener() {
            @Override
            public void onPayStatus(int payStatus) {
                events.add("status " + payStatus);
            }
        };
        TokenParam param = new TokenParam();
        param.setP1_usercode(PayGateway.USER_CODE);
        param.setP2_order("W1");
        param.setP3_money("6.00");
        param.setP4_returnurl("");
        param.setP5_notifyurl("");
        param.setP6_ordertime("20240102030405");
        // The stub signs the same six fields in the same order, so the gateway accepts this sign.
        param.setP7_sign(PayGateway.sign(PayGateway.USER_CODE, "W1", "6.00", "", "", "20240102030405"));
        // With 1 as the second argument, the row records WapPay as its pay info.
        payUtil.getToken(param, 1);
        DatabaseHelper db = new DatabaseHelper(activity);
        // The token request is asynchronous; the database row appearing shows it has completed.
        Idle.until(() -> DatabaseControl.queryAll(db.getReadableDatabase()).size() == 1);
        assertEquals(PayUtil.WEBSITE + "/pay?order=W1&money=6.00",
                shadowOf(activity).getNextStartedActivity().getDataString());
        payUtil.getPayStatus(status);
        // The first status, before marking, is 0.
        Idle.until(() -> events.size() == 1);
        gateway.markPaid("W1");
        payUtil.getPayStatus(status);
        Idle.until(() -> events.size() == 2);
        TimeStatistics row = DatabaseControl.queryAll(db.getReadableDatabase()).get(0);
        // The single row joins the order number, the pay info and the latest status callback.
        assertEquals("W1 WapPay payStatus = 1", row.getOrderNumber() + " " + row.getPayInfo() + " " + row.getCallbackInfo());

        // A sign the stub rejects; the refusal reaches onPayException with the endpoint path and
        // the reason.
        param.setP7_sign("0123");
        payUtil.getToken(param, 3);
        Idle.until(() -> events.size() == 3);
        assertEquals("[status 0, status 1, /token refused: bad sign]", events.toString());
        payUtil.destroy();
        gateway.stop();
    }
}
