/*
 * Opens a payment page that is given as an intent-scheme URI, after pay stores the callback and
 * calls launchWapPay. When pilotRun is true, nothing is launched and only the end is logged.
 * Otherwise the URI is turned into a browsable intent and started in a new task, and finish runs
 * whether or not that start succeeded.
 */
package sdk.pay.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.net.URISyntaxException;

import sdk.pay.base.PayAction;
import sdk.pay.utils.ExceptionReporter;
import sdk.pay.utils.LogUtil;

public class WapPay extends PayAction {

    private boolean pilotRun;

    public WapPay(String data, boolean pilotRun, Context context) {
        super(data, context);
        this.pilotRun = pilotRun;
    }

    /**
     * wap pay
     */
    private void launchWapPay() {
        LogUtil.debug("wapPay url = " + getData());
        //这里去交易
        if (!pilotRun) {
            try {
                // The parsed component and selector are cleared and CATEGORY_BROWSABLE is added.
                // As a result, the intent resolves only to activities that accept browsable links,
                // not to a target named inside the URI.
                Intent intent = Intent.parseUri(getData(), Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (URISyntaxException | ActivityNotFoundException e) {
                e.printStackTrace();
                ExceptionReporter.getInstance().report("wapPay exception message = " + e.getMessage());
            } finally {
                // finish() also runs after a malformed URI or when no app takes the intent.
                finish();
            }
        }
        LogUtil.info("wapPay end mIsPilotRun = " + pilotRun);
    }

    @Override
    public void pay(Callback callback) {
        this.callback = callback;
        launchWapPay();
    }

    public void setPilotRun(boolean pilotRun) {
        this.pilotRun = pilotRun;
    }
}
