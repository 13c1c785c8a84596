/*
 * Callback pair reporting pay success with an order id, or an error message.
 */
package com.galmevex.fusesdk;

public interface IPayResult {

    public void paySuc(String msg, String orderId);

    public void payError(String errorMsg);

}
