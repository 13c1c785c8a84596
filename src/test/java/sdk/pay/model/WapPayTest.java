/*
 * Tests WapPay, which parses an intent: URI and starts it from the activity. Each pay call
 * registers a PayUtilCallBack with the ExceptionReporter singleton and a PayAction.Callback, both
 * appending to events. The list therefore shows whether an exception was reported and whether the
 * action finished. A pilot run starts nothing and reports nothing.
 */
package sdk.pay.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sdk.pay.base.PayAction;
import sdk.pay.listener.PayUtilCallBack;
import sdk.pay.utils.ExceptionReporter;

@RunWith(RobolectricTestRunner.class)
public class WapPayTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    /**
     * The reporter is a singleton, so its callback is replaced on every call.
     */
    private void pay(String uri, boolean pilotRun) {
        ExceptionReporter.getInstance().setCallBack(new PayUtilCallBack() {
            @Override
            public void onPayException(String message) {
                events.add("exception " + message);
            }
        });
        new WapPay(uri, pilotRun, activity).pay(new PayAction.Callback() {
            @Override
            public void onFinish(PayAction action) {
                events.add("finish");
            }
        });
    }

    @Test
    public void launchesTheParsedIntentAsBrowsable() {
        // The component named in the URI is dropped: the started intent has none.
        pay("intent://127.0.0.1/pay?order=A1#Intent;scheme=http;component=x.y/.Z;end", false);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1/pay?order=A1", intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(intent.getComponent());
        // Comparing all the flags shows FLAG_ACTIVITY_NEW_TASK is the only one set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        assertEquals("[finish]", events.toString());
    }

    @Test
    public void pilotRunLaunchesNothing() {
        pay("intent://127.0.0.1/pay#Intent;scheme=http;end", true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Not even finish is called in a pilot run.
        assertEquals("[]", events.toString());
    }

    @Test
    public void badUriOrNoAppForItIsReportedAndFinishes() {
        // Without the ;end terminator the URI cannot be parsed; the failure is reported, and
        // finish still runs.
        pay("intent://127.0.0.1/pay#Intent;scheme=http", false);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, events.size());
        assertTrue(events.get(0).startsWith("exception wapPay exception"));
        assertEquals("finish", events.get(1));

        events.clear();
        // checkActivities(true) makes startActivity fail when no activity handles the intent, as
        // with the next URI's scheme.
        shadowOf(activity.getApplication()).checkActivities(true);
        pay("intent://wap/pay?prepayid=P1#Intent;scheme=weixin;end", false);
        assertEquals(2, events.size());
        assertTrue(events.get(0).startsWith("exception wapPay exception"));
        assertEquals("finish", events.get(1));
    }
}
