package sdk.pay.listener;

/**
 * Hears every failure of a pay: the gateway's refusals, network errors and the pay actions' own
 * exceptions (through ExceptionReporter).
 */
public interface PayUtilCallBack {

    void onPayException(String message);
}
