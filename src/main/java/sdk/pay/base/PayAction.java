package sdk.pay.base;

import android.content.Context;

/**
 * One way of paying (a wap page, a share): gets its data from the gateway, runs in pay() and calls
 * finish() once it has handed the pay on, or found that it cannot.
 */
public abstract class PayAction {

    /**
     * told when the action has finished
     */
    public interface Callback {
        void onFinish(PayAction action);
    }

    protected String data;

    protected Context context;

    protected Callback callback;

    public PayAction(String data, Context context) {
        this.data = data;
        this.context = context;
    }

    public abstract void pay(Callback callback);

    public String getData() {
        return data;
    }

    public void finish() {
        if (callback != null) {
            callback.onFinish(this);
        }
    }
}
