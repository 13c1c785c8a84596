package com.galmevex.fusesdk;

public interface ILoginResult {

    public void loginSuc(String userId, String token, int popIcon);

    /**
     * errorMsg     失败提示
     */
    public void loginError(String errorMsg);

}
