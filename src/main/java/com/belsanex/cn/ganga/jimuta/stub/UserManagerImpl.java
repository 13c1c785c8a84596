/*
 * Connects login and logout between the game and JmtFuseSdk. The game's listener sits in a static
 * field, so all instances share it and LogoutListener can reach it. Each notify method forwards
 * only when a listener has been set. login starts the SDK login with a LoginResultListener that
 * calls back into this object.
 */
package com.belsanex.cn.ganga.jimuta.stub;

import android.app.Activity;

import com.galmevex.fusesdk.JmtFuseSdk;
import com.belsanex.cn.ganga.base.IUserManager;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

public final class UserManagerImpl implements IUserManager, SFOnlineLoginListener {
    public static SFOnlineLoginListener userListener;

    @Override
    public void login(Activity act, Object extra) {

        JmtFuseSdk.getInstance().toLogin(act, new LoginResultListener(this, act, extra));
    }

    @Override
    public void logout(Activity act, Object extra) {

         // logout does not contact the SDK; it only notifies the listener with "onlogout".
         onLogout("onlogout");
    }

    @Override
    public void setUserListener(Activity act, SFOnlineLoginListener loginCallback) {

        userListener = loginCallback;
    }

    @Override
    public void onLogout(Object extra) {
        if (userListener != null) {
            userListener.onLogout(extra);
        }
    }

    @Override
    public void onLoginSuccess(SFOnlineUser user, Object extra) {
        if (userListener != null) {
            userListener.onLoginSuccess(user, extra);
        }
    }

    @Override
    public void onLoginFailed(String error, Object extra) {
        if (userListener != null) {
            userListener.onLoginFailed(error, extra);
        }
    }
}
