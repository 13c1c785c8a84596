/*
 * Runs WeixinShare's pay under Robolectric on data built by PayGateway.shareData and checks two
 * things: the intent that it starts, and the order in which the exception reporter and the finish
 * callback fire. Before each test the crypto defaults are set to the gateway's key and vector, and
 * the reporter's callback is pointed at this test's events list. pay() then records "finish" and
 * takes the intent the activity started. Types 3 and 4 and any other type each lead to a different
 * intent, and data that cannot be decrypted starts nothing.
 */
package sdk.pay.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.PayGateway;
import sdk.pay.base.PayAction;
import sdk.pay.listener.PayUtilCallBack;
import sdk.pay.utils.CryptoUtil;
import sdk.pay.utils.ExceptionReporter;

@RunWith(RobolectricTestRunner.class)
public class WeixinShareTest {

    private static final String URL = "http://127.0.0.1/pay?order=A1&money=6.00";
    /**
     * JUnit makes a new test object for each test, so each test gets a fresh activity and an empty
     * events list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    @Before
    public void keyAndReporter() {
        // CryptoUtil keeps its defaults in static fields, so they are set again before each test;
        // otherwise the wrong key set by the undecryptable test could carry over into the next
        // one.
        CryptoUtil.setDefaults(PayGateway.KEY, PayGateway.VECTOR);
        // ExceptionReporter is a process-wide singleton, so its callback is replaced here to point
        // at this test object's events list rather than an earlier test's.
        ExceptionReporter.getInstance().setCallBack(new PayUtilCallBack() {
            @Override
            public void onPayException(String message) {
                events.add("exception");
            }
        });
    }

    private Intent pay(String data) {
        new WeixinShare(data, activity).pay(new PayAction.Callback() {
            @Override
            public void onFinish(PayAction action) {
                events.add("finish");
            }
        });
        // Robolectric gives null when the activity started nothing, which the undecryptable test
        // asserts.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void type3SavesTheQrCodeAndOpensTheLauncher() throws Exception {
        Intent intent = pay(PayGateway.shareData(URL, "3"));
        assertTrue(intent.getComponent().getClassName().endsWith(".LauncherUI"));
        assertTrue(intent.getBooleanExtra("LauncherUI.From.Scaner.Shortcut", false));
        String[] files = new File(Environment.getExternalStorageDirectory(), "qrcode").list();
        assertTrue(files.length == 1 && files[0].endsWith("_scan.jpg"));
        assertEquals("[finish]", events.toString());
    }

    @Test
    public void type4SharesTheQrImageThroughTheFileProvider() throws Exception {
        Intent intent = pay(PayGateway.shareData(URL, "4"));
        assertTrue(intent.getComponent().getClassName().endsWith(".ShareImgUI"));
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("image/*", intent.getType());
        Uri image = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.galmevex.authsdk.fileprovider", image.getAuthority());
        assertTrue(image.getPath().endsWith("_share.jpg"));
        assertEquals("[finish]", events.toString());
    }

    @Test
    public void otherTypeSharesTheDecodedLinkAsText() throws Exception {
        // The link is handed over URL-encoded, with type 5 standing for any type other than 3 and
        // 4, and the shared text must be its decoded form.
        Intent intent = pay(PayGateway.shareData("http%3A%2F%2F127.0.0.1%2Fpay%3Forder%3DA1", "5"));
        assertTrue(intent.getComponent().getClassName().endsWith(".ShareImgUI"));
        assertEquals("text/*", intent.getType());
        assertEquals("http://127.0.0.1/pay?order=A1", intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("[finish]", events.toString());
    }

    @Test
    public void undecryptableDataIsReportedAndStartsNothing() throws Exception {
        CryptoUtil.setDefaults("another-key-0000", PayGateway.VECTOR);
        assertNull(pay(PayGateway.shareData(URL, "3")));
        // The reporter fires before finish, so a failed decrypt still ends the action and the
        // caller hears of both.
        assertEquals("[exception, finish]", events.toString());
    }
}
