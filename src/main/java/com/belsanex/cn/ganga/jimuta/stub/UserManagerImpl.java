package com.belsanex.cn.ganga.jimuta.stub;

import android.app.Activity;

import com.galmevex.fusesdk.JmtFuseSdk;
import com.belsanex.cn.ganga.base.IUserManager;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

public final class UserManagerImpl implements IUserManager, SFOnlineLoginListener {
    public static SFOnlineLoginListener userListener;

    @Override
    public void login(Activity act, Object arg1) {

        JmtFuseSdk.getInstance().toLogin(act, new LoginResultListener(this, act, arg1));
    }

    @Override
    public void logout(Activity act, Object arg1) {

         onLogout("onlogout");
    }

    @Override
    public void setUserListener(Activity act, SFOnlineLoginListener loginCallback) {

        userListener = loginCallback;
    }

    @Override
    public void onLogout(Object arg0) {
        if (userListener != null) {
            userListener.onLogout(arg0);
        }
    }

    @Override
    public void onLoginSuccess(SFOnlineUser user, Object obj) {
        if (userListener != null) {
            userListener.onLoginSuccess(user, obj);
        }
    }

    @Override
    public void onLoginFailed(String error, Object obj) {
        if (userListener != null) {
            userListener.onLoginFailed(error, obj);
        }
    }
}
