package com.galmevex.fusesdk;

public interface IPayResult {

    public void paySuc(String orderId, String money);

    public void payError(String errorMsg);

}
