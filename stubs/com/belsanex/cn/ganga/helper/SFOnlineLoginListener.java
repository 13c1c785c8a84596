// Stand-in for the aggregator SDK's login listener.
package com.belsanex.cn.ganga.helper;

public interface SFOnlineLoginListener {
    void onLoginSuccess(SFOnlineUser user, Object extra);

    void onLoginFailed(String desc, Object extra);

    void onLogout(Object extra);
}
