/*
 * Callback pair reporting login success with user id and type, or failure.
 */
package com.galmevex.fusesdk;

public interface ILoginResult {

    public void loginSuc(String msg, String userId, int type);

    /**
     * errorMsg     失败提示
     */
    public void loginError(String errorMsg);

}
