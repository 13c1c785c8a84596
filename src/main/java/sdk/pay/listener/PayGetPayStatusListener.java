package sdk.pay.listener;

/**
 * Hears the gateway's answer about the last order.
 */
public interface PayGetPayStatusListener {

    /**
     * @param payStatus 1 - paid, anything else - not paid
     */
    void onPayStatus(int payStatus);
}
